/**
 * Stand-in for the ExoPlayer 2 interface com.google.android.exoplayer2.ExoPlayer: a
 * {@link Player} that is prepared with a media source.
 */
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.source.MediaSource;

public interface ExoPlayer extends Player {

    void prepare(MediaSource mediaSource, boolean resetPosition, boolean resetState);
}
