/*
 * Shows one row per child from the student_item layout, with photo, name and check box, and keeps
 * at most one checked row in checkedPosition. A box's checked state is not read back from the box:
 * each getView sets it from checkedPosition. The caller therefore has to call setChecked after a
 * click for the choice to survive refreshes and recycling. A click on a box passes its new state,
 * the row position and the child's student_id to the listener given to setOnCheckBoxClickListener.
 */
package com.cyberia.yandu.yanduclient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cyberia.yandu.yanduclient.R;
import com.cyberia.yandu.yanduclient.bean.Student_list;
import com.cyberia.yandu.yanduclient.customviews.CircleImageView;

import java.util.List;

/**
 * The children to sign up, each with a check box; at most one is checked (setChecked). A click
 * on a check box reports its new state, the row position and the child's student_id.
 */
public class SignupStuListAdapter extends BaseAdapter {
    private Context context;
    private List<Student_list> student_lists;
    /**
     * -1 means no row is checked; positions start at 0, so no row matches it.
     */
    private int checkedPosition = -1;
    private OnCheckBoxClickListener onCheckBoxClickListener;

    public interface OnCheckBoxClickListener {
        void onCheckBoxClick(boolean isChecked, int position, String id);
    }

    public SignupStuListAdapter(Context context, List<Student_list> student_lists) {
        this.context = context;
        this.student_lists = student_lists;
    }

    public void setOnCheckBoxClickListener(OnCheckBoxClickListener onCheckBoxClickListener) {
        this.onCheckBoxClickListener = onCheckBoxClickListener;
    }

    public void setChecked(int position) {
        checkedPosition = position;
        // Redraws the visible rows, so getView sets every box from the new checkedPosition and
        // clears the old one. For example, with row 2 checked, setChecked(0) unchecks row 2 and
        // checks row 0.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return student_lists.size();
    }

    @Override
    public Object getItem(int i) {
        return student_lists.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        Holder holder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.student_item, null);
            holder = new Holder();
            holder.student_img = (CircleImageView) view.findViewById(R.id.student_img);
            holder.student_name_tv = (TextView) view.findViewById(R.id.student_name_tv);
            holder.checkbox = (CheckBox) view.findViewById(R.id.checkbox);
            // The detail text of the student_item layout is hidden once per new row; a recycled
            // row keeps it hidden.
            view.findViewById(R.id.student_detail_tv).setVisibility(View.GONE);
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }
        // Glide loads the child's image into the round view on every bind, so a recycled row gets
        // the new child's picture.
        Glide.with(context).load(student_lists.get(i).getImage()).into(holder.student_img);
        holder.student_name_tv.setText(student_lists.get(i).getTrue_name());
        holder.checkbox.setChecked(i == checkedPosition);
        // A fresh listener is set on every bind so that the captured i matches the row now shown,
        // not the row the view was first built for.
        holder.checkbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isChecked is read after the box has toggled itself, so it is the new state; the
                // id comes from the entry at i.
                onCheckBoxClickListener.onCheckBoxClick(((CheckBox) v).isChecked(), i, student_lists.get(i).getStudent_id());
            }
        });
        return view;
    }

    /**
     * Caches the photo, name and check box of one row.
     */
    class Holder {
        CircleImageView student_img;
        TextView student_name_tv;
        CheckBox checkbox;
    }
}
