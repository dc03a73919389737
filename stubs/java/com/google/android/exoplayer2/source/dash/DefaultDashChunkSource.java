/**
 * Stand-in for the ExoPlayer 2 class
 * com.google.android.exoplayer2.source.dash.DefaultDashChunkSource; only its factory is used.
 */
package com.google.android.exoplayer2.source.dash;

import com.google.android.exoplayer2.upstream.DataSource;

public class DefaultDashChunkSource implements DashChunkSource {

    private DefaultDashChunkSource() {
    }

    /**
     * Holds the data source factory that chunks would be read with.
     */
    public static final class Factory implements DashChunkSource.Factory {

        private final DataSource.Factory dataSourceFactory;

        public Factory(DataSource.Factory dataSourceFactory) {
            this.dataSourceFactory = dataSourceFactory;
        }
    }
}
