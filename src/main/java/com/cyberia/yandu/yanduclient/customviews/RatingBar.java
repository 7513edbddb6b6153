/*
 * The view takes its star size from screen density, or from an exact height, and draws each star
 * as a ten-point path built by buildStar. The rating held in star may be fractional. onDraw
 * outlines every star, then fills a left-hand slice of each one in proportion to how much of the
 * rating falls on it. Touches change the rating only after setmClickable(true). A finished touch
 * snaps to a whole count from 1 to 5, redraws through setStar and passes the count to the
 * registered listener.
 */
package com.cyberia.yandu.yanduclient.customviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A row of five stars drawn with Paint: filled ones for the count set, outlined ones for the
 * rest. While clickable, a touch sets the count to the touched star and reports it.
 */
public class RatingBar extends View {
    private static final int STAR_COUNT = 5;

    /**
     * Current rating. setStar caps it above at STAR_COUNT but not below, so a negative value
     * simply draws no fill.
     */
    private float star;
    /**
     * Defaults to false, so touches go to the View's default handling until setmClickable(true) is
     * called.
     */
    private boolean mClickable;
    private OnRatingChangeListener onRatingChangeListener;
    /**
     * Side of one star's square in pixels. It starts at 20dp and is replaced in onMeasure when the
     * height is exact.
     */
    private int starSize;
    private int spacing;
    private Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint emptyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Path starPath = new Path();

    public RatingBar(Context context) {
        this(context, null);
    }

    public RatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // At density 2.0 this gives 40 px stars with 8 px gaps.
        starSize = (int) (20 * density);
        spacing = (int) (4 * density);
        fillPaint.setColor(0xFFFFAA00);
        fillPaint.setStyle(Paint.Style.FILL);
        emptyPaint.setColor(0xFFCCCCCC);
        emptyPaint.setStyle(Paint.Style.STROKE);
        emptyPaint.setStrokeWidth(density);
    }

    public interface OnRatingChangeListener {
        void onRatingChange(int ratingCount);
    }

    public void setOnRatingChangeListener(OnRatingChangeListener onRatingChangeListener) {
        this.onRatingChangeListener = onRatingChangeListener;
    }

    public void setmClickable(boolean clickable) {
        mClickable = clickable;
    }

    public void setStar(float star) {
        // Only the upper bound is clamped. invalidate schedules onDraw with the new value.
        this.star = Math.min(star, STAR_COUNT);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With an exact height the stars fit between the vertical paddings. For example, a 48 px
        // height with 4 px top and bottom padding gives 40 px stars.
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            starSize = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();
        }
        // Five stars plus four gaps. With 40 px stars, 8 px gaps and no padding the wanted width
        // is 232 px, which resolveSize then fits to the parent's spec.
        int width = getPaddingLeft() + getPaddingRight() + STAR_COUNT * starSize + (STAR_COUNT - 1) * spacing;
        int height = getPaddingTop() + getPaddingBottom() + starSize;
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0; i < STAR_COUNT; i++) {
            float left = getPaddingLeft() + i * (starSize + spacing);
            float top = getPaddingTop();
            buildStar(left, top);
            canvas.drawPath(starPath, emptyPaint);
            // Share of star i covered by the rating, clamped to 0..1. For a rating of 3.5, star 3
            // gets 0.5 and star 4 gets 0.
            float fill = Math.max(0, Math.min(1, star - i));
            if (fill > 0) {
                // The clip limits the filled path to the left fill fraction of the star's square.
                // save/restore keeps that clip from affecting the stars drawn after it.
                canvas.save();
                canvas.clipRect(left, top, left + starSize * fill, top + starSize);
                canvas.drawPath(starPath, fillPaint);
                canvas.restore();
            }
        }
    }

    /**
     * Rebuilds the single shared starPath for the square at (left, top), so each star must be
     * drawn before the next call overwrites the path.
     */
    private void buildStar(float left, float top) {
        float cx = left + starSize / 2f;
        float cy = top + starSize / 2f;
        float outer = starSize / 2f;
        float inner = outer * 0.4f;
        starPath.reset();
        for (int k = 0; k < 10; k++) {
            // Ten vertices 36 degrees apart, starting straight up at -90 degrees. Even ones sit on
            // the outer radius and odd ones on an inner radius 0.4 times as large, which gives the
            // five points.
            double angle = Math.PI / 5 * k - Math.PI / 2;
            float r = k % 2 == 0 ? outer : inner;
            float x = cx + (float) (r * Math.cos(angle));
            float y = cy + (float) (r * Math.sin(angle));
            if (k == 0) {
                starPath.moveTo(x, y);
            } else {
                starPath.lineTo(x, y);
            }
        }
        starPath.close();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mClickable) {
            return super.onTouchEvent(event);
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Maps the lift-off x to a star slot of width starSize + spacing. With 40 px stars, 8
            // px gaps and no padding, x = 100 gives 100/48 = 2, so count 3. The next line clamps
            // touches outside the row to 1..5.
            int count = (int) ((event.getX() - getPaddingLeft()) / (starSize + spacing)) + 1;
            count = Math.max(1, Math.min(STAR_COUNT, count));
            setStar(count);
            onRatingChangeListener.onRatingChange(count);
        }
        // Returning true consumes the whole gesture, so this view keeps receiving events up to
        // ACTION_UP.
        return true;
    }
}
