/**
 * Stand-in for the ExoPlayer 2 interface com.google.android.exoplayer2.drm.MediaDrmCallback.
 */
package com.google.android.exoplayer2.drm;

public interface MediaDrmCallback {
}
