/*
 * Shows text rows in a fixed window of 2·offset+1 rows and highlights the middle row as it
 * scrolls. Each end of the list is padded with offset blank rows so every real item can reach the
 * middle. After a finger lift it waits for the scroll to stop, snaps to the nearest row and
 * reports it to the listener. setOffset must come before setItems, because setItems pads with the
 * offset in force at the time it is called.
 */
package com.cyberia.yandu.yanduclient.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel of text items: offset blank rows above and below, the middle row highlighted, and
 * the scroll snapping to a row once it stops. Selected indexes count the leading blank rows,
 * so item i is reported as i + offset.
 */
public class WheelView extends ScrollView {
    /**
     * The one child a ScrollView allows. It holds one TextView per entry of items, padding rows
     * included, so child index and items index match.
     */
    private LinearLayout views;
    private List<String> items = new ArrayList<>();
    private int offset = 1;
    private int itemHeight;
    /**
     * Indexes the padded items list, so with the default offset of 1 the default value of 1 is the
     * first real item.
     */
    private int selectedIndex = 1;
    private int initialY;
    private OnWheelViewListener onWheelViewListener;

    /**
     * Reposts itself every 50 ms and acts only when two polls read the same scrollY, that is, once
     * a fling has stopped. Example with itemHeight 120 px and offset 1: scrollY 250 rounds to row
     * 2, the view settles at 240, selectedIndex becomes 3, and the listener gets items.get(3), the
     * list's third real item.
     */
    private Runnable scrollerTask = new Runnable() {
        @Override
        public void run() {
            int newY = getScrollY();
            if (initialY != newY) {
                initialY = newY;
                postDelayed(scrollerTask, 50);
                return;
            }
            int position = Math.round(newY / (float) itemHeight);
            smoothScrollTo(0, position * itemHeight);
            selectedIndex = position + offset;
            refreshItemColors(position);
            onWheelViewListener.onSelected(selectedIndex, items.get(selectedIndex));
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVerticalScrollBarEnabled(false);
        // Every row is 40 dp tall, converted to pixels so that all the scroll arithmetic below
        // works in pixels.
        itemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
        views = new LinearLayout(context);
        views.setOrientation(LinearLayout.VERTICAL);
        addView(views);
    }

    public interface OnWheelViewListener {
        void onSelected(int selectedIndex, String item);
    }

    public void setOnWheelViewListener(OnWheelViewListener onWheelViewListener) {
        this.onWheelViewListener = onWheelViewListener;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    /**
     * Rebuilds the rows from scratch, so a second call replaces the list rather than appending to
     * it. The current selectedIndex is kept and highlighted again.
     */
    public void setItems(List<String> list) {
        items.clear();
        for (int i = 0; i < offset; i++) {
            items.add("");
        }
        items.addAll(list);
        for (int i = 0; i < offset; i++) {
            items.add("");
        }
        views.removeAllViews();
        for (String item : items) {
            TextView tv = new TextView(getContext());
            tv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight));
            tv.setGravity(Gravity.CENTER);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            tv.setText(item);
            views.addView(tv);
        }
        refreshItemColors(selectedIndex - offset);
    }

    /**
     * position counts only real items. The scroll is posted so it runs after the rows are laid
     * out. This path does not call the listener.
     */
    public void setSeletion(int position) {
        selectedIndex = position + offset;
        refreshItemColors(position);
        final int y = position * itemHeight;
        post(new Runnable() {
            @Override
            public void run() {
                scrollTo(0, y);
            }
        });
    }

    /**
     * A scroll position of position puts that row at the top of the window, so the middle row is
     * child position + offset. Only that child gets the dark color.
     */
    private void refreshItemColors(int position) {
        for (int i = 0; i < views.getChildCount(); i++) {
            ((TextView) views.getChildAt(i)).setTextColor(i == position + offset ? 0xFF333333 : 0xFFBBBBBB);
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Recolors on every scroll step, so the highlight follows the finger and not just the
        // final snap.
        refreshItemColors(Math.round(t / (float) itemHeight));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the height the parent offers. With offset 1 the view is exactly 3 rows high.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(itemHeight * (offset * 2 + 1), MeasureSpec.EXACTLY));
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Only a finger lift starts the snap poll. A fling may still be moving at that point,
        // which is why the task compares scrollY before it acts.
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            initialY = getScrollY();
            postDelayed(scrollerTask, 50);
        }
        return super.onTouchEvent(ev);
    }
}
