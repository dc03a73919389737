/*
 * Callback that receives the integer position of a clicked item to play.
 */
package com.meldeto.red.movie.play.callback.lite_mode;

public interface OnClickPlay {
    void onClickPlay(int position);
}
