/**
 * Stand-in only (no ExoPlayer 2.7 class of this role): the part the stand-in's media sources
 * share, the medium's URI and where its load events would go. Nothing is loaded, so the
 * listener is kept but never called.
 */
package com.google.android.exoplayer2.source;

import android.net.Uri;
import android.os.Handler;

public abstract class BaseMediaSource implements MediaSource {

    private final Uri uri;
    private final Handler eventHandler;
    private final MediaSourceEventListener eventListener;

    protected BaseMediaSource(Uri uri, Handler eventHandler,
                              MediaSourceEventListener eventListener) {
        this.uri = uri;
        this.eventHandler = eventHandler;
        this.eventListener = eventListener;
    }

    public Uri getUri() {
        return uri;
    }
}
