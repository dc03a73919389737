/**
 * Stand-in for the ExoPlayer 2 class com.google.android.exoplayer2.drm.FrameworkMediaCrypto.
 */
package com.google.android.exoplayer2.drm;

public final class FrameworkMediaCrypto implements ExoMediaCrypto {

    private FrameworkMediaCrypto() {
    }
}
