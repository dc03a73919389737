/*
 * Returns a fetched configuration link, or signals that the fetch failed.
 */
package com.meldeto.red.movie.play.callback;

public interface GetConfigCallback {
    void getConfigSuccess(String link);
    void getConfigError();
}
