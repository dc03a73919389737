/**
 * Stand-in for the ExoPlayer 2 class com.google.android.exoplayer2.Format. Nothing is decoded
 * here, so no format is ever described; the type only appears in listener signatures.
 */
package com.google.android.exoplayer2;

public final class Format {

    private Format() {
    }
}
