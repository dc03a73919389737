package com.meldeto.red.movie.play.callback;

/**
 * Reports the list position of a clicked cast item.
 */
public interface OnClickitemCast {
    void onClickItemCast(int pos);
}
