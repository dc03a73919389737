/**
 * Stand-in for the ExoPlayer 2 interface com.google.android.exoplayer2.drm.ExoMediaDrm.
 */
package com.google.android.exoplayer2.drm;

public interface ExoMediaDrm<T extends ExoMediaCrypto> {
}
