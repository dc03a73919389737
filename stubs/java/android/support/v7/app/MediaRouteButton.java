/**
 * Stand-in for the support mediarouter view android.support.v7.app.MediaRouteButton: a plain view
 * that draws its remote indicator drawable. No media route is ever found here.
 */
package android.support.v7.app;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * A click does nothing in this stub, while the support library's button opens a route chooser or
 * controller dialog.
 */
public class MediaRouteButton extends View {

    private Drawable remoteIndicator;

    public MediaRouteButton(Context context) {
        super(context);
    }

    /**
     * Attributes are not read here, so an inflated button has no indicator until
     * setRemoteIndicatorDrawable is called. The support library instead loads
     * externalRouteEnabledDrawable from the style.
     */
    public MediaRouteButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MediaRouteButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Sets the drawable that shows the route state; null shows nothing.
     */
    public void setRemoteIndicatorDrawable(Drawable d) {
        if (remoteIndicator != null) {
            remoteIndicator.setCallback(null);
            unscheduleDrawable(remoteIndicator);
        }
        remoteIndicator = d;
        if (d != null) {
            d.setCallback(this);
            d.setState(getDrawableState());
            d.setVisible(getVisibility() == VISIBLE, false);
        }
        refreshDrawableState();
        invalidate();
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        return super.verifyDrawable(who) || who == remoteIndicator;
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        if (remoteIndicator != null && remoteIndicator.isStateful()) {
            remoteIndicator.setState(getDrawableState());
            invalidate();
        }
    }

    @Override
    public void jumpDrawablesToCurrentState() {
        super.jumpDrawablesToCurrentState();
        if (remoteIndicator != null) {
            remoteIndicator.jumpToCurrentState();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = remoteIndicator != null ? remoteIndicator.getIntrinsicWidth() : 0;
        int height = remoteIndicator != null ? remoteIndicator.getIntrinsicHeight() : 0;
        width = Math.max(getSuggestedMinimumWidth(), width + getPaddingLeft() + getPaddingRight());
        height = Math.max(getSuggestedMinimumHeight(),
                height + getPaddingTop() + getPaddingBottom());
        setMeasuredDimension(resolveSize(width, widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (remoteIndicator == null) {
            return;
        }
        int left = getPaddingLeft();
        int right = getWidth() - getPaddingRight();
        int top = getPaddingTop();
        int bottom = getHeight() - getPaddingBottom();
        int drawWidth = Math.min(remoteIndicator.getIntrinsicWidth() > 0
                ? remoteIndicator.getIntrinsicWidth() : right - left, right - left);
        int drawHeight = Math.min(remoteIndicator.getIntrinsicHeight() > 0
                ? remoteIndicator.getIntrinsicHeight() : bottom - top, bottom - top);
        int drawLeft = left + (right - left - drawWidth) / 2;
        int drawTop = top + (bottom - top - drawHeight) / 2;
        remoteIndicator.setBounds(drawLeft, drawTop, drawLeft + drawWidth, drawTop + drawHeight);
        remoteIndicator.draw(canvas);
    }
}
