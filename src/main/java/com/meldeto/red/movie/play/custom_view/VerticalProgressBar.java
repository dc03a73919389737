package com.meldeto.red.movie.play.custom_view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * A horizontal progress bar turned upright: it fills from the bottom to the top. The player uses
 * it for the volume and brightness level while swiping.
 */
public class VerticalProgressBar extends ProgressBar {

    public VerticalProgressBar(Context context) {
        super(context);
    }

    public VerticalProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The bar is laid out as if it were lying down, with width and height swapped.
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measures with the specs swapped, then swaps the result back. An upright bar then gets
        // the size of a lying one.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        canvas.save();
        // After rotate(-90) and translate(-height, 0), a point (x, y) lands at (y, height - x). x
        // = 0 is the bottom and x = height is the top, so the bar fills upward.
        canvas.rotate(-90);
        canvas.translate(-getHeight(), 0);
        super.onDraw(canvas);
        canvas.restore();
    }

    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);
        // The drawable bounds follow the swapped size again for the new level.
        onSizeChanged(getWidth(), getHeight(), 0, 0);
    }
}
