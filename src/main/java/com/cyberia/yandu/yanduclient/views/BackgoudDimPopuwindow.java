package com.cyberia.yandu.yanduclient.views;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

import java.util.List;

/**
 * A full-width popup whose content comes from getContent. While it is shown, the window of the
 * activity it is shown over is dimmed to alpha 0.5; dismissing restores alpha 1. The window is
 * found from the parent view given to showAtLocation, since callers may pass the application
 * context.
 */
public abstract class BackgoudDimPopuwindow extends PopupWindow {
    protected LayoutInflater inflater;
    private Window dimWindow;

    /**
     * getContent is called from this constructor, before subclass constructors and field
     * initializers run. Subclass fields set there must have no initializer, or the initializer
     * will reset them.
     */
    public BackgoudDimPopuwindow(Context context, List<String> list, List<String> list1) {
        super(context);
        // Must be set before getContent, which subclasses use to inflate their content.
        inflater = LayoutInflater.from(context);
        setContentView(getContent(context, list, list1));
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                // Restores full opacity on every dismissal path: cancel button, outside touch or
                // back key.
                setWindowAlpha(1f);
            }
        });
    }

    abstract View getContent(Context context, List<String> list, List<String> list1);

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        Context context = parent.getContext();
        // Unwraps wrapper contexts until the Activity is reached. The parent view must therefore
        // belong to an activity.
        while (!(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        dimWindow = ((Activity) context).getWindow();
        setWindowAlpha(0.5f);
    }

    private void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams params = dimWindow.getAttributes();
        // Alpha applies to the whole activity window behind the popup.
        params.alpha = alpha;
        dimWindow.setAttributes(params);
    }
}
