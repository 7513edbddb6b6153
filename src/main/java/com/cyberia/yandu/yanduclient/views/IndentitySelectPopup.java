/*
 * Wheel picker popup that shows names and returns the matching id and name from two parallel
 * lists. Scrolling updates the chosen pair. The finish button dismisses the popup and calls
 * onSelelcted. If the wheel never reported a selection, the first pair is used.
 */
package com.cyberia.yandu.yanduclient.views;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyberia.yandu.yanduclient.R;

import java.util.List;

public abstract class IndentitySelectPopup extends BackgoudDimPopuwindow {
    private View contentView;
    private Context mContext;
    private int dataCount;
    private BaseAdapter mAdapter;
    private int checkPosition = 0;
    private TextView popup_cnacle_tv;
    private TextView popup_finish_tv;
    private WheelView wheel_view_wv;
    private List<String> Stringlist, Idlist;
    private String name = "";
    private String id = "";

    public IndentitySelectPopup(Context context, List<String> idlist, List<String> stringlist) {
        super(context, idlist, stringlist);
        mContext = context;
        Stringlist = stringlist;
        Idlist = idlist;
    }

    @Override
    View getContent(Context context, final List<String> idList, final List<String> nameList) {
        contentView = inflater.inflate(R.layout.identity_select_popup_layout, null);
        popup_cnacle_tv = (TextView) contentView.findViewById(R.id.popup_cnacle_tv);
        popup_finish_tv = (TextView) contentView.findViewById(R.id.popup_finish_tv);
        wheel_view_wv = (WheelView) contentView.findViewById(R.id.wheel_view_wv);
        // The wheel gets offset 1 and starts at selection 0.
        wheel_view_wv.setOffset(1);
        wheel_view_wv.setItems(nameList);
        wheel_view_wv.setSeletion(0);
        wheel_view_wv.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                name = item;
                // The reported index is shifted down by one before it looks up the id; for
                // example, index 2 maps to idList.get(1). The two lists must be the same length
                // and in the same order.
                id = idList.get(selectedIndex - 1);
            }
        });
        popup_cnacle_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        popup_finish_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                // An empty id means no selection event arrived, so the first id and name are used
                // instead.
                if (TextUtils.isEmpty(id)) {
                    id = idList.get(0);
                    name = nameList.get(0);
                }
                // Dismissal comes first, so the callback runs after the popup has closed.
                onSelelcted(id, name);
            }
        });
        return contentView;
    }

    /**
     * Receives the chosen id and name as one matching pair.
     */
    public abstract void onSelelcted(String id, String name);

}
