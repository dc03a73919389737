/*
 * TextView that draws its text twice to produce an outline: a normal fill pass, then a stroke pass
 * with the stroke color and width, after which the original color and typeface are put back. The
 * outline settings come from the StrokedTextAttrs XML attributes or the setters, and isDrawing
 * stops the color changes made during onDraw from scheduling another redraw.
 */
package com.meldeto.red.movie.play.custom_view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.meldeto.red.movie.play.R;
import com.meldeto.red.movie.play.commons.Utils;

@SuppressLint("AppCompatCustomView")
public class StrockedTextView extends TextView {
    /**
     * A width of 0 makes onDraw skip the stroke pass entirely.
     */
    private static final int DEFAULT_STROKE_WIDTH = 0;
    /**
     * True only between the two passes of onDraw; invalidate checks it.
     */
    private boolean isDrawing;

    private int _strokeColor;
    private float _strokeWidth;

    public StrockedTextView(Context context)
    {
        this(context, null);
    }

    public StrockedTextView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public StrockedTextView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        // Every shorter constructor funnels into the four-argument one with 0 for the missing
        // style arguments, so setup happens in one place.
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * The four-argument TextView constructor only exists from API 21, hence the target annotation.
     */
    @TargetApi(21)
    public StrockedTextView(Context context, AttributeSet attrs, int defStyle, int defStyleRes)
    {
        super(context, attrs, defStyle, defStyleRes);

        if (attrs != null)
        {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.StrokedTextAttrs);
            // Without the attributes the color is the text color and the width is 0, which turns
            // the outline off.
            _strokeColor = a.getColor(R.styleable.StrokedTextAttrs_textStrokeColor, getCurrentTextColor());
            _strokeWidth = a.getFloat(R.styleable.StrokedTextAttrs_textStrokeWidth, DEFAULT_STROKE_WIDTH);
            a.recycle();
        }
        else
        {
            _strokeColor = getCurrentTextColor();
            _strokeWidth = DEFAULT_STROKE_WIDTH;
        }

        // The width read from XML goes through setStrokeWidth, so the stored value is the output
        // of Utils.spToPx rather than the raw attribute number.
        setStrokeWidth(_strokeWidth);
    }

    @Override
    public void invalidate()
    {
        // setTextColor inside onDraw requests a redraw; dropping it while drawing avoids onDraw
        // triggering itself endlessly.
        if (!isDrawing)
        {
            super.invalidate();
        }
    }

    public void setStrokeColor(int color)
    {
        // Does not invalidate, so a new color appears only at the next redraw; the width setters
        // behave the same.
        _strokeColor = color;
    }

    public void setStrokeWidth(float width)
    {
        _strokeWidth = Utils.spToPx(getContext(),width);
    }

    public void setStrokeWidth(int unit, float width)
    {
        // Converts using the display metrics, for example COMPLEX_UNIT_DIP with width 2 on a 3.0
        // density screen gives 6 pixels.
        _strokeWidth = TypedValue.applyDimension(
                unit, width, getContext().getResources().getDisplayMetrics());
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        if (_strokeWidth > 0)
        {
            // Raised before any color change so the invalidate calls they cause are ignored until
            // the flag is cleared at the end.
            isDrawing = true;

            Paint paint = getPaint();
            paint.setStyle(Paint.Style.FILL);

            // The fill pass goes first so the stroke pass is drawn over it and the outline stays
            // visible along the glyph edges.
            super.onDraw(canvas);

            // The current color and typeface are captured before setTextColor changes them so they
            // can be restored after the stroke pass.
            int currentTextColor = getCurrentTextColor();
            Typeface currentTypeface = getTypeface();
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(_strokeWidth);
            setTextColor(_strokeColor);
            super.onDraw(canvas);

            // The text color and typeface are restored after the stroke pass.
            setTextColor(currentTextColor);
            setTypeface(currentTypeface);

            isDrawing = false;
        }
        else
        {
            super.onDraw(canvas);
        }
    }
}
