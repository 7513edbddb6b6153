/*
 * Popup that lists names in a ListView and reports the tapped row's position to an abstract
 * onSelect. Cancel closes it. Selecting a row does not close it, so the subclass must dismiss it
 * if needed. Row views come from an inner adapter that reuses recycled views through a holder.
 */
package com.cyberia.yandu.yanduclient.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cyberia.yandu.yanduclient.R;

import java.util.ArrayList;
import java.util.List;

public abstract class ChildSelectPopup extends BackgoudDimPopuwindow {
    private View contentView;
    private TextView stu_menu_cancle_tv;
    private ListView listview;
    private Context mContext;

    public ChildSelectPopup(Context context, ArrayList<String> list) {
        // The names go to the base class as the first list; the second list is empty.
        super(context, list, new ArrayList<String>());
        mContext = context;
    }

    @Override
    View getContent(Context context, final List<String> list, List<String> list1) {
        contentView = inflater.inflate(R.layout.stu_select_layout, null);
        listview = (ListView) contentView.findViewById(R.id.listview);
        stu_menu_cancle_tv = (TextView) contentView.findViewById(R.id.stu_menu_cancle_tv);
        stu_menu_cancle_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        // The adapter wraps the same list instance, so row i always shows list.get(i).
        listview.setAdapter(new MyAdapter(list));
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The position equals the list index, so the subclass can map it back to the list
                // it passed in, for example 0 for the first name.
                onSelect(i);
            }
        });
        return contentView;
    }

    /**
     * Receives the zero-based index of the tapped row.
     */
    public abstract void onSelect(int position);


    private class MyAdapter extends BaseAdapter {
        List<String> list;

        private MyAdapter(List<String> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            Holder holder;
            // A null view means there is no recycled row, so one is inflated and a holder is
            // tagged to it. Recycled rows reuse the holder and skip findViewById.
            if (view == null) {
                view = LayoutInflater.from(mContext).inflate(R.layout.select_stu_item, null);
                holder = new Holder();
                holder.stu_name_tv = (TextView) view.findViewById(R.id.stu_name_tv);
                view.setTag(holder);
            } else {
                holder = (Holder) view.getTag();
            }
            holder.stu_name_tv.setText(list.get(i));


            return view;
        }

        class Holder {
            TextView stu_name_tv;
        }
    }

}
