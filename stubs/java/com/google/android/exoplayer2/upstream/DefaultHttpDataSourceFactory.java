/**
 * Stand-in for the ExoPlayer 2 class
 * com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory: it keeps the user agent,
 * the listener and the default request properties; nothing is requested.
 */
package com.google.android.exoplayer2.upstream;

public final class DefaultHttpDataSourceFactory extends HttpDataSource.BaseFactory {

    private final String userAgent;
    private final TransferListener<? super DataSource> listener;

    public DefaultHttpDataSourceFactory(String userAgent,
                                        TransferListener<? super DataSource> listener) {
        this.userAgent = userAgent;
        this.listener = listener;
    }
}
