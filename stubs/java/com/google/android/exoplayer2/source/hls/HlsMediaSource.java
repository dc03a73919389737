/**
 * Stand-in for the ExoPlayer 2 class com.google.android.exoplayer2.source.hls.HlsMediaSource: it
 * only keeps the playlist URI.
 */
package com.google.android.exoplayer2.source.hls;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.source.BaseMediaSource;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.upstream.DataSource;

/**
 * Keeps only the playlist URI. The factory passed to Factory is held but unused, so no playlist is
 * fetched, unlike ExoPlayer.
 */
public final class HlsMediaSource extends BaseMediaSource {

    private HlsMediaSource(Uri uri, Handler eventHandler, MediaSourceEventListener eventListener) {
        super(uri, eventHandler, eventListener);
    }

    /**
     * Builds HLS media sources.
     */
    public static final class Factory {

        private final DataSource.Factory dataSourceFactory;

        public Factory(DataSource.Factory dataSourceFactory) {
            this.dataSourceFactory = dataSourceFactory;
        }

        public HlsMediaSource createMediaSource(Uri playlistUri, Handler eventHandler,
                                                MediaSourceEventListener eventListener) {
            return new HlsMediaSource(playlistUri, eventHandler, eventListener);
        }
    }
}
