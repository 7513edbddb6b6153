/*
 * Shows a list of questions in a RecyclerView, one quest_list_item row per Question, and opens
 * QuestionDetailActivity with that question's id when the row or its answer label is tapped.
 * QuestionViewHolder looks up the row's views once when the row is created, and onBindViewHolder
 * fills them from the questions list for each position. The adapter keeps the caller's list by
 * reference, so the caller can change the list and then notify the adapter.
 */
package com.cyberia.yandu.yanduclient.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyberia.yandu.yanduclient.QuestionDetailActivity;
import com.cyberia.yandu.yanduclient.R;
import com.cyberia.yandu.yanduclient.bean.Question;

import java.util.ArrayList;

public class MyQuestionAdapter extends RecyclerView.Adapter<MyQuestionAdapter.QuestionViewHolder> {

    private Context context;
    private ArrayList<Question> questions;
    private LayoutInflater layoutInflater;
    private QuestionAdapter.OnAnswerTvClick onAnswerTvClick;

    public MyQuestionAdapter(Context context, ArrayList<Question> questions) {
        this.context = context;
        this.questions = questions;
        // The inflater is built once from the context and reused for every new row.
        layoutInflater = LayoutInflater.from(context);

    }

    @Override
    public QuestionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent is passed so the row's XML layout params apply, and attachToRoot is false
        // because RecyclerView adds the view itself.
        View view = layoutInflater.inflate(R.layout.quest_list_item, parent, false);

        return new QuestionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(QuestionViewHolder holder, final int position) {
        // Only the last row hides its divider. For example, with 3 questions, position 2 satisfies
        // 2 >= 3 - 1. The else branch is needed because a recycled holder may still have its
        // divider hidden from a previous last row.
        if (position >= questions.size() - 1) {
            holder.quest_divider_view.setVisibility(View.GONE);
        } else {
            holder.quest_divider_view.setVisibility(View.VISIBLE);
        }
        // The question is final so both click listeners keep this row's item, even though they run
        // long after binding.
        final Question question = questions.get(position);
        holder.quest_title_tv.setText(question.getTitle());
        holder.quest_data_tv.setText(question.getCreated());
        holder.quest_ans_num_tv.setText("已回答 " + question.getAnswer_count());
        // The answer label text is set on every bind, so every row shows the same label whatever
        // its data.
        holder.quest_ans_tv.setText("查看回答");
        holder.quest_ans_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, QuestionDetailActivity.class);
                intent.putExtra("question_id", question.getQuestion_id());
                // FLAG_ACTIVITY_NEW_TASK lets startActivity work even when the context is not an
                // Activity, such as an application context.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });
        // A tap on the whole row opens the same screen with the same extra, so both taps behave
        // the same.
        holder.quest_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, QuestionDetailActivity.class);
                intent.putExtra("question_id", question.getQuestion_id());
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The row count follows the list size. An empty list shows no rows, and a null list throws
        // here.
        return questions.size();
    }

    private void setOnAnswerTvClickListener(QuestionAdapter.OnAnswerTvClick onAnswerTvClick) {
        this.onAnswerTvClick = onAnswerTvClick;
    }

    class QuestionViewHolder extends RecyclerView.ViewHolder {
        TextView quest_title_tv, quest_data_tv, quest_ans_num_tv, quest_ans_tv;
        LinearLayout quest_item;
        View quest_divider_view;

        QuestionViewHolder(View itemView) {
            super(itemView);
            quest_item = (LinearLayout) itemView.findViewById(R.id.quest_item);
            quest_title_tv = (TextView) itemView.findViewById(R.id.quest_title_tv);
            quest_data_tv = (TextView) itemView.findViewById(R.id.quest_data_tv);
            quest_ans_num_tv = (TextView) itemView.findViewById(R.id.quest_ans_num_tv);
            quest_ans_tv = (TextView) itemView.findViewById(R.id.quest_ans_tv);
            quest_divider_view = itemView.findViewById(R.id.quest_divider_view);
        }
    }

    public interface OnAnswerTvClick {
        void onAnswer();
    }
}
