/*
 * Signals that a subtitle download has started, gives the saved path, or reports an error.
 */
package com.meldeto.red.movie.play.callback;

public interface DownloadSubCallback {
    void downloadSubStart();
    void downloadSubSuccess(String path);
    void downloadSubError();
}
