/*
 * Shows a roll call list with one row per student, giving the photo, name and class name. A tap on
 * a row's yes or no button goes to a single listener together with that row's student id and roll
 * call id. The listener sits in one field that is read at tap time, so it may be set before or
 * after rows are bound. Until it is set, taps do nothing. The adapter keeps the caller's own list,
 * so changes to it show once the caller notifies the adapter.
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

import java.util.ArrayList;

public class RollCallAdapter extends RecyclerView.Adapter<RollCallAdapter.RollCallViewHolder> {
    private Context context;
    private ArrayList<Student_list> students;
    private LayoutInflater layoutInflater;
    private OnRollCall onRollCall;


    /**
     * Keeps the given list itself rather than a copy, and builds the inflater once from the
     * context for use by every row.
     */
    public RollCallAdapter(Context context, ArrayList<Student_list> students) {
        this.context = context;
        this.students = students;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public RollCallViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = layoutInflater.inflate(R.layout.roll_call_item, parent, false);
        return new RollCallViewHolder(itemView);
    }

    /**
     * Hides the divider on the last row: with 5 students, position 4 meets 4 >= 5 - 1 and is set
     * to GONE, while rows 0 to 3 show it. The else branch matters because a recycled holder may
     * come from the last row with its divider still hidden.
     */
    @Override
    public void onBindViewHolder(RollCallViewHolder holder, int position) {
        if (position >= students.size() - 1) {
            holder.roll_call_line.setVisibility(View.GONE);
        } else {
            holder.roll_call_line.setVisibility(View.VISIBLE);
        }
        // Declared final so the click listeners below capture this row's student. Each bind
        // replaces both listeners, so a recycled holder never reports an earlier student.
        final Student_list student_list = students.get(position);
        Glide.with(context).load(student_list.getImage()).into(holder.student_img);
        holder.student_name_tv.setText(student_list.getTrue_name());
        holder.student_detail_tv.setText(student_list.getClass_name());
        // The "no" button reports through onNoClick and the "ok" button through onOkClick. Callers
        // must keep that pairing when handling the callbacks.
        holder.roll_call_no_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onRollCall != null) {
                    onRollCall.onNoClick(student_list.getStudent_id(), student_list.getRoll_call_id());
                }
            }
        });
        holder.roll_call_ok_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onRollCall != null) {
                    onRollCall.onOkClick(student_list.getStudent_id(), student_list.getRoll_call_id());
                }
            }
        });

    }


    @Override
    public int getItemCount() {
        return students.size();
    }

    class RollCallViewHolder extends RecyclerView.ViewHolder {
        CircleImageView student_img;


        TextView student_name_tv;
        TextView student_detail_tv;
        TextView roll_call_ok_tv;
        TextView roll_call_no_tv;
        View roll_call_line;

        RollCallViewHolder(View itemView) {
            super(itemView);
            student_img = itemView.findViewById(R.id.student_img);
            student_name_tv = itemView.findViewById(R.id.student_name_tv);
            student_detail_tv = itemView.findViewById(R.id.student_detail_tv);
            roll_call_ok_tv = itemView.findViewById(R.id.roll_call_ok_tv);
            roll_call_no_tv = itemView.findViewById(R.id.roll_call_no_tv);
            roll_call_line = itemView.findViewById(R.id.roll_call_line);
        }
    }

    public void setOnRollCallListener(OnRollCall onRollCall) {
        this.onRollCall = onRollCall;
    }

    /**
     * Both callbacks receive the student id and roll call id of the tapped row. onOkClick comes
     * from roll_call_ok_tv and onNoClick from roll_call_no_tv.
     */
    public interface OnRollCall {
        void onOkClick(String student_id, String roll_call_id);

        void onNoClick(String student_id, String roll_call_id);
    }

}
