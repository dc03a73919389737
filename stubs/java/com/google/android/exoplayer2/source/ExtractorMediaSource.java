/**
 * Stand-in for the ExoPlayer 2 class com.google.android.exoplayer2.source.ExtractorMediaSource
 * (progressive media such as mp4): it only keeps the URI.
 */
package com.google.android.exoplayer2.source;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.upstream.DataSource;

/**
 * Keeps only the URI. The data source factory passed to Factory is held but never read from,
 * unlike ExoPlayer, which loads progressive media through it.
 */
public final class ExtractorMediaSource extends BaseMediaSource {

    private ExtractorMediaSource(Uri uri, Handler eventHandler,
                                 MediaSourceEventListener eventListener) {
        super(uri, eventHandler, eventListener);
    }

    /**
     * Builds extractor media sources.
     */
    public static final class Factory {

        private final DataSource.Factory dataSourceFactory;

        public Factory(DataSource.Factory dataSourceFactory) {
            this.dataSourceFactory = dataSourceFactory;
        }

        public ExtractorMediaSource createMediaSource(Uri uri, Handler eventHandler,
                                                      MediaSourceEventListener eventListener) {
            return new ExtractorMediaSource(uri, eventHandler, eventListener);
        }
    }
}
