/*
 * Lists payment method codes in an adapter-backed list, with an icon, a title and a checkbox per
 * row. The select field holds the index of the checked row. Each getView sets the checkboxes from
 * it, so a tapped checkbox keeps its new state only until the next redraw. Taps are passed to
 * OnCheckBoxClickListener with the position and the code, and the caller moves the check by
 * calling setSelect.
 */
package com.cyberia.yandu.yanduclient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyberia.yandu.yanduclient.R;

import java.util.ArrayList;

public class PayWaySelectAdapter extends BaseAdapter {
    private Context context;

    /**
     * -1 means no method is checked, since no row index equals it.
     */
    private int select = -1;
    private ArrayList<String> list;
    private OnCheckBoxClickListener onCheckBoxClickListener;

    public int getSelect() {
        return select;
    }

    public void setSelect(int select) {
        this.select = select;

        // The redraw clears the previously checked box and checks the new one.
        notifyDataSetChanged();
    }

    public PayWaySelectAdapter(Context context, ArrayList<String> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        // getItem returns the position itself, not the payment code, so callers read the code from
        // their own list.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        final PayWayHolder payWayHolder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.pay_way_item, null);
            payWayHolder = new PayWayHolder();
            payWayHolder.payway_image = (ImageView) view.findViewById(R.id.payway_image);
            payWayHolder.payway_title = (TextView) view.findViewById(R.id.payway_title);
            payWayHolder.payway_checkbox = (CheckBox) view.findViewById(R.id.payway_checkbox);
            // The holder is stored as the view's tag, so a recycled row skips the findViewById
            // lookups.
            view.setTag(payWayHolder);
        } else {
            payWayHolder = (PayWayHolder) view.getTag();
        }
        // The checked state is set on every call because a recycled row keeps the state it last
        // showed.
        if (select == i) {
            payWayHolder.payway_checkbox.setChecked(true);
        } else {
            payWayHolder.payway_checkbox.setChecked(false);
        }
        // A code other than the three below keeps imageres at 0 and an empty title. A null code
        // throws in the String switch.
        int imageres = 0;
        String title = "";
        switch (list.get(i)) {

            case "WXPAY":
                imageres = R.mipmap.wxpay_cion;
                title = context.getResources().getString(R.string.wxpay_way_str);
                break;
            case "ALIPAY":
                imageres = R.mipmap.alipay_icon;
                title = context.getResources().getString(R.string.alipay_way_str);

                break;
            case "CASHPAY":
                imageres = R.mipmap.cashpay_icon;
                title = context.getResources().getString(R.string.cashay_way_str);

                break;
        }
        payWayHolder.payway_image.setImageResource(imageres);
        payWayHolder.payway_title.setText(title);
        // The listener is set again on every bind, so i always matches the row the view now shows.
        payWayHolder.payway_checkbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no listener set, a tap only toggles the checkbox, and the next redraw
                // undoes the toggle.
                if (onCheckBoxClickListener != null) {
                    onCheckBoxClickListener.onCheckClick(i, list.get(i));
                }
            }
        });
        return view;
    }

    public void setOnCheckClickListener(OnCheckBoxClickListener onCheckBoxClickListener) {
        this.onCheckBoxClickListener = onCheckBoxClickListener;
    }

    class PayWayHolder {
        ImageView payway_image;
        TextView payway_title;
        CheckBox payway_checkbox;
    }

    public interface OnCheckBoxClickListener {
        void onCheckClick(int position, String item);
    }
}
