/*
 * Delivers the converted subtitle file; no failure method is declared.
 */
package com.meldeto.red.movie.play.callback;

import java.io.File;

public interface ConvertSubCallback {
    void convertSubSuccess(File file);
}
