/*
 * Signals the start, integer progress, an error, or success with the downloaded file.
 */
package com.meldeto.red.movie.play.callback;

import java.io.File;

public interface OnUpdateCallback {
    void onUpdateStart();

    void onUpdateError();

    void onUpdateSuccess(File file);

    void onUpdateProgress(int per);
}
