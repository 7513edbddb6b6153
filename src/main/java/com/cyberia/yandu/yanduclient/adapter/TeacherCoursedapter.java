/*
 * Lists a teacher's scheduled classes with one row per entry, giving the class name, start and end
 * time, course name and time part. Each row has two tap targets: the roll call text opens
 * RollCallActivity and the title area opens TeacherCourseDetailActivity. Both receive the same
 * class, course and teacher ids as extras. The list is the caller's own, stored as is.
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

import com.cyberia.yandu.yanduclient.R;
import com.cyberia.yandu.yanduclient.RollCallActivity;
import com.cyberia.yandu.yanduclient.TeacherCourseDetailActivity;
import com.cyberia.yandu.yanduclient.bean.SchduleBean;

import java.util.ArrayList;

public class TeacherCoursedapter extends RecyclerView.Adapter<TeacherCoursedapter.CourseViewHolder> {
    private Context context;
    private ArrayList<SchduleBean> schduleBeens;
    private LayoutInflater layoutInflater;


    public TeacherCoursedapter(Context context, ArrayList<SchduleBean> schduleBeens) {
        this.context = context;
        this.schduleBeens = schduleBeens;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public CourseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = layoutInflater.inflate(R.layout.teacher_schedule_list_item, parent, false);
        return new CourseViewHolder(itemView);
    }


    /**
     * Hides the divider only on the last row: with 3 entries, position 2 meets 2 >= 3 - 1. The
     * else branch restores it, because a recycled holder may come from the last row.
     */
    @Override
    public void onBindViewHolder(CourseViewHolder holder, int position) {
        if (position >= schduleBeens.size() - 1) {
            holder.schedule_line.setVisibility(View.GONE);
        } else {
            holder.schedule_line.setVisibility(View.VISIBLE);
        }
        // Declared final so both click listeners capture this entry. Each bind sets new listeners,
        // so a recycled holder never starts a screen for an earlier entry.
        final SchduleBean schduleBean = schduleBeens.get(position);
        holder.schedule_course_title_tv.setText(schduleBean.getClass_name());
        // Start and end are joined by a hyphen with no spaces, so a start of 8 and an end of 10
        // give 8-10.
        holder.schedule_course_time_tv.setText(schduleBean.getStudy_s_time() + "-" + schduleBean.getStudy_e_time());
        holder.schedule_course_name_tv.setText(schduleBean.getCourse_name());
        holder.schedule_part_time_tv.setText(schduleBean.getTime_part());
        holder.schedule_roll_call_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent it = new Intent(context, RollCallActivity.class);
                // The receiving activity looks these values up by key, so the keys here and in
                // RollCallActivity must stay the same.
                it.putExtra("class_id", schduleBean.getClass_id());
                it.putExtra("course_id", schduleBean.getCourse_id());
                it.putExtra("teacher_id", schduleBean.getTeacher_id());
                // FLAG_ACTIVITY_NEW_TASK is needed when the context given to the constructor is
                // not an Activity.
                it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(it);
            }
        });
        holder.schedule_course_title_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the same three extras as the roll call tap, but to the course detail
                // screen.
                Intent it = new Intent(context, TeacherCourseDetailActivity.class);
                it.putExtra("class_id", schduleBean.getClass_id());
                it.putExtra("course_id", schduleBean.getCourse_id());
                it.putExtra("teacher_id", schduleBean.getTeacher_id());
                it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(it);

            }
        });

    }

    @Override
    public int getItemCount() {
        return schduleBeens.size();
    }

    class CourseViewHolder extends RecyclerView.ViewHolder {
        LinearLayout schedule_course_title_item;
        TextView schedule_course_title_tv;
        TextView schedule_course_time_tv;
        TextView schedule_course_name_tv;
        TextView schedule_part_time_tv;
        TextView schedule_roll_call_tv;
        View schedule_line;

        CourseViewHolder(View itemView) {
            super(itemView);
            schedule_course_title_item = itemView.findViewById(R.id.schedule_course_title_item);
            schedule_course_title_tv = itemView.findViewById(R.id.schedule_course_title_tv);
            schedule_course_time_tv = itemView.findViewById(R.id.schedule_course_time_tv);
            schedule_course_name_tv = itemView.findViewById(R.id.schedule_course_name_tv);
            schedule_part_time_tv = itemView.findViewById(R.id.schedule_part_time_tv);
            schedule_roll_call_tv = itemView.findViewById(R.id.schedule_roll_call_tv);
            schedule_line = itemView.findViewById(R.id.schedule_line);
        }
    }
}
