/*
 * Converts the dip margins to pixels once and applies them to each tab view in TabLayout's
 * internal strip, giving each tab an equal-weight, full-height slot. If the field lookup fails,
 * the stack trace is printed and nothing changes. Only existing children are touched, so this must
 * run after the tabs have been added.
 */
package com.cyberia.yandu.yanduclient.helper;

import android.support.design.widget.TabLayout;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import java.lang.reflect.Field;

/**
 * Narrows a TabLayout's indicator by giving every tab view left and right margins. The tab views
 * sit in TabLayout's private "mTabStrip", reached by reflection.
 */
public class TabLayoutIndicatorHelper {

    public static void setIndicatorPadding(TabLayout tabs, int leftDip, int rightDip) {
        LinearLayout tabStrip;
        try {
            Field field = TabLayout.class.getDeclaredField("mTabStrip");
            // The field is private, so access checks must be lifted before reading it.
            field.setAccessible(true);
            tabStrip = (LinearLayout) field.get(tabs);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
            return;
        }
        int left = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, leftDip, tabs.getResources().getDisplayMetrics());
        int right = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, rightDip, tabs.getResources().getDisplayMetrics());
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            View child = tabStrip.getChildAt(i);
            // Padding is cleared so that only the margins set below control the tab's inset.
            child.setPadding(0, 0, 0, 0);
            // Zero width with weight 1 splits the strip evenly. The margins then shrink each tab
            // and the indicator under it. For example, 10dp at density 3 gives 30 px on each side.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
            params.leftMargin = left;
            params.rightMargin = right;
            child.setLayoutParams(params);
            child.invalidate();
        }
    }
}
