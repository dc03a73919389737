/*
 * Reports a clicked item by its position alone.
 */
package com.meldeto.red.movie.play.callback;

public interface OnClickItemPos {
    void onClickItemPos(int pos);
}
