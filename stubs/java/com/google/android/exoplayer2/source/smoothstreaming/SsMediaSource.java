/**
 * Stand-in for the ExoPlayer 2 class
 * com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource: it only keeps the manifest
 * URI.
 */
package com.google.android.exoplayer2.source.smoothstreaming;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.source.BaseMediaSource;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.upstream.DataSource;

/**
 * Keeps only the manifest URI. Both factories passed to Factory are held but unused, so no
 * manifest or chunk is fetched, unlike ExoPlayer.
 */
public final class SsMediaSource extends BaseMediaSource {

    private SsMediaSource(Uri uri, Handler eventHandler, MediaSourceEventListener eventListener) {
        super(uri, eventHandler, eventListener);
    }

    /**
     * Builds SmoothStreaming media sources.
     */
    public static final class Factory {

        private final SsChunkSource.Factory chunkSourceFactory;
        private final DataSource.Factory manifestDataSourceFactory;

        public Factory(SsChunkSource.Factory chunkSourceFactory,
                       DataSource.Factory manifestDataSourceFactory) {
            this.chunkSourceFactory = chunkSourceFactory;
            this.manifestDataSourceFactory = manifestDataSourceFactory;
        }

        public SsMediaSource createMediaSource(Uri manifestUri, Handler eventHandler,
                                               MediaSourceEventListener eventListener) {
            return new SsMediaSource(manifestUri, eventHandler, eventListener);
        }
    }
}
