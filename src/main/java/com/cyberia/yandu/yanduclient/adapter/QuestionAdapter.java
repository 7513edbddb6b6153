/*
 * Shows a list of questions in a RecyclerView using the quest_list_item row, filling the title,
 * created time and answer count from each Question. Both the answer label and the whole row open
 * QuestionDetailActivity with the question id. Only the answer label also sends the extra "flag" =
 * "answer", so the detail screen can tell the two taps apart. Neither start adds
 * FLAG_ACTIVITY_NEW_TASK, so the context must be an Activity.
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

public class QuestionAdapter extends RecyclerView.Adapter<QuestionAdapter.QuestionViewHolder> {

    private Context context;
    private ArrayList<Question> questions;
    private LayoutInflater layoutInflater;
    private OnAnswerTvClick onAnswerTvClick;

    public QuestionAdapter(Context context, ArrayList<Question> questions) {
        this.context = context;
        this.questions = questions;
        // The inflater is created once and reused for each row this adapter inflates.
        layoutInflater = LayoutInflater.from(context);

    }

    @Override
    public QuestionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated against the parent for its layout params but not attached, because
        // RecyclerView attaches it.
        View view = layoutInflater.inflate(R.layout.quest_list_item, parent, false);

        return new QuestionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(QuestionViewHolder holder, final int position) {
            // Only the last position hides its divider. For example, with 4 questions, only
            // position 3 satisfies 3 >= 4 - 1. The else branch restores the divider on recycled
            // holders.
            if (position >= questions.size() - 1) {
                holder.quest_divider_view.setVisibility(View.GONE);
            } else {
                holder.quest_divider_view.setVisibility(View.VISIBLE);
            }
            // The question is final so the click listeners below keep this row's item.
            final Question question = questions.get(position);
            holder.quest_title_tv.setText(question.getTitle());
            holder.quest_data_tv.setText(question.getCreated());
            // The count is added after a fixed prefix, so an answer_count of 5 shows "已回答 5".
            holder.quest_ans_num_tv.setText("已回答 " + question.getAnswer_count());
            // The answer label's text is never set here, so it shows whatever the layout gives it.
            holder.quest_ans_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, QuestionDetailActivity.class);
                    intent.putExtra("question_id", question.getQuestion_id());
                    // This extra is the only difference from a tap on the row below.
                    intent.putExtra("flag","answer");
                    context.startActivity(intent);
                }
            });
            holder.quest_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, QuestionDetailActivity.class);
                    intent.putExtra("question_id", question.getQuestion_id());

                    context.startActivity(intent);
                }
            });
    }

    @Override
    public int getItemCount() {
        // The row count follows the list size, so an empty list shows no rows.
        return questions.size();
    }

    private void setOnAnswerTvClickListener(OnAnswerTvClick onAnswerTvClick) {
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

    /**
     * A callback with no arguments, also used as the field type in MyQuestionAdapter.
     */
    public interface OnAnswerTvClick {
        void onAnswer();
    }
}
