/**
 * Stand-in for the YouTube Android Player API interface
 * com.google.android.youtube.player.YouTubePlayer and the nested types the app uses.
 */
package com.google.android.youtube.player;

public interface YouTubePlayer {

    /**
     * Loads the video and plays it.
     */
    void loadVideo(String videoId);

    /**
     * Loads the video without playing it.
     */
    void cueVideo(String videoId);

    void setPlayerStyle(PlayerStyle style);

    /**
     * Something that can make a player: a {@link YouTubePlayerView}.
     */
    interface Provider {

        void initialize(String developerKey, OnInitializedListener listener);
    }

    /**
     * Hears whether initialization gave a player.
     */
    interface OnInitializedListener {

        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult error);
    }

    /**
     * Hears the player's state changes.
     */
    interface PlayerStateChangeListener {

        void onLoading();

        void onLoaded(String videoId);

        void onAdStarted();

        void onVideoStarted();

        void onVideoEnded();

        void onError(ErrorReason reason);
    }

    /**
     * How much player chrome is shown.
     */
    enum PlayerStyle {
        DEFAULT,
        MINIMAL,
        CHROMELESS
    }

    /**
     * Why playback failed.
     */
    enum ErrorReason {
        NOT_PLAYABLE,
        NETWORK_ERROR,
        INTERNAL_ERROR,
        UNKNOWN
    }
}
