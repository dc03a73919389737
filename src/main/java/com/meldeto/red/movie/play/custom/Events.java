package com.meldeto.red.movie.play.custom;

/**
 * Event types posted on GlobalBus.
 */
public class Events {

    /**
     * A text message between the JS side and the native screens: a link request or cancel query,
     * or the JSON list of links found.
     */
    public static class ActivityActivityMessage {
        /**
         * Carries the text unchanged. It may be plain text or JSON, as the class comment says.
         */
        private String message;

        public ActivityActivityMessage(String message) {
            this.message = message;
        }

        public String getMessage() {
            return message;
        }
    }
}
