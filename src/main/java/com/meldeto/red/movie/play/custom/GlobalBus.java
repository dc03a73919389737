package com.meldeto.red.movie.play.custom;

import org.greenrobot.eventbus.EventBus;

/**
 * Holds the one event bus that the JS bridge and the native screens share.
 */
public class GlobalBus {
    private static EventBus sBus;

    /**
     * Synchronized so that two threads calling first still get one bus. It is the same bus as
     * EventBus.getDefault().
     */
    public static synchronized EventBus getBus() {
        if (sBus == null) {
            sBus = EventBus.getDefault();
        }
        return sBus;
    }
}
