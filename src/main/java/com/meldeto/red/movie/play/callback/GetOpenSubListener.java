/*
 * Delivers the list of Subtitles found; no error method is declared.
 */
package com.meldeto.red.movie.play.callback;

import com.meldeto.red.movie.play.model.Subtitles;

import java.util.ArrayList;

public interface GetOpenSubListener {
    void getSubOpenSubSuccess(ArrayList<Subtitles> subs);
}
