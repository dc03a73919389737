/*
 * Delivers a single Subtitles result; no error method is declared.
 */
package com.meldeto.red.movie.play.callback;

import com.meldeto.red.movie.play.model.Subtitles;

public interface GetSubsceneListener {
    void getSubSceneSuccess(Subtitles sub);
}
