/**
 * Stand-in for the ExoPlayer 2 class
 * com.google.android.exoplayer2.trackselection.TrackSelectionArray; it only appears in the
 * onTracksChanged signature.
 */
package com.google.android.exoplayer2.trackselection;

public final class TrackSelectionArray {

    public final int length;

    private TrackSelectionArray() {
        length = 0;
    }
}
