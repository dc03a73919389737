/*
 * Signals that unzipping has started, succeeded with a message string, or failed.
 */
package com.meldeto.red.movie.play.callback;

public interface UnZipListener {
    void unZipStart();

    void unzipSuccess(String mess);

    void unZipError();
}
