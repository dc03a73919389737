/*
 * Returns a link result as a string, or signals an error.
 */
package com.meldeto.red.movie.play.callback;

public interface OnGetLinkOpenloadCallback {
    void getLinkOpenloadSuccess(String result);
    void getLinkOpenloadError();
}
