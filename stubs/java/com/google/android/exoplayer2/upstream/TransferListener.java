/**
 * Stand-in for the ExoPlayer 2 (2.7) interface
 * com.google.android.exoplayer2.upstream.TransferListener; nothing is transferred, so it has no
 * callbacks here.
 */
package com.google.android.exoplayer2.upstream;

public interface TransferListener<S> {
}
