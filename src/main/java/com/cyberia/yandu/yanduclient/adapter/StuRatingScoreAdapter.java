/*
 * Lists students grouped by grade and course and lets the user pick a flower count for each
 * student who has none yet. Those counts are collected in an int array that callers read through
 * getFlowers. A header showing grade and course appears only on the first row of each group. The
 * array is filled from the data for students already rated and from the rating bar for the others,
 * and getFlowers returns that same array.
 */
package com.cyberia.yandu.yanduclient.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cyberia.yandu.yanduclient.R;
import com.cyberia.yandu.yanduclient.bean.Student_list;
import com.cyberia.yandu.yanduclient.customviews.CircleImageView;
import com.cyberia.yandu.yanduclient.customviews.RatingBar;

import java.util.ArrayList;

public class StuRatingScoreAdapter extends RecyclerView.Adapter<StuRatingScoreAdapter.MyViewHolder> {


    private Context context;
    private ArrayList<Student_list> student_lists;
    private LayoutInflater layoutInflater;

    public int[] getFlowers() {
        return flowers;
    }

    private int[] flowers;

    public StuRatingScoreAdapter(Context context, ArrayList<Student_list> student_lists) {
        this.student_lists = student_lists;
        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);
        // Holds one slot per student, sized at construction and starting at 0, which the bind code
        // treats as not yet rated. Positions beyond the list's size at construction have no slot.
        flowers = new int[student_lists.size()];
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(layoutInflater.inflate(R.layout.stu_rating_score_item, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        String section = getSectionForPosition(position);
        // Only the first index with the same grade and course key gets a header, found by a linear
        // scan. With keys A, A, B, A the headers appear at 0 and 2 and row 3 has none, so the
        // groups show properly only when the list is sorted by key.
        if (position == getPositionForSection(section)) {
            holder.category_tv.setVisibility(View.VISIBLE);
            holder.category_tv.setText(student_lists.get(position).getGrade() + " " + student_lists.get(position).getCourse_name());
        } else {

            holder.category_tv.setVisibility(View.GONE);
        }

        Glide.with(context).load(student_lists.get(position).getImage()).into(holder.stu_head);
        holder.stu_name.setText(student_lists.get(position).getTrue_name());
        holder.stu_class.setText("");
        // A nonzero saved count locks the bar and copies the count into flowers. Otherwise the bar
        // stays editable and shows the count the user picked earlier, so a rebound row keeps its
        // choice.
        if (student_lists.get(position).getSafflower() != 0) {
            flowers[position] = student_lists.get(position).getSafflower();
            holder.ratingbar.setmClickable(false);
            holder.ratingbar.setStar(student_lists.get(position).getSafflower());
        } else {
            holder.ratingbar.setmClickable(true);
            holder.ratingbar.setStar(flowers[position]);

        }
        // Replaced on every bind so that a recycled holder writes to its current position.
        holder.ratingbar.setOnRatingChangeListener(new RatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChange(int ratingCount) {
                flowers[position] = ratingCount;

            }
        });

    }

    /**
     * 根据位置获取分组标识（年级+课程名）
     */
    public String getSectionForPosition(int position) {
        return student_lists.get(position).getGrade() + student_lists.get(position).getCourse_name();

    }

    /**
     * 根据分组标识获取该分组第一次出现的位置，找不到返回-1
     */
    public int getPositionForSection(String section) {
        for (int i = 0; i < student_lists.size(); i++) {
            String sortStr = student_lists.get(i).getGrade() + student_lists.get(i).getCourse_name();

            if (sortStr.equals(section)) {
                return i;
            }
        }

        return -1;
    }


    @Override
    public int getItemCount() {
        return student_lists.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        CircleImageView stu_head;

        TextView stu_name;
        TextView stu_class;
        TextView category_tv;
        RatingBar ratingbar;


        public MyViewHolder(View itemView) {
            super(itemView);
            stu_head = itemView.findViewById(R.id.stu_head);
            stu_name = itemView.findViewById(R.id.stu_name);
            stu_class = itemView.findViewById(R.id.stu_class);
            category_tv = itemView.findViewById(R.id.category_tv);
            ratingbar = itemView.findViewById(R.id.ratingbar);
        }
    }

}
