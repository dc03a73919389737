/**
 * Stand-in for the ExoPlayer 2 class com.google.android.exoplayer2.trackselection.TrackSelector.
 */
package com.google.android.exoplayer2.trackselection;

public abstract class TrackSelector {
}
