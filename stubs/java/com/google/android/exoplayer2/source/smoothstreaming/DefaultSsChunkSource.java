/**
 * Stand-in for the ExoPlayer 2 class
 * com.google.android.exoplayer2.source.smoothstreaming.DefaultSsChunkSource; only its factory is
 * used.
 */
package com.google.android.exoplayer2.source.smoothstreaming;

import com.google.android.exoplayer2.upstream.DataSource;

public class DefaultSsChunkSource implements SsChunkSource {

    private DefaultSsChunkSource() {
    }

    /**
     * Holds the data source factory that chunks would be read with.
     */
    public static final class Factory implements SsChunkSource.Factory {

        private final DataSource.Factory dataSourceFactory;

        public Factory(DataSource.Factory dataSourceFactory) {
            this.dataSourceFactory = dataSourceFactory;
        }
    }
}
