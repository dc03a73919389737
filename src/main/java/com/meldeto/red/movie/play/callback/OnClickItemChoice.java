/*
 * Reports a chosen Movies item together with its list position.
 */
package com.meldeto.red.movie.play.callback;

import com.meldeto.red.movie.play.model.Movies;

public interface OnClickItemChoice {
    void onClickItemChoice(Movies movie, int pos);
}
