package com.meldeto.red.movie.play.custom;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Item decoration that puts a divider drawable between the items of a RecyclerView. The
 * direction follows the list's LinearLayoutManager: on a horizontal list the divider is a
 * vertical strip as wide as the drawable's intrinsic width, on a vertical list a horizontal strip
 * as tall as its intrinsic height. Optionally a divider is also put before the first item and
 * after the last one.
 */
public class DividerRecyclerview extends RecyclerView.ItemDecoration {

    private final Drawable divider;
    private final boolean showFirstDivider;
    private final boolean showLastDivider;

    public DividerRecyclerview(Drawable divider, boolean showFirstDivider, boolean showLastDivider) {
        this.divider = divider;
        this.showFirstDivider = showFirstDivider;
        this.showLastDivider = showLastDivider;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        if (divider == null) {
            return;
        }
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        int itemCount = state.getItemCount();
        boolean horizontal = isHorizontal(parent);
        int size = horizontal ? divider.getIntrinsicWidth() : divider.getIntrinsicHeight();
        if (size < 0) {
            size = 0;
        }
        // Each item carries the divider before it, except the first unless asked for.
        if (position > 0 || showFirstDivider) {
            if (horizontal) {
                outRect.left = size;
            } else {
                outRect.top = size;
            }
        }
        if (showLastDivider && position == itemCount - 1) {
            if (horizontal) {
                outRect.right = size;
            } else {
                outRect.bottom = size;
            }
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        if (divider == null) {
            return;
        }
        boolean horizontal = isHorizontal(parent);
        int itemCount = state.getItemCount();
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            boolean before = position > 0 || showFirstDivider;
            boolean after = showLastDivider && position == itemCount - 1;
            if (horizontal) {
                int size = Math.max(divider.getIntrinsicWidth(), 0);
                int top = parent.getPaddingTop();
                int bottom = parent.getHeight() - parent.getPaddingBottom();
                if (before) {
                    int right = child.getLeft() - params.leftMargin;
                    divider.setBounds(right - size, top, right, bottom);
                    divider.draw(c);
                }
                if (after) {
                    int left = child.getRight() + params.rightMargin;
                    divider.setBounds(left, top, left + size, bottom);
                    divider.draw(c);
                }
            } else {
                int size = Math.max(divider.getIntrinsicHeight(), 0);
                int left = parent.getPaddingLeft();
                int right = parent.getWidth() - parent.getPaddingRight();
                if (before) {
                    int bottom = child.getTop() - params.topMargin;
                    divider.setBounds(left, bottom - size, right, bottom);
                    divider.draw(c);
                }
                if (after) {
                    int top = child.getBottom() + params.bottomMargin;
                    divider.setBounds(left, top, right, top + size);
                    divider.draw(c);
                }
            }
        }
    }

    /**
     * A list without a LinearLayoutManager is treated as vertical.
     */
    private boolean isHorizontal(RecyclerView parent) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        return layoutManager instanceof LinearLayoutManager
                && ((LinearLayoutManager) layoutManager).getOrientation() == LinearLayoutManager.HORIZONTAL;
    }
}
