package com.cyberia.yandu.yanduclient.views;

import android.content.Context;
import android.view.View;

import com.cyberia.yandu.yanduclient.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Take a photo / choose from the album / cancel. The first two go to the given listener, which
 * tells them apart by R.id.btn_take_photo and R.id.btn_pick_photo and dismisses the popup itself.
 */
public class SelectPhotoPopupwindow extends BackgoudDimPopuwindow {

    public SelectPhotoPopupwindow(Context context, View.OnClickListener itemsOnClick) {
        // The lists are empty because this popup's layout is fixed, and getContent here never
        // reads them.
        super(context, new ArrayList<String>(), new ArrayList<String>());
        View contentView = getContentView();
        contentView.findViewById(R.id.btn_take_photo).setOnClickListener(itemsOnClick);
        contentView.findViewById(R.id.btn_pick_photo).setOnClickListener(itemsOnClick);
        // Cancel only dismisses. It is not passed to the caller's listener.
        contentView.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    View getContent(Context context, List<String> list, List<String> list1) {
        // Both list arguments are ignored. Every instance gets the same photo layout.
        return inflater.inflate(R.layout.select_photo_popup_layout, null);
    }
}
