/*
 * Reports the position of the episode clicked in a player.
 */
package com.meldeto.red.movie.play.callback;

public interface OnClickEpisodePlayer {
    void onClickEpisode(int pos);
}
