/**
 * Stand-in for the ExoPlayer 2 interface com.google.android.exoplayer2.upstream.DataSource. The
 * stand-in reads no data, so only the factory type exists.
 */
package com.google.android.exoplayer2.upstream;

public interface DataSource {

    /**
     * Makes data sources; in the stand-in it only carries its settings.
     */
    interface Factory {
    }
}
