/**
 * Stand-in for the ExoPlayer 2 class com.google.android.exoplayer2.SimpleExoPlayer. It takes the
 * media source's URI and, once prepared, goes to buffering and then to ready, each change posted
 * to the listeners on the main looper. While it is ready and set to play, the position follows
 * the clock at the chosen speed until the medium's length is reached, where it ends. Seek, speed
 * and release work; nothing is loaded or decoded, so the length is {@link #mediaDurationMs}.
 */
package com.google.android.exoplayer2;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.exoplayer2.source.BaseMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.trackselection.TrackSelector;

import java.util.concurrent.CopyOnWriteArraySet;

public class SimpleExoPlayer implements ExoPlayer {

    /**
     * Stand-in only: the length that every prepared medium reports, since nothing is read from
     * it. Tests may change it before preparing.
     */
    public static volatile long mediaDurationMs = 60 * 60 * 1000L;

    /**
     * Callbacks always go to the main looper here, whereas the real player posts them on the
     * looper of the thread that created it and falls back to the main looper only when that thread
     * has none.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final CopyOnWriteArraySet<EventListener> listeners = new CopyOnWriteArraySet<>();
    private final int[] rendererTypes;

    private Uri uri;
    private int playbackState = STATE_IDLE;
    private boolean playWhenReady;
    private PlaybackParameters playbackParameters = PlaybackParameters.DEFAULT;
    private long durationMs = C.TIME_UNSET;
    private long positionMs;
    private long anchorRealtimeMs;
    private int preparation;
    private boolean released;

    private final Runnable endRunnable = new Runnable() {
        @Override
        public void run() {
            anchor();
            if (playbackState == STATE_READY && durationMs != C.TIME_UNSET
                    && positionMs >= durationMs) {
                positionMs = durationMs;
                setState(STATE_ENDED);
            } else {
                scheduleEnd();
            }
        }
    };

    /**
     * The track selector is ignored here, and no tracks are ever chosen; the real player uses it
     * to pick the tracks each renderer plays.
     */
    SimpleExoPlayer(RenderersFactory renderersFactory, TrackSelector trackSelector) {
        this.rendererTypes = renderersFactory.getRendererTypes();
    }

    /**
     * Stand-in only: the URI of the medium last prepared, or null.
     */
    public Uri getMediaUri() {
        return uri;
    }

    @Override
    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(EventListener listener) {
        listeners.remove(listener);
    }

    /**
     * The resetState flag is ignored here. Listeners only ever hear of state, seek and speed
     * changes; the real player also reports the new timeline, the selected tracks and loading
     * changes once a source is prepared.
     */
    @Override
    public void prepare(MediaSource mediaSource, boolean resetPosition, boolean resetState) {
        if (released) {
            return;
        }
        anchor();
        handler.removeCallbacks(endRunnable);
        uri = mediaSource instanceof BaseMediaSource ? ((BaseMediaSource) mediaSource).getUri()
                : null;
        if (resetPosition) {
            positionMs = 0;
        }
        durationMs = C.TIME_UNSET;
        final int current = ++preparation;
        setState(STATE_BUFFERING);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (released || current != preparation) {
                    return;
                }
                anchor();
                durationMs = mediaDurationMs;
                if (positionMs > durationMs) {
                    positionMs = durationMs;
                }
                setState(STATE_READY);
            }
        });
    }

    @Override
    public int getPlaybackState() {
        return playbackState;
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady == playWhenReady) {
            return;
        }
        anchor();
        this.playWhenReady = playWhenReady;
        post(stateChange(playWhenReady, playbackState));
        scheduleEnd();
    }

    @Override
    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    @Override
    public void seekTo(long positionMs) {
        anchor();
        long target = Math.max(0, positionMs);
        if (durationMs != C.TIME_UNSET) {
            target = Math.min(target, durationMs);
        }
        this.positionMs = target;
        if (playbackState == STATE_IDLE || released) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                for (EventListener listener : listeners) {
                    listener.onPositionDiscontinuity(DISCONTINUITY_REASON_SEEK);
                }
                for (EventListener listener : listeners) {
                    listener.onSeekProcessed();
                }
            }
        });
        if (playbackState == STATE_ENDED && target < durationMs) {
            final int current = preparation;
            setState(STATE_BUFFERING);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (!released && current == preparation && playbackState == STATE_BUFFERING) {
                        anchor();
                        setState(STATE_READY);
                    }
                }
            });
        } else {
            scheduleEnd();
        }
    }

    @Override
    public void setPlaybackParameters(PlaybackParameters playbackParameters) {
        anchor();
        final PlaybackParameters parameters = playbackParameters == null
                ? PlaybackParameters.DEFAULT : playbackParameters;
        this.playbackParameters = parameters;
        post(new Runnable() {
            @Override
            public void run() {
                for (EventListener listener : listeners) {
                    listener.onPlaybackParametersChanged(parameters);
                }
            }
        });
        scheduleEnd();
    }

    /**
     * Stops the clock and drops every pending callback; the player does nothing afterwards.
     */
    @Override
    public void release() {
        anchor();
        released = true;
        preparation++;
        handler.removeCallbacksAndMessages(null);
        listeners.clear();
    }

    @Override
    public int getRendererType(int index) {
        return rendererTypes[index];
    }

    @Override
    public int getCurrentWindowIndex() {
        return 0;
    }

    @Override
    public long getDuration() {
        return durationMs;
    }

    @Override
    public long getCurrentPosition() {
        if (!isAdvancing()) {
            return positionMs;
        }
        long elapsed = SystemClock.elapsedRealtime() - anchorRealtimeMs;
        long position = positionMs + (long) (elapsed * playbackParameters.speed);
        return durationMs == C.TIME_UNSET ? position : Math.min(position, durationMs);
    }

    /**
     * Nothing is loaded ahead, so the buffered position is the playing position.
     */
    @Override
    public long getBufferedPosition() {
        return getCurrentPosition();
    }

    @Override
    public long getContentPosition() {
        return getCurrentPosition();
    }

    private boolean isAdvancing() {
        return !released && playWhenReady && playbackState == STATE_READY;
    }

    /**
     * Fixes the position reached so far, before anything that changes how it advances.
     */
    private void anchor() {
        positionMs = getCurrentPosition();
        anchorRealtimeMs = SystemClock.elapsedRealtime();
    }

    private void setState(int state) {
        playbackState = state;
        post(stateChange(playWhenReady, state));
        scheduleEnd();
    }

    private Runnable stateChange(final boolean playWhenReady, final int state) {
        return new Runnable() {
            @Override
            public void run() {
                for (EventListener listener : listeners) {
                    listener.onPlayerStateChanged(playWhenReady, state);
                }
            }
        };
    }

    private void scheduleEnd() {
        handler.removeCallbacks(endRunnable);
        if (isAdvancing() && durationMs != C.TIME_UNSET) {
            long remaining = Math.max(0, durationMs - positionMs);
            handler.postDelayed(endRunnable, (long) Math.ceil(remaining / playbackParameters.speed));
        }
    }

    private void post(Runnable runnable) {
        if (!released) {
            handler.post(runnable);
        }
    }
}
