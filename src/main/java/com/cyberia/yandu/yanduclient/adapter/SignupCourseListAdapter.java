/*
 * Turns a list of Course_list entries into list rows, building each row in code: a horizontal
 * LinearLayout whose subject name takes the spare width while the price sits on the right. getView
 * builds a row and its Holder only when no recycled view is passed in, and keeps the Holder as the
 * view's tag. Every call then rebinds both text views from the entry at the given position.
 */
package com.cyberia.yandu.yanduclient.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyberia.yandu.yanduclient.bean.Course_list;
import com.cyberia.yandu.yanduclient.utils.DensityUtil;

import java.util.List;

/**
 * One row per course of the class: subject name on the left, "¥" + price on the right.
 */
public class SignupCourseListAdapter extends BaseAdapter {
    private Context context;
    private List<Course_list> course_lists;

    public SignupCourseListAdapter(Context context, List<Course_list> course_lists) {
        this.context = context;
        this.course_lists = course_lists;
    }

    @Override
    public int getCount() {
        return course_lists.size();
    }

    @Override
    public Object getItem(int i) {
        return course_lists.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row position serves as the id, so an id follows the position and not the course.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        Holder holder;
        if (view == null) {
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            // The value from DensityUtil.dip2px(context, 10) is used as padding on all four sides.
            int padding = DensityUtil.dip2px(context, 10);
            row.setPadding(padding, padding, padding, padding);
            holder = new Holder();
            holder.subject_name_tv = new TextView(context);
            holder.subject_name_tv.setTextColor(0xFF333333);
            // Width 0 with weight 1 lets the name take all the width the price does not need,
            // which pushes the price to the right edge.
            row.addView(holder.subject_name_tv, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            holder.price_tv = new TextView(context);
            holder.price_tv.setTextColor(0xFFE53935);
            holder.price_tv.setGravity(Gravity.RIGHT);
            row.addView(holder.price_tv, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            view = row;
            // The Holder rides on the view's tag, so a recycled row skips building its text views
            // again.
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }
        // Binding runs for new and recycled rows alike, so a recycled row is overwritten with this
        // position's entry.
        holder.subject_name_tv.setText(course_lists.get(i).getSubject_name());
        // The price is prefixed with "¥"; for example, a price of "120" shows as "¥120".
        holder.price_tv.setText("¥" + course_lists.get(i).getPrice());
        return view;
    }

    /**
     * Caches the two text views of one row so rebinding needs no lookups.
     */
    class Holder {
        TextView subject_name_tv;
        TextView price_tv;
    }
}
