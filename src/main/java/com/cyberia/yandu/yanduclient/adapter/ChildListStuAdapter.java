/*
 * ListView adapter that shows each Student_list as a rounded white card with a photo, a name and a
 * job title. getView reuses a recycled row through the Holder stored in the view's tag and rebinds
 * every field on each call.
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
import com.cyberia.yandu.yanduclient.utils.DensityUtil;

import java.util.ArrayList;

public class ChildListStuAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<Student_list> student_lists;

    public ChildListStuAdapter(Context context, ArrayList<Student_list> student_lists) {
        this.context = context;
        this.student_lists = student_lists;
    }

    @Override
    public int getCount() {
        // The list is read live, so changes made to it appear after notifyDataSetChanged.
        return student_lists.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself, not the Student_list at that position.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        Holder holder = null;
        // A new row is inflated and its views are looked up once; recycled rows reuse the Holder
        // kept in the tag.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.student_item, null);
            holder = new Holder();
            holder.student_img = (CircleImageView) view.findViewById(R.id.student_img);
            holder.student_name_tv = (TextView) view.findViewById(R.id.student_name_tv);
            holder.student_detail_tv = (TextView) view.findViewById(R.id.student_detail_tv);
            holder.checkbox = (CheckBox) view.findViewById(R.id.checkbox);
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }
        // The background is set first because setting a drawable can replace the view's padding.
        // The padding set after it then holds: 10 horizontal and 5 vertical, each passed through
        // DensityUtil.dip2px.
        view.setBackground(context.getResources().getDrawable(R.drawable.bg_corner_white));
        view.setPadding(DensityUtil.dip2px(context, 10), DensityUtil.dip2px(context, 5), DensityUtil.dip2px(context, 10), DensityUtil.dip2px(context, 5));

        // The student_item layout carries a checkbox that this list never shows.
        holder.checkbox.setVisibility(View.GONE);
        // Glide loads the image asynchronously into the circle view; binding the same view again
        // starts a new load for it.
        Glide.with(context).load(student_lists.get(i).getImage()).into(holder.student_img);
        holder.student_name_tv.setText(student_lists.get(i).getTrue_name());
        holder.student_detail_tv.setText(student_lists.get(i).getJob_title());
        return view;
    }

    class Holder {
        CircleImageView student_img;
        TextView student_name_tv;
        TextView student_detail_tv;
        CheckBox checkbox;
    }
}
