/**
 * Stand-in for the YouTube Android Player API view
 * com.google.android.youtube.player.YouTubePlayerView. Nothing goes over the network and no
 * video is drawn: initializing with a developer key succeeds on the main looper with a player
 * that takes the video id (an empty key fails with DEVELOPER_KEY_INVALID).
 */
package com.google.android.youtube.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public final class YouTubePlayerView extends FrameLayout implements YouTubePlayer.Provider {

    private Player player;

    public YouTubePlayerView(Context context) {
        // Any context works here; the API throws IllegalStateException unless the context is a
        // YouTubeBaseActivity.
        super(context);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void initialize(final String developerKey,
            final YouTubePlayer.OnInitializedListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(developerKey)) {
                    listener.onInitializationFailure(YouTubePlayerView.this,
                            YouTubeInitializationResult.DEVELOPER_KEY_INVALID);
                    return;
                }
                player = new Player();
                // wasRestored is always false here; the API passes true for a restored player.
                listener.onInitializationSuccess(YouTubePlayerView.this, player, false);
            }
        });
    }

    /**
     * The player of the last successful initialize, or null; a stand-in accessor for tests, not
     * part of the API.
     */
    public Player getPlayer() {
        return player;
    }

    /**
     * The player that the view hands out: keeps the video id, style and whether it plays.
     */
    public static final class Player implements YouTubePlayer {

        private String videoId;
        private boolean playing;
        private PlayerStyle style = PlayerStyle.DEFAULT;

        Player() {
        }

        @Override
        public void loadVideo(String videoId) {
            this.videoId = videoId;
            this.playing = true;
        }

        @Override
        public void cueVideo(String videoId) {
            this.videoId = videoId;
            this.playing = false;
        }

        @Override
        public void setPlayerStyle(PlayerStyle style) {
            this.style = style;
        }

        /**
         * The id of the last loaded or cued video; a stand-in accessor, not part of the API.
         */
        public String getVideoId() {
            return videoId;
        }

        public boolean isPlaying() {
            return playing;
        }
    }
}
