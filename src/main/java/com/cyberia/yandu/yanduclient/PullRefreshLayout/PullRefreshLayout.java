/*
 * Pull-to-refresh container. onFinishInflate takes the XML child as content and adds a header and
 * a footer indicator, onLayout places them just outside the visible box, and touch handling
 * scrolls the whole layout by half the finger travel to reveal one of them. Releasing past one
 * indicator height enters the refreshing state and calls the listener. The owner must call
 * onRefreshComplete to reset, and no new pull starts until then.
 */
package com.cyberia.yandu.yanduclient.PullRefreshLayout;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Holds exactly one content child from XML. The header sits above it and the footer below it,
 * and a drag moves the whole layout with scrollTo to show them.
 */
public class PullRefreshLayout extends FrameLayout {
    /**
     * Bit flags tested with &; MODE_BOTH is 1 | 2, so it passes both the pull-down and the pull-up
     * check.
     */
    public static final int MODE_PULL_DOWN = 1;
    public static final int MODE_PULL_UP = 2;
    public static final int MODE_BOTH = 3;

    private static final int STATE_IDLE = 0;
    private static final int STATE_PULL_DOWN = 1;
    private static final int STATE_PULL_UP = 2;
    private static final int STATE_REFRESHING = 3;

    private int mode = MODE_BOTH;
    private int state = STATE_IDLE;
    private View content;
    private TextView header;
    private TextView footer;
    private int indicatorHeight;
    private int touchSlop;
    private float downY;
    private OnRefreshListener listener;

    public PullRefreshLayout(Context context) {
        this(context, null);
    }

    public PullRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 50 dp in pixels; at density 2, for example, the indicators are 100 px tall.
        indicatorHeight = (int) (50 * getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        content = getChildAt(0);
        header = createIndicator("下拉刷新");
        footer = createIndicator("上拉加载更多");
        // Added after the content, so the content stays child 0 and the indicators become children
        // 1 and 2.
        addView(header);
        addView(footer);
    }

    private TextView createIndicator(String text) {
        TextView tv = new TextView(getContext());
        tv.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, indicatorHeight));
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(Color.GRAY);
        tv.setText(text);
        return tv;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    public void onRefreshComplete() {
        state = STATE_IDLE;
        header.setText("下拉刷新");
        footer.setText("上拉加载更多");
        scrollTo(0, 0);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int width = right - left;
        int height = bottom - top;
        content.layout(0, 0, width, height);
        // The header sits at negative y and the footer below the bottom edge, so both stay hidden
        // until scrolled into view while the content fills the whole box.
        header.layout(0, -indicatorHeight, width, 0);
        footer.layout(0, height, width, height + indicatorHeight);
    }

    private boolean startPull(float dy) {
        // A pull starts only from idle and only once the travel reaches the touch slop; with a
        // slop of 8 px, a 5 px move does nothing. Pulling down also needs the content at its top,
        // and pulling up needs it at its bottom.
        if (state != STATE_IDLE || Math.abs(dy) < touchSlop) {
            return false;
        }
        if (dy > 0 && (mode & MODE_PULL_DOWN) != 0 && !content.canScrollVertically(-1)) {
            state = STATE_PULL_DOWN;
        } else if (dy < 0 && (mode & MODE_PULL_UP) != 0 && !content.canScrollVertically(1)) {
            state = STATE_PULL_UP;
        }
        return state == STATE_PULL_DOWN || state == STATE_PULL_UP;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Returning true once a pull starts takes the rest of the gesture away from the
                // content.
                return startPull(ev.getY() - downY);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float dy = ev.getY() - downY;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                // Consuming the down event keeps later moves coming here when no child took it.
                return true;
            case MotionEvent.ACTION_MOVE:
                startPull(dy);
                if (state == STATE_PULL_DOWN) {
                    // The offset is half the finger travel, so with 100 px indicators the header
                    // switches to its release text only after a 200 px drag. Taking the max with 0
                    // stops a reversed drag from scrolling the other way.
                    int offset = (int) Math.max(dy / 2, 0);
                    scrollTo(0, -offset);
                    header.setText(offset >= indicatorHeight ? "释放刷新" : "下拉刷新");
                } else if (state == STATE_PULL_UP) {
                    int offset = (int) Math.max(-dy / 2, 0);
                    scrollTo(0, offset);
                    footer.setText(offset >= indicatorHeight ? "释放加载" : "上拉加载更多");
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                release();
                return true;
        }
        return true;
    }

    private void release() {
        // getScrollY is negative while the header shows. Reaching the threshold snaps to exactly
        // one indicator height and notifies the listener; a shorter pull springs back through
        // onRefreshComplete.
        if (state == STATE_PULL_DOWN && -getScrollY() >= indicatorHeight) {
            state = STATE_REFRESHING;
            scrollTo(0, -indicatorHeight);
            header.setText("正在刷新...");
            listener.onPullDownRefresh();
        } else if (state == STATE_PULL_UP && getScrollY() >= indicatorHeight) {
            state = STATE_REFRESHING;
            scrollTo(0, indicatorHeight);
            footer.setText("正在加载...");
            listener.onPullUpRefresh();
        } else if (state != STATE_REFRESHING) {
            onRefreshComplete();
        }
    }
}
