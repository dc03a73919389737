/**
 * Stand-in for the ExoPlayer 2 interface
 * com.google.android.exoplayer2.trackselection.TrackSelection; only its factory type is used.
 */
package com.google.android.exoplayer2.trackselection;

public interface TrackSelection {

    /**
     * Makes track selections.
     */
    interface Factory {
    }
}
