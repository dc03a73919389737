/**
 * Stand-in for the ExoPlayer 2 class com.google.android.exoplayer2.mediacodec.MediaCodecUtil;
 * only its decoder query exception is used (the stand-in never raises it).
 */
package com.google.android.exoplayer2.mediacodec;

public final class MediaCodecUtil {

    private MediaCodecUtil() {
    }

    /**
     * Thrown when the device's decoders cannot be queried.
     */
    public static class DecoderQueryException extends Exception {

        public DecoderQueryException(Throwable cause) {
            super("Failed to query underlying media codecs", cause);
        }
    }
}
