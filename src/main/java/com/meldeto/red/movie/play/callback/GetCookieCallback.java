/*
 * Passes a single cookie's name, value and expiry, the expiry as an int.
 */
package com.meldeto.red.movie.play.callback;

public interface GetCookieCallback {
    void getCookieSuccess(String name, String value, int expires);
}
