package com.meldeto.red.movie.play.callback;

import java.io.File;

/**
 * Signals the start of an APK download, an error, or success with the file.
 */
public interface OnDownloadApkState {
    void onDownloadStart();

    void onDownloadError();

    void onDownloadSuccess(File file);
}
