/**
 * Stand-in for the ExoPlayer 2 interface com.google.android.exoplayer2.drm.DrmSessionManager.
 */
package com.google.android.exoplayer2.drm;

public interface DrmSessionManager<T extends ExoMediaCrypto> {
}
