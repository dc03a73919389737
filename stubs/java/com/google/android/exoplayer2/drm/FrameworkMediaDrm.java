/**
 * Stand-in for the ExoPlayer 2 class com.google.android.exoplayer2.drm.FrameworkMediaDrm. The
 * stand-in decodes nothing, so no DRM scheme is supported: {@link #newInstance} always refuses,
 * as on a device without the scheme.
 */
package com.google.android.exoplayer2.drm;

import java.util.UUID;

public final class FrameworkMediaDrm implements ExoMediaDrm<FrameworkMediaCrypto> {

    private FrameworkMediaDrm() {
    }

    /**
     * Refuses every scheme, unlike ExoPlayer.
     */
    public static FrameworkMediaDrm newInstance(UUID uuid) throws UnsupportedDrmException {
        throw new UnsupportedDrmException(UnsupportedDrmException.REASON_UNSUPPORTED_SCHEME);
    }
}
