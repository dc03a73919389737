/*
 * Reports a looked-up title, link and type, or a failure with no details.
 */
package com.meldeto.red.movie.play.callback;

public interface CallbackDataFlix {
    void getDataFlixSuccess(String title, String link, String type);

    void getDataFlixError();
}
