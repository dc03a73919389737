package com.meldeto.red.movie.play.custom_view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * A determinate progress bar drawn as a ring: a dim full circle with the part done drawn over it
 * clockwise from the top. The maximum comes from android:max in the layout. The player counts
 * down to the next episode with it.
 */
public class CircleProgressBar extends ProgressBar {
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public CircleProgressBar(Context context) {
        this(context, null);
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        // The horizontal style makes the bar determinate, so getMax and getProgress hold real
        // values.
        this(context, attrs, android.R.attr.progressBarStyleHorizontal);
    }

    public CircleProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setIndeterminate(false);
        // 4dp in pixels: at density 2.0 the ring is 8px thick.
        float stroke = 4 * getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(stroke);
        // Alpha 80 of 255 is about 31% white for the unfilled track.
        trackPaint.setColor(Color.argb(80, 255, 255, 255));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(stroke);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(Color.WHITE);
    }

    /**
     * super.onDraw is never called, so the style's own drawable is not painted; only the ring
     * shows.
     */
    @Override
    protected synchronized void onDraw(Canvas canvas) {
        // A stroke straddles its path. Insetting by half the width keeps the outer edge inside the
        // padding, not clipped at the view bounds.
        float inset = trackPaint.getStrokeWidth() / 2;
        oval.set(getPaddingLeft() + inset, getPaddingTop() + inset,
                getWidth() - getPaddingRight() - inset, getHeight() - getPaddingBottom() - inset);
        canvas.drawOval(oval, trackPaint);
        int max = getMax();
        if (max > 0) {
            // Example: progress 3 of max 10 sweeps 108 degrees. The max > 0 guard avoids dividing
            // by zero.
            float sweep = 360f * getProgress() / max;
            // -90 starts the arc at 12 o'clock. A positive sweep runs clockwise.
            canvas.drawArc(oval, -90, sweep, false, progressPaint);
        }
    }
}
