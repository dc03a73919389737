/**
 * Stand-in for the ExoPlayer 2 interface
 * com.google.android.exoplayer2.source.dash.DashChunkSource; only its factory type is used.
 */
package com.google.android.exoplayer2.source.dash;

public interface DashChunkSource {

    /**
     * Makes chunk sources for a DASH media source.
     */
    interface Factory {
    }
}
