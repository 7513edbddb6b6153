/*
 * Base activity that fixes the setup order for subclasses. onCreate sets the layout from
 * setLayout, wires the optional toolbar, then calls findMyViews, initData, setViews and bindEvent
 * in that order. Each toolbar helper does nothing when the layout has no view with id
 * base_tool_bar. By default the back image finishes the activity and the right image and text
 * hooks do nothing. showRightImg and showRightTv show one right-side control and hide the other.
 */
package com.cyberia.yandu.yanduclient.base;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cyberia.yandu.yanduclient.R;
import com.cyberia.yandu.yanduclient.utils.DensityUtil;

public abstract class BaseToolBarAct extends AppCompatActivity implements View.OnClickListener {
    /**
     * Holds the application context, not the activity. It is assigned after setContentView, so it
     * is still null during setLayout. Helpers that need the activity pass this instead.
     */
    protected Context context;
    private Toolbar base_tool_bar;
    private ImageView base_tool_bar_back_img;
    private ImageView base_tool_bar_right_img;
    private TextView base_tool_bar_title;
    private TextView base_tool_bar_right_tv;
    private LinearLayout parentLinearLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must exist before initToolBar and findMyViews, because findView
        // searches the current content view.
        this.setContentView(setLayout());
        context = getApplicationContext();
        initToolBar();
        findMyViews();
        initData();
        setViews();
        bindEvent();
    }

    private void initToolBar() {
        base_tool_bar = findView(R.id.base_tool_bar);
        // Without a toolbar in the layout, the four child fields stay null, which is why every
        // helper checks base_tool_bar first. If the toolbar is present, the back image, right
        // image, title and right text ids must also exist, or the listener setup below throws a
        // NullPointerException.
        if (null != base_tool_bar) {
            setSupportActionBar(base_tool_bar);
            // Hides the action bar's built-in title so that only base_tool_bar_title shows text.
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            base_tool_bar_back_img = findView(R.id.base_tool_bar_back_img);
            base_tool_bar_right_img = findView(R.id.base_tool_bar_right_img);
            base_tool_bar_title = findView(R.id.base_tool_bar_title);
            base_tool_bar_right_tv = findView(R.id.base_tool_bar_right_tv);

            // Each toolbar click is forwarded to an overridable hook, so subclasses change
            // behaviour without touching the views.
            base_tool_bar_back_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onLeftImgClick();
                }
            });
            base_tool_bar_right_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onRightImgClick();
                }
            });
            base_tool_bar_right_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onRightTvClick();
                }
            });
        }
    }

    /**
     * Switches the toolbar to a light style: a white background, a gray back icon with 12dp
     * padding on every side, and black title and right text.
     */
    protected void setWhiteToolBarType() {
        if (null != base_tool_bar) {
            base_tool_bar.setBackgroundColor(Color.WHITE);
            int padding = DensityUtil.dip2px(this, 12.0f);
            base_tool_bar_back_img.setPadding(padding, padding, padding, padding);
            base_tool_bar_back_img.setImageResource(R.drawable.back_img_gray_24dp);
            base_tool_bar_title.setTextColor(Color.BLACK);
            base_tool_bar_right_tv.setTextColor(Color.BLACK);
        }
    }

    /**
     * Returns the layout resource id that onCreate passes to setContentView.
     */
    protected abstract int setLayout();

    /**
     * Subclass steps run after the toolbar is set up, in this order: findMyViews, initData,
     * setViews, bindEvent.
     */
    protected abstract void findMyViews();

    protected abstract void initData();

    protected abstract void setViews();

    protected abstract void bindEvent();

    /**
     * Default back behaviour closes the activity. Override this to intercept it.
     */
    protected void onLeftImgClick() {
        finish();
    }

    protected void onRightTvClick() {
    }

    protected void onRightImgClick() {
    }

    protected void showTitle(CharSequence titleText) {
        if (null != base_tool_bar) {
            base_tool_bar_title.setText(titleText);
        }
    }

    protected void showTitle(@StringRes int titleResId) {
        if (null != base_tool_bar) {
            base_tool_bar_title.setText(titleResId);
        }
    }

    protected void setTitleVisible(boolean isShow) {
        if (null != base_tool_bar) {
            base_tool_bar_title.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

    protected void setBackImgVisible(boolean isShow) {
        if (null != base_tool_bar) {
            base_tool_bar_back_img.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

    protected void setRightImgVisible(boolean isShow) {
        if (null != base_tool_bar) {
            base_tool_bar_right_img.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

    protected void setRightTvVisible(boolean isShow) {
        if (null != base_tool_bar) {
            base_tool_bar_right_tv.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Empty View.OnClickListener implementation, so subclasses can register this activity as a
     * listener and override onClick.
     */
    @Override
    public void onClick(View v) {
    }

    /**
     * The cast is unchecked. A wrong V fails with ClassCastException where the result is assigned,
     * and a missing id gives null.
     */
    protected <V extends View> V findView(int resId) {
        return (V) findViewById(resId);
    }

    /**
     * resId is a drawable resource loaded by Glide. The right text is hidden so that only one
     * right control is visible.
     */
    protected void showRightImg(int resId) {
        if (null != base_tool_bar) {
            base_tool_bar_right_tv.setVisibility(View.GONE);
            base_tool_bar_right_img.setVisibility(View.VISIBLE);
            Glide.with(this).load(resId).into(base_tool_bar_right_img);
        }
    }

    /**
     * resId here is a string resource. The String overload below does the same with literal text.
     */
    protected void showRightTv(int resId) {
        if (null != base_tool_bar) {
            base_tool_bar_right_tv.setVisibility(View.VISIBLE);
            base_tool_bar_right_img.setVisibility(View.GONE);
            base_tool_bar_right_tv.setText(resId);
        }
    }

    protected void showRightTv(String text) {
        if (null != base_tool_bar) {
            base_tool_bar_right_tv.setVisibility(View.VISIBLE);
            base_tool_bar_right_img.setVisibility(View.GONE);
            base_tool_bar_right_tv.setText(text);
        }
    }

}
