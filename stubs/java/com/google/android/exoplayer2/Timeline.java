/**
 * Stand-in for the ExoPlayer 2 class com.google.android.exoplayer2.Timeline; it only appears in
 * the {@link Player.EventListener#onTimelineChanged} signature.
 */
package com.google.android.exoplayer2;

public abstract class Timeline {
}
