/**
 * Stand-in for the ExoPlayer 2 interface
 * com.google.android.exoplayer2.source.smoothstreaming.SsChunkSource; only its factory type is
 * used.
 */
package com.google.android.exoplayer2.source.smoothstreaming;

public interface SsChunkSource {

    /**
     * Makes chunk sources for a SmoothStreaming media source.
     */
    interface Factory {
    }
}
