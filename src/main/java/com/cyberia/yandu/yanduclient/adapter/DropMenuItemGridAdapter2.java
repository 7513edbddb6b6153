/*
 * GridView adapter that shows Course names as chips with a single selection tracked in selectPosi,
 * where -1 means none. getView swaps only the chip background for the selected position. A tap
 * moves the selection, redraws the grid and reports the course name to the listener. resetSelect,
 * which DropMenuContentAdapter2 calls, clears the selection.
 */
package com.cyberia.yandu.yanduclient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyberia.yandu.yanduclient.R;
import com.cyberia.yandu.yanduclient.bean.Course;

import java.util.ArrayList;

public class DropMenuItemGridAdapter2 extends BaseAdapter {
    private Context context;
    private LayoutInflater layoutInflater;
    private ArrayList<Course> courses;
    private OnItemClickListener onItemClickListener;
    /**
     * -1 means nothing is selected; otherwise the value is a position in courses.
     */
    private int selectPosi = -1;

    public DropMenuItemGridAdapter2(Context context, ArrayList<Course> courses) {
        this.context = context;
        this.courses = courses;
        layoutInflater = LayoutInflater.from(context);
    }

    public void resetSelect() {
        selectPosi = -1;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return courses.size();
    }

    @Override
    public Object getItem(int i) {
        return courses.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        DropMenuItemViewHolder holder = null;
        if (view == null) {
            view = layoutInflater.inflate(R.layout.drop_menu_item, viewGroup, false);
            holder = new DropMenuItemViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (DropMenuItemViewHolder) view.getTag();
        }
        // Only the background changes with selection; the text colour is left as it is.
        if (selectPosi == i) {
            holder.drop_menu_item_tv.setBackgroundResource(R.drawable.frag_kclb_drop_select_bg);
        } else {
            holder.drop_menu_item_tv.setBackgroundResource(R.drawable.frag_kclb_drop_not_select_bg);
        }
        holder.drop_menu_item_tv.setText(courses.get(i).getCourse_name());
        // Re-attached on each call so the click holds this call's position i.
        holder.drop_menu_item_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectPosi = i;
                notifyDataSetChanged();
                if (onItemClickListener != null) {
                    // Only the course name is passed on.
                    onItemClickListener.onItemClick(courses.get(i).getCourse_name());
                }
            }
        });
        return view;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    class DropMenuItemViewHolder {

        private TextView drop_menu_item_tv;

        public DropMenuItemViewHolder(View itemView) {
            drop_menu_item_tv = (TextView) itemView.findViewById(R.id.drop_menu_item_tv);
        }
    }

    public interface OnItemClickListener {
        public void onItemClick(String name);
    }
}
