/**
 * Stand-in for the ExoPlayer 2 class com.google.android.exoplayer2.upstream.DataSpec; it only
 * appears in listener signatures.
 */
package com.google.android.exoplayer2.upstream;

public final class DataSpec {

    private DataSpec() {
    }
}
