/**
 * Stand-in for the ExoPlayer 2 interface com.google.android.exoplayer2.PlaybackPreparer.
 */
package com.google.android.exoplayer2;

public interface PlaybackPreparer {

    void preparePlayback();
}
