/*
 * Builds a vertical layout: a fixed-height tab row, a one-pixel line, and a container that stacks
 * the content view, a grey mask and a frame of popup views. setDropDownMenu fills the tab row and
 * the container, and the mask and popup frame exist only after it runs. currentTabPosition holds
 * the open tab's child index in the tab row, or -1 when none is open. Because dividers sit between
 * tabs, switchMenu maps that index to popup i / 2. addCheckedTab appends a toggling tab that opens
 * no popup.
 */
package com.cyberia.yandu.yanduclient.customviews;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * A tab row on top and the content view below. Clicking a tab shows its popup view over the
 * content with a dim mask; clicking the same tab or the mask closes it. The tab row holds a
 * divider between tabs, so tab i is child 2 * i (setTabText(text, 0 / 2 / 4)).
 */
public class DropDownMenu extends LinearLayout {
    /**
     * Text colour of a tab at rest.
     */
    private static final int TEXT_NORMAL = 0xFF333333;
    /**
     * Text colour of an open tab, or of a checked tab from addCheckedTab.
     */
    private static final int TEXT_SELECTED = 0xFF1E9BF0;

    private LinearLayout tabMenuView;
    private FrameLayout popupMenuViews;
    private View maskView;
    private FrameLayout containerView;
    /**
     * Child index of the open tab, counting dividers, so the third tab is 4.
     */
    private int currentTabPosition = -1;

    public DropDownMenu(Context context) {
        this(context, null);
    }

    public DropDownMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        tabMenuView = new LinearLayout(context);
        tabMenuView.setOrientation(HORIZONTAL);
        tabMenuView.setBackgroundColor(Color.WHITE);
        // The tab row has a fixed height of 44 dp.
        addView(tabMenuView, new LayoutParams(LayoutParams.MATCH_PARENT, dp(44)));
        View underLine = new View(context);
        underLine.setBackgroundColor(0xFFE0E0E0);
        addView(underLine, new LayoutParams(LayoutParams.MATCH_PARENT, 1));
        containerView = new FrameLayout(context);
        // Height 0 with weight 1 gives the container all the height left after the tab row and the
        // line.
        addView(containerView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
    }

    private int dp(int value) {
        // Converts dp to pixels with the screen density; for example, 12 dp at density 2.0 gives
        // 24 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setDropDownMenu(List<String> tabTexts, List<View> popupViews, View contentView) {
        for (int i = 0; i < tabTexts.size(); i++) {
            // Every tab but the first gets a divider before it, so tabs land on even child indices
            // 0, 2, 4 and dividers on odd ones.
            if (i > 0) {
                addDivider();
            }
            // Declared final so the listener can pass this exact view to switchMenu, which finds
            // the tab by identity.
            final TextView tab = createTab(tabTexts.get(i));
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    switchMenu(tab);
                }
            });
            tabMenuView.addView(tab);
        }
        // The content is added first, so the mask and popups added later are drawn above it in the
        // FrameLayout.
        containerView.addView(contentView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        maskView = new View(getContext());
        // A half-transparent grey laid over the content while a popup is open.
        maskView.setBackgroundColor(0x88888888);
        maskView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        // Starts hidden; switchMenu shows it along with a popup and close hides it again.
        maskView.setVisibility(GONE);
        containerView.addView(maskView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        popupMenuViews = new FrameLayout(getContext());
        popupMenuViews.setVisibility(GONE);
        // popupViews must be in the same order as tabTexts, since switchMenu shows only the popup
        // at index tab child index / 2.
        for (View view : popupViews) {
            view.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            popupMenuViews.addView(view);
        }
        // Added last so popups sit above the mask; with WRAP_CONTENT the mask stays visible and
        // clickable below a short popup.
        containerView.addView(popupMenuViews, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Adds a tab with no popup that toggles between two icons and reports its checked state.
     */
    public void addCheckedTab(String text, final int drawableRes, final int checkedDrawableRes, final CheckChangeListener listener) {
        // A divider comes first, keeping this tab on an even index after the tabs from
        // setDropDownMenu.
        addDivider();
        final TextView tab = createTab(text);
        tab.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawableRes, 0);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selected state holds the toggle: each click flips it, picks icon and colour
                // from the new value, then reports that value.
                tab.setSelected(!tab.isSelected());
                tab.setCompoundDrawablesWithIntrinsicBounds(0, 0, tab.isSelected() ? checkedDrawableRes : drawableRes, 0);
                tab.setTextColor(tab.isSelected() ? TEXT_SELECTED : TEXT_NORMAL);
                listener.change(tab.isSelected());
            }
        });
        tabMenuView.addView(tab);
    }

    private TextView createTab(String text) {
        TextView tab = new TextView(getContext());
        // Width 0 with weight 1 makes all tabs share the row width equally.
        tab.setLayoutParams(new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        tab.setGravity(Gravity.CENTER);
        tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tab.setTextColor(TEXT_NORMAL);
        // One line keeps long text from growing taller than the 44 dp row.
        tab.setSingleLine();
        tab.setText(text);
        return tab;
    }

    private void addDivider() {
        View divider = new View(getContext());
        divider.setBackgroundColor(0xFFE0E0E0);
        // The divider is 1 px wide and inset 12 dp top and bottom, so it does not touch the row
        // edges.
        LayoutParams params = new LayoutParams(1, LayoutParams.MATCH_PARENT);
        params.topMargin = dp(12);
        params.bottomMargin = dp(12);
        tabMenuView.addView(divider, params);
    }

    public void setTabText(String text) {
        // Only the open tab is renamed; with no tab open, for example after close, nothing
        // changes.
        if (currentTabPosition != -1) {
            ((TextView) tabMenuView.getChildAt(currentTabPosition)).setText(text);
        }
    }

    /**
     * position is a child index that counts dividers, so the second tab is 2, not 1.
     */
    public void setTabText(String text, int position) {
        ((TextView) tabMenuView.getChildAt(position)).setText(text);
    }

    public void close() {
        // With no tab open nothing happens, so repeated calls have no effect.
        if (currentTabPosition != -1) {
            ((TextView) tabMenuView.getChildAt(currentTabPosition)).setTextColor(TEXT_NORMAL);
            popupMenuViews.setVisibility(GONE);
            maskView.setVisibility(GONE);
            currentTabPosition = -1;
        }
    }

    private void switchMenu(View target) {
        // Steps by 2 so only tab slots are compared, skipping dividers.
        for (int i = 0; i < tabMenuView.getChildCount(); i += 2) {
            if (tabMenuView.getChildAt(i) != target) {
                continue;
            }
            // Clicking the tab that is already open closes it.
            if (currentTabPosition == i) {
                close();
                return;
            }
            // Closing first resets the previous tab's colour before the new tab is marked.
            close();
            for (int j = 0; j < popupMenuViews.getChildCount(); j++) {
                // Tab child index i shows popup i / 2; for example, the tab at 4 shows popup 2 and
                // hides all others.
                popupMenuViews.getChildAt(j).setVisibility(j == i / 2 ? VISIBLE : GONE);
            }
            ((TextView) target).setTextColor(TEXT_SELECTED);
            popupMenuViews.setVisibility(VISIBLE);
            maskView.setVisibility(VISIBLE);
            // Recorded so that close and setTabText later know which tab is open.
            currentTabPosition = i;
        }
    }

    /**
     * Receives, after each click, the new checked state of a tab added by addCheckedTab.
     */
    public interface CheckChangeListener {
        void change(boolean isChecked);
    }
}
