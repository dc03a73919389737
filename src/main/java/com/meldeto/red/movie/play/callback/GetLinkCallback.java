/*
 * Delivers a resolved link and host, optionally with state and cookie, or a timeout with its
 * state.
 */
package com.meldeto.red.movie.play.callback;

public interface GetLinkCallback {
    void getLinkSuccess(String link, String host);

    void getLinkSuccess(String link, int state, String cookie, String host);

    void timeout(int state);
}
