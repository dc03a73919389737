/*
 * Plays a YouTube trailer full screen. onCreate applies immersive UI flags on KitKat and later,
 * reads the title, type and video id from the Intent, and initializes the player view with
 * RemoteConfig.ytk, passing this activity as the listener. On success the video loads unless the
 * player was restored. onActivityResult re-initializes through the same view when request code 1
 * returns.
 */
package com.meldeto.red.movie.play;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.meldeto.red.movie.play.commons.Constants;
import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.vallenor.services.RemoteConfig;

public class TrailerActivity extends YouTubeBaseActivity implements YouTubePlayer.OnInitializedListener, YouTubePlayer.PlayerStateChangeListener {
    private int flags;
    private String name;
    private int mType;
    /**
     * Intent extra key under which callers pass the video id.
     */
    public static String YOUTUBE_ID = "youtube_id";
    private String youtubeID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trailer);
        // Below API 19 the flags stay 0, so setSystemUiVisibility(0) leaves the system bars
        // visible.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Immersive mode with hidden navigation and status bars keeps the bars hidden while the
            // video plays.
            this.flags |= View.SYSTEM_UI_FLAG_IMMERSIVE;
            this.flags |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            this.flags |= View.SYSTEM_UI_FLAG_FULLSCREEN;
        }
        youTubeView = (YouTubePlayerView) findViewById(R.id.youtube_view);
        youTubeView.setSystemUiVisibility(this.flags);
        name = getIntent().getStringExtra(Constants.MOVIE_TITLE);
        mType = getIntent().getIntExtra(Constants.MOVIE_TYPE, 0);
        youtubeID = getIntent().getStringExtra(YOUTUBE_ID);
        youTubeView.initialize(RemoteConfig.ytk, this);
    }

    private YouTubePlayerView youTubeView;

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean was_restored) {
        Log.e("onInitializationSuccess", "onInitializationSuccess = " + was_restored);
        // A restored player keeps its own video and position, so loading again would restart it;
        // an empty or missing id also skips loading.
        if (!was_restored && !TextUtils.isEmpty(youtubeID)) {
            player.loadVideo(youtubeID);
            // The DEFAULT style shows the player's full controls.
            player.setPlayerStyle(YouTubePlayer.PlayerStyle.DEFAULT);
        }
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result) {
        Log.e("onInitializationSuccess", "onInitializationSuccess 1= " + result);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1 triggers re-initialization, with the same key and listener as
        // onCreate.
        if (requestCode == 1) {
            getYouTubePlayerProvider().initialize(RemoteConfig.ytk, this);
        }
    }

    private YouTubePlayer.Provider getYouTubePlayerProvider() {
        // The YouTubePlayerView itself serves as the player provider.
        return (YouTubePlayerView) findViewById(R.id.youtube_view);
    }

    @Override
    public void onLoading() {

    }

    @Override
    public void onLoaded(String s) {

    }

    @Override
    public void onAdStarted() {

    }

    @Override
    public void onVideoStarted() {

    }

    @Override
    public void onVideoEnded() {

    }

    @Override
    public void onError(YouTubePlayer.ErrorReason errorReason) {

    }
}
