package com.meldeto.red.movie.play.task;

/**
 * Link lookup for MixDrop pages; AddJStoWebTask hands it the script to inject through
 * OnAddJSCallback.
 */
public class GetLinkMixDrop {

    /**
     * Only called with a script to inject.
     */
    public interface OnAddJSCallback {
        /**
         * Receives the Base64 script, never empty.
         */
        void onAddJsSuccess(String js);
    }
}
