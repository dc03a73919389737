/**
 * Stand-in for the ExoPlayer 2 (2.7) class
 * com.google.android.exoplayer2.drm.DefaultDrmSessionManager. It cannot be reached in the
 * stand-in, since {@link FrameworkMediaDrm#newInstance} refuses every scheme; it keeps what it is
 * given.
 */
package com.google.android.exoplayer2.drm;

import android.os.Handler;

import java.util.HashMap;
import java.util.UUID;

/**
 * This stub only stores its constructor arguments and opens no DRM sessions, so the listener is
 * never called, unlike the ExoPlayer class, which requests keys and reports them.
 */
public class DefaultDrmSessionManager<T extends ExoMediaCrypto> implements DrmSessionManager<T> {

    /**
     * Receives the DRM session events.
     */
    public interface EventListener {

        void onDrmKeysLoaded();

        void onDrmSessionManagerError(Exception e);

        void onDrmKeysRestored();

        void onDrmKeysRemoved();
    }

    private final UUID uuid;
    private final ExoMediaDrm<T> mediaDrm;
    private final MediaDrmCallback callback;
    private final HashMap<String, String> optionalKeyRequestParameters;
    private final Handler eventHandler;
    private final EventListener eventListener;
    private final boolean multiSession;

    public DefaultDrmSessionManager(UUID uuid, ExoMediaDrm<T> mediaDrm, MediaDrmCallback callback,
                                    HashMap<String, String> optionalKeyRequestParameters,
                                    Handler eventHandler, EventListener eventListener,
                                    boolean multiSession) {
        this.uuid = uuid;
        this.mediaDrm = mediaDrm;
        this.callback = callback;
        this.optionalKeyRequestParameters = optionalKeyRequestParameters;
        this.eventHandler = eventHandler;
        this.eventListener = eventListener;
        this.multiSession = multiSession;
    }
}
