/*
 * Finds the shared toolbar's views in an activity's layout and keeps them in fields: the toolbar,
 * a back image, a right-side image, a right-side text and a title text.
 */
package com.cyberia.yandu.yanduclient.helper;

import android.app.Activity;
import android.support.v7.widget.Toolbar;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyberia.yandu.yanduclient.R;

public class BaseToolBarHelper {
    private ImageView base_tool_bar_back_img;
    private ImageView base_tool_bar_right_img;
    private TextView base_tool_bar_right_tv;
    private TextView base_tool_bar_title;
    private Toolbar base_tool_bar;

    /**
     * Call only after the activity has set a content view that includes these ids; findViewById
     * searches that layout and returns null for ids it lacks.
     */
    public BaseToolBarHelper(Activity context) {
        base_tool_bar = (Toolbar) context.findViewById(R.id.base_tool_bar);

        base_tool_bar_back_img = (ImageView) context.findViewById(R.id.base_tool_bar_back_img);
        base_tool_bar_right_img = (ImageView) context.findViewById(R.id.base_tool_bar_right_img);
        base_tool_bar_title = (TextView) context.findViewById(R.id.base_tool_bar_title);
        base_tool_bar_right_tv = (TextView) context.findViewById(R.id.base_tool_bar_right_tv);
    }

}
