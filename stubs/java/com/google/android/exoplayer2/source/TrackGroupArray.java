/**
 * Stand-in for the ExoPlayer 2 class com.google.android.exoplayer2.source.TrackGroupArray. The
 * stand-in finds no tracks, so the only array is the empty one.
 */
package com.google.android.exoplayer2.source;

public final class TrackGroupArray {

    public static final TrackGroupArray EMPTY = new TrackGroupArray();

    public final int length;

    private TrackGroupArray() {
        length = 0;
    }
}
