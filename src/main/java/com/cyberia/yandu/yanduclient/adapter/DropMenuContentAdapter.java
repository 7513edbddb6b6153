package com.cyberia.yandu.yanduclient.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.cyberia.yandu.yanduclient.R;
import com.cyberia.yandu.yanduclient.bean.GroupGrade;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * RecyclerView adapter whose rows are GroupGrade groups. Each row is a title above a GridView of
 * grades backed by its own DropMenuItemGridAdapter. Bound grid adapters are kept in list at their
 * group's position, so reset clears every group's selection and resetIfNo clears all but one. A
 * grade tap is forwarded to the subclass's onInnerClick with the grade id, the group position and
 * the grade name.
 */
public abstract class DropMenuContentAdapter extends RecyclerView.Adapter<DropMenuContentAdapter.DropMenuContentViewHolder> {

    private Context context;
    private LayoutInflater layoutInflater;
    /**
     * Grid adapters indexed by group position. The list is null until the first bind, and entries
     * stay null for groups that were never bound.
     */
    private List<DropMenuItemGridAdapter> list;
    private ArrayList<GroupGrade> groupGrades;

    public DropMenuContentAdapter(Context context, ArrayList<GroupGrade> groupGrades) {
        this.context = context;
        this.groupGrades = groupGrades;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public DropMenuContentViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = layoutInflater.inflate(R.layout.drop_menu_group_item, viewGroup, false);
        return new DropMenuContentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(DropMenuContentViewHolder viewHolder, final int position) {
        // A new grid adapter is made on every bind, so a rebound group starts with nothing
        // selected.
        DropMenuItemGridAdapter itemAdapter = new DropMenuItemGridAdapter(context, groupGrades.get(position).getGrade());
        viewHolder.drop_menu_group_title.setText(groupGrades.get(position).getGroup_name());
        viewHolder.drop_menu_group_recycler.setAdapter(itemAdapter);
        if (list == null) {
            // Created once, sized to the group count at the first bind and filled with nulls, so
            // set(position) works whatever order rows are bound in.
            list = new ArrayList<DropMenuItemGridAdapter>(Collections.<DropMenuItemGridAdapter>nCopies(groupGrades.size(), null));
        }
        // one grid adapter a group, at the group's position: a group bound again replaces its own
        list.set(position, itemAdapter);
        itemAdapter.setOnItemClickListener(new DropMenuItemGridAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(String id, String name) {
                onInnerClick(id, position, name);
            }
        });
    }

    public void reset() {
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i) != null)
                    list.get(i).resetSelect();
            }
        }
    }

    /**
     * For example, with three bound groups and position 1, groups 0 and 2 are cleared and group 1
     * keeps its selection.
     */
    public void resetIfNo(int position) {
        //position为要过滤掉的位置
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                if (i != position && list.get(i) != null) {
                    list.get(i).resetSelect();
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return groupGrades.size();
    }
    /**
     * Returns null before the first bind.
     */
    public List<DropMenuItemGridAdapter> getItemAdapters(){
        return list;
    }

    class DropMenuContentViewHolder extends RecyclerView.ViewHolder {

        TextView drop_menu_group_title;
        GridView drop_menu_group_recycler;

        public DropMenuContentViewHolder(View itemView) {
            super(itemView);
            drop_menu_group_title = (TextView) itemView.findViewById(R.id.drop_menu_group_title);
            drop_menu_group_recycler = (GridView) itemView.findViewById(R.id.drop_menu_group_recycler);
        }
    }

    /**
     * group is the row position captured when that row was bound.
     */
    public abstract void onInnerClick(String id, int group, String name);
}
