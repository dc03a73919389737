/*
 * Plays a movie or TV episode in landscape on ExoPlayer, with touch and D-pad controls, subtitles,
 * casting and ads. initializePlayer builds the player once, then reads titles, links, seasons and
 * subtitles from the launching intent, and play() turns pathUrl into a media source, seeking to
 * mCurrentDuration when it is above zero. A chosen subtitle is downloaded, unzipped and parsed,
 * and the runSub loop shows the matching caption every 100 ms. Swipes and held arrow keys share
 * mSwipeAction and startTimeSeek to preview a seek applied on release. Pausing saves progress;
 * exiting passes a confirm dialog and, if ready, an interstitial.
 */
package com.meldeto.red.movie.play;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.UiModeManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.MediaRouteButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.amazon.device.ads.Ad;
import com.amazon.device.ads.AdLayout;
import com.amazon.device.ads.AdListener;
import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.AdSize;
import com.amazon.device.ads.InterstitialAd;
import com.applovin.adview.AppLovinAdView;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.bumptech.glide.RequestManager;
import com.meldeto.red.movie.play.adapter.LinkAdapter;
import com.meldeto.red.movie.play.adapter.ListEpisodePlayerAdapter;
import com.meldeto.red.movie.play.adapter.SubtitlesAdapter;
import com.meldeto.red.movie.play.callback.ConvertSubCallback;
import com.meldeto.red.movie.play.callback.DownloadSubCallback;
import com.meldeto.red.movie.play.callback.GetOpenSubListener;
import com.meldeto.red.movie.play.callback.GetSubsceneListener;
import com.meldeto.red.movie.play.callback.OnClickEpisodePlayer;
import com.meldeto.red.movie.play.callback.OnDownloadApkState;
import com.meldeto.red.movie.play.callback.UnZipListener;
import com.meldeto.red.movie.play.commons.Constants;
import com.meldeto.red.movie.play.commons.TinDB;
import com.meldeto.red.movie.play.commons.Utils;
import com.meldeto.red.movie.play.custom.DividerRecyclerview;
import com.meldeto.red.movie.play.custom_view.CircleProgressBar;
import com.meldeto.red.movie.play.custom_view.VerticalProgressBar;
import com.meldeto.red.movie.play.database.DatabaseHelper;
import com.meldeto.red.movie.play.model.Episode;
import com.meldeto.red.movie.play.model.Link;
import com.meldeto.red.movie.play.model.Recent;
import com.meldeto.red.movie.play.model.Season;
import com.meldeto.red.movie.play.model.Subtitles;
import com.meldeto.red.movie.play.network.TraktMovieApi;
import com.meldeto.red.movie.play.network.TraktMovieApiRequest;
import com.meldeto.red.movie.play.service.SaveRecentService;
import com.meldeto.red.movie.play.subtitles.Caption;
import com.meldeto.red.movie.play.subtitles.FormatSRT;
import com.meldeto.red.movie.play.subtitles.TimedTextObject;
import com.meldeto.red.movie.play.task.ConvertStrToVttTask;
import com.meldeto.red.movie.play.task.DownloadApkTask;
import com.meldeto.red.movie.play.task.DownloadSubTask;
import com.meldeto.red.movie.play.task.GetOpenSubTask;
import com.meldeto.red.movie.play.task.GetSubSceneTask;
import com.meldeto.red.movie.play.task.UnZipFileTask;
import com.meldeto.red.movie.play.utils.AnalyticsUlti;
import com.meldeto.red.movie.play.utils.JsonUtils;
import com.google.gson.JsonElement;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.drm.FrameworkMediaCrypto;
import com.google.android.exoplayer2.drm.UnsupportedDrmException;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.PlaybackPreparer;
import com.google.android.gms.ads.AdView;
import com.vallenor.services.RemoteConfig;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.services.UnityServices;
import com.unity3d.services.banners.IUnityBannerListener;
import com.unity3d.services.banners.UnityBanners;
import com.unity3d.services.monetization.IUnityMonetizationListener;
import com.unity3d.services.monetization.UnityMonetization;
import com.unity3d.services.monetization.placementcontent.core.PlacementContent;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.IOException;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.URL;
import java.util.ArrayList;
import java.util.Formatter;
import java.util.Locale;
import java.util.UUID;

import okhttp3.RequestBody;

/**
 * Implements the gesture listener so mGestureDetector, fed by the touch overlay, reports drags to
 * onScroll and taps to onSingleTapUp; as PlaybackPreparer it lets the PlayerView ask for
 * initializePlayer again. Most fields are declared beside the methods that use them further down,
 * and nearly all of them are touched only on the main thread through handlers and observeOn.
 */
public class PlayerActivityVer2 extends AppCompatActivity implements GestureDetector.OnGestureListener, View.OnClickListener, PlayerControlView.VisibilityListener,
        PlaybackPreparer {

    /**
     * Interval in milliseconds at which runSub re-posts itself to compare the player position with
     * caption times.
     */
    private static final long SUBTITLE_DISPLAY_CHECK = 100;

    /**
     * Built in onCreate with this activity as listener; only touches passed on by setupTouchView
     * reach it, and only on API 18 and later.
     */
    private GestureDetector mGestureDetector;
    private DatabaseHelper databaseHelper;
    private AdLayout adView;
    /**
     * Ad handed to the AppLovin interstitial dialog when showBack shows it.
     */
    AppLovinAd loadedAd;
    private AppLovinAdView bannerApplovin;
    private AppLovinInterstitialAdDialog interstitialAdDialog;

    /**
     * Which drag or key seek is in progress. The enum carries a mutable value: SEEK holds the
     * target position in milliseconds, written by seek() or the arrow keys and read back when the
     * finger or key is released. Each constant is a single shared instance, so the value stays
     * until it is set again.
     */
    private enum SwipeAction {
        CHANGE_BRIGHTNESS, CHANGE_VOLUME, SEEK, NONE;

        long value;

        public long getValue() {
            return value;
        }

        public void setValue(long value) {
            this.value = value;
        }
    }

    /**
     * Null until the first gesture or arrow seek. Expressions like mSwipeAction.SEEK reach the
     * constant statically, so they work even while this field is null; only setValue and getValue
     * need it assigned.
     */
    private SwipeAction mSwipeAction;
    /**
     * Character set of the subtitle passed in the intent; SubtitleAsyncTask detects one from the
     * file when this is empty.
     */
    private String mEncodingSub;
    /**
     * Row of subtitle-delay buttons, hidden together with vTimeSub by back and by a tap.
     */
    private View vActionDelay;
    /**
     * Read from TinDB before each episode list is parsed and passed to JsonUtils.parseEpisodes.
     */
    boolean isHideEpisode;
    /**
     * Shared click handler for the on-screen controls, dispatched by view id; each branch acts
     * directly on the player, the audio stream or stored settings.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // Speed state lives in the view's tag. Each press advances it: from "1" to 1.5x ("2"),
            // from "2" to 2.0x ("3"), and from anything else back to normal speed ("1"). Only
            // speed changes; pitch stays at 1.0.
            if (view.getId() == R.id.tvSpeed) {
                if (tvSpeed.getTag().equals("1")) {
                    tvSpeed.setTag("2");
                    tvSpeed.setText("1.5x");
                    player.setPlaybackParameters(new PlaybackParameters(1.5f, 1.0f));
                } else if (tvSpeed.getTag().equals("2")) {
                    tvSpeed.setTag("3");
                    tvSpeed.setText("2.0x");
                    player.setPlaybackParameters(new PlaybackParameters(2.0f, 1.0f));
                } else {
                    tvSpeed.setTag("1");
                    tvSpeed.setText("1.0x");
                    player.setPlaybackParameters(new PlaybackParameters(SPEED_NM, 1.0f));
                }
            }

            // Lock state is kept in TinDB, so it survives restarts; showControls, onScroll and the
            // touch overlay read it back to suppress controls and swipes.
            if (view.getId() == R.id.imgLock) {
                boolean isLocked = tinyDB.getBoolean(Constants.LOCK);
                imgLock.setActivated(!isLocked);
                tinyDB.putBoolean(Constants.LOCK, !isLocked);
            }

            // Mute toggle. Before muting, the current music volume is stored; unmuting restores
            // it, or half of maxVolume when nothing was stored. Example: max 15 and nothing
            // stored, so unmute sets 7.
            if (view.getId() == R.id.imgVolume) {
                if (imgVolume.isActivated()) {
                    volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                    tinyDB.putInt(Constants.CURRENT_VOLUME, volume);
                }
                imgVolume.setActivated(!imgVolume.isActivated());
                if (imgVolume.isActivated()) {
                    volume = tinyDB.getInt(Constants.CURRENT_VOLUME, maxVolume / 2);
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume,
                            AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
                } else {
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0,
                            AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
                }
            }

            // After the end a press restarts from zero instead of toggling; otherwise it flips
            // playWhenReady and shows the banner row only while paused.
            if (view.getId() == R.id.imgPlayPause) {
                if (player != null) {
                    if (player.getPlaybackState() == Player.STATE_ENDED) {
                        player.seekTo(0L);
                    } else {
                        player.setPlayWhenReady(!player.getPlayWhenReady());
                        if (bannerContainer != null) {
                            if (player.getPlayWhenReady()) {
                                bannerContainer.setVisibility(View.GONE);
                            } else {
                                bannerContainer.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }

                // The icon follows playWhenReady after the change above.
                imgPlayPause.setImageResource(player.getPlayWhenReady() ? R.drawable.ic_pause_white : R.drawable.ic_play_white);
            }

            if (view.getId() == R.id.imgSubtitle) {
                showDialogSub();
            }

            if (view.getId() == R.id.imgQuality) {
                showDialogLink();
            }

            if (view.getId() == R.id.tvCast) {
                gotoCast();
            }

            if (view.getId() == R.id.imgBack) {
                onBackPressed();
            }

            // Plus and minus buttons shift the subtitle delay by 50 ms through calculatorTime.
            if (view.getId() == R.id.imgAdd) {
                calculatorTime(true);
            }
            if (view.getId() == R.id.imgDiv) {
                calculatorTime(false);
            }

            // Next and previous buttons both go through checkSeasonAndEpisode, which may cross
            // into another season.
            if (view.getId() == R.id.imgNext) {
                checkSeasonAndEpisode(true);
            }

            if (view.getId() == R.id.imgPrev) {
                checkSeasonAndEpisode(false);
            }

            // Cancelling the next-episode countdown also closes the player.
            if (view.getId() == R.id.tvCancelNext) {
                cancelNext();
            }
        }
    };
    private ImageView imgSub;

    /**
     * Starts Unity monetization and requests the banner placement; UnityBannerListener adds the
     * loaded view to bannerContainer.
     */
    private void loadBannerUnity() {
        IUnityBannerListener listener = new UnityBannerListener();
        UnityMonetization.initialize(this, "YOUR_UNITY_GAME_ID", new UnityMonetizationListener(), false);
        UnityBanners.setBannerListener(listener);
        UnityBanners.loadBanner(this, "bannerAds");
    }

    private View bannerView;

    /**
     * Keeps bannerView pointing at the loaded Unity banner and attaches it to bannerContainer when
     * it arrives; unloading clears the reference.
     */
    private class UnityBannerListener implements IUnityBannerListener {


        @Override
        public void onUnityBannerLoaded(String placementId, View view) {
            bannerView = view;
            bannerContainer.addView(view);
        }

        @Override
        public void onUnityBannerUnloaded(String placementId) {
            bannerView = null;
        }

        @Override
        public void onUnityBannerShow(String placementId) {

        }

        @Override
        public void onUnityBannerClick(String placementId) {

        }

        @Override
        public void onUnityBannerHide(String placementId) {

        }

        @Override
        public void onUnityBannerError(String message) {

        }
    }

    private class UnityMonetizationListener implements IUnityMonetizationListener {

        @Override
        public void onPlacementContentReady(String placementId, PlacementContent placementContent) {

        }

        @Override
        public void onPlacementContentStateChange(String placementId, PlacementContent placementContent, UnityMonetization.PlacementContentState previousState, UnityMonetization.PlacementContentState newState) {

        }

        @Override
        public void onUnityServicesError(UnityServices.UnityServicesError error, String message) {

        }
    }

    private AdView admobBanner;

    /**
     * Builds an AdMob banner that fills the container width, adds it to bannerContainer and
     * requests an ad; onDestroy destroys it through admobBanner.
     */
    private void loadbannerAdmob() {
        String bannerID = AdsObj.bannerID;

        admobBanner = new AdView(getApplicationContext());
        admobBanner.setAdUnitId(bannerID);
        admobBanner.setAdSize(com.google.android.gms.ads.AdSize.BANNER);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams
                .MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        admobBanner.setLayoutParams(params);
        bannerContainer.addView(admobBanner);

        com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();
        admobBanner.loadAd(adRequest);
    }

    /**
     * Asks whether to resume a movie from its saved position. Resume keeps mCurrentDuration so
     * play() seeks there; Start Over zeroes it first so play() prepares from the beginning. The
     * message shows the saved time through Utils.formatTime.
     */
    private void showDialogRecent() {
        AlertDialog.Builder alertDialog;
        // The dialog theme depends on the platform level; the other dialogs in this class use the
        // same check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            alertDialog = new AlertDialog.Builder(this, R.style.ExitPlayer_theme);
        } else {
            alertDialog = new AlertDialog.Builder(this, R.style.Dialog_Dark);
        }
        alertDialog.setPositiveButton("Resume", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                play();
            }
        });
        alertDialog.setNegativeButton("Start Over", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                mCurrentDuration = 0;
                play();
            }
        });

        alertDialog.setMessage("Do you want to resume from where you stopped? (" + Utils
                .formatTime((int) mCurrentDuration) + ")");
        AlertDialog dialog = alertDialog.create();
        dialog.show();
        // Button backgrounds are set after show(), because the dialog creates its buttons only
        // then and getButton returns null before.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setBackground(getResources().getDrawable(R
                .drawable.button_dialog_focus));
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setBackground(getResources().getDrawable(R
                .drawable.button_dialog_focus));
    }

    /**
     * Stops the pending next-episode countdown, hides the Up Next overlay and closes the player;
     * nothing happens when the handler or runnable is missing.
     */
    private void cancelNext() {
        if (handlerLoadNext != null && loadNextRunable != null) {
            handlerLoadNext.removeCallbacks(loadNextRunable);
            if (vNextUp != null) {
                vNextUp.setVisibility(View.GONE);
            }
            finish();
        }
    }

    /**
     * Countdown ticks shown on loadingNext; loadNextRunable raises it once per second.
     */
    private int loadNextProgress = 0;
    /**
     * Posted when an episode ends: each run raises loadNextProgress toward 5 and re-posts after
     * one second, then opens the next episode. Starting from 0, runs at 0 s through 4 s raise it
     * to 5 and the run at about 5 s calls checkSeasonAndEpisode(true).
     */
    private Runnable loadNextRunable = new Runnable() {
        @Override
        public void run() {
            if (loadNextProgress < 5) {
                loadNextProgress++;
                loadingNext.setProgress(loadNextProgress);

                handlerLoadNext.postDelayed(this, 1000);
            } else {
                checkSeasonAndEpisode(true);
            }
        }
    };

    /**
     * Sends the current video to the cast device. History is saved first; if a local subtitle file
     * is known it is converted to VTT and uploaded so the cast gets a subtitle URL, otherwise the
     * video is cast without one.
     */
    private void gotoCast() {

        Recent recent = saveRecent();
        if (recent != null) {
            addHistory(recent);
        }

        if (!TextUtils.isEmpty(mUrlSubUnzip)) {
            ConvertStrToVttTask convertStrToVttTask = new ConvertStrToVttTask(new
                    ConvertSubCallback() {
                        @Override
                        public void convertSubSuccess(File output) {
                            uploadSUb(output);
                        }
                    });
            convertStrToVttTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new File(mUrlSubUnzip));
        } else {
            // casty is created only outside TV mode in setUpCast; this path starts from tvCast,
            // which is shown only while a cast session is connected.
            casty.getPlayer().loadMediaAndPlay(createSampleMediaData(pathUrl, ""));
        }

    }

    /**
     * Uploads the converted VTT as a multipart "file" part with four fixed text fields through
     * TraktMovieApi.uploadSubtitles. The reply is read on the main thread: status true supplies
     * data.file_url as the subtitle URL; a false status or any error still casts the video, only
     * without subtitles. The Disposable is kept so onDestroy can cancel the upload.
     */
    private void uploadSUb(File file) {
        RequestBody requestBody = RequestBody.create(okhttp3.MediaType
                .parse("image/*"), file);
        okhttp3.MultipartBody.Part filePart = okhttp3.MultipartBody.Part.createFormData("file", file.getName(), requestBody);
        uploadFilerequest = TraktMovieApi.uploadSubtitles(RequestBody.create(okhttp3.MediaType
                        .parse("text/plain"), "teatv"), RequestBody.create(okhttp3.MediaType.parse("text/plain"), "12121212"),
                RequestBody.create(okhttp3.MediaType.parse("text/plain"), "dis.vtt"), RequestBody.create(okhttp3.MediaType.parse
                        ("text/plain"), "YOUR_API_KEY"), filePart).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers
                .mainThread()).subscribe(new io.reactivex.functions.Consumer<JsonElement>() {
            @Override
            public void accept(@io.reactivex.annotations.NonNull JsonElement jsonElement) throws Exception {
                com.google.gson.JsonObject jsonObject = jsonElement.getAsJsonObject();
                if (jsonObject.get("status").getAsBoolean()) {
                    com.google.gson.JsonObject dataObj = jsonObject.get("data").getAsJsonObject();
                    String fileUrl = dataObj.get("file_url").getAsString();
                    casty.getPlayer().loadMediaAndPlay(createSampleMediaData(pathUrl, fileUrl));
                } else {
                    casty.getPlayer().loadMediaAndPlay(createSampleMediaData(pathUrl, ""));
                }
            }
        }, new io.reactivex.functions.Consumer<Throwable>() {
            @Override
            public void accept(@io.reactivex.annotations.NonNull Throwable throwable) {
                casty.getPlayer().loadMediaAndPlay(createSampleMediaData(pathUrl, ""));
            }
        });
    }

    /**
     * Cast helper; stays null in television UI mode, where setUpCast skips it.
     */
    private pl.droidsonroids.casty.Casty casty;

    /**
     * Sets up the screen before any intent is read: orientation, ads, handlers, the process cookie
     * manager, subtitle style, views and listeners. Playback starts later from onStart or onResume
     * through initializePlayer, so every view field used there must be bound here first.
     */
    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Landscape in either direction, following the sensor.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);

        // The Amazon ads key from RemoteConfig is registered before any Amazon ad object is
        // created below.
        AdRegistration.setAppKey(RemoteConfig.imageUp);
        tinyDB = new TinDB(getApplicationContext());
        loadIntertitialAds();
        loadFullApplovin();
        shouldAutoPlay = true;
        // Resume index and time start unset; releasePlayer fills them again.
        clearResumePosition();
        databaseHelper = new DatabaseHelper(getApplicationContext());
        mainHandler = new Handler();
        progressHandler = new Handler();
        hideControlHandler = new Handler();
        // One cookie manager serves the whole process; it is installed only when a different
        // default is set, so repeat launches leave it in place.
        if (CookieHandler.getDefault() != DEFAULT_COOKIE_MANAGER) {
            CookieHandler.setDefault(DEFAULT_COOKIE_MANAGER);
        }

        // Amazon ads default to on when the key was never stored; this flag also decides the
        // banner order further down.
        enable_amz = tinyDB.getBooleanWithDefaultValue(Constants.ENABLE_AMZ, true);
        enableAdmob = tinyDB.getBoolean(Constants.ENABLE_ADMOB);

        if (subtitles == null) {
            subtitles = new ArrayList<>();
        }
        layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

        setContentView(R.layout.activity_player_exo);
        playerView = (PlayerView) findViewById(R.id.player_view);
        loading = (ProgressBar) findViewById(R.id.loading);
        rcEpisode = (RecyclerView) findViewById(R.id.rcEpisode);
        bannerContainer = (LinearLayout) findViewById(R.id.bannerContainer);

        vActionDelay = findViewById(R.id.vActionDelaySub);

        ImageView imgAdd = (ImageView) findViewById(R.id.imgAdd);
        ImageView imgDiv = (ImageView) findViewById(R.id.imgDiv);
        tvTimeDelay = (TextView) findViewById(R.id.tvTimeDelay);
        vTimeSub = findViewById(R.id.timeSub);

        imgQuality = (ImageView) findViewById(R.id.imgQuality);
        imgNext = (ImageView) findViewById(R.id.imgNext);
        imgPrev = (ImageView) findViewById(R.id.imgPrev);
        vNextUp = findViewById(R.id.vUpNext);
        loadingNext = (CircleProgressBar) findViewById(R.id.loadingNext);
        TextView tvCancelNext = (TextView) findViewById(R.id.tvCancelNext);
        handlerLoadNext = new Handler();

        tvCast = (TextView) findViewById(R.id.tvCast);

        // Subtitle delay in milliseconds, 50 when unset; calculatorTime shifts it and
        // showSubtitles subtracts it from caption times.
        TIME_DELAY_DEFAULT = tinyDB.getInt(Constants.TIME_DELAY_SUBTITLE, 50);
        tvTimeDelay.setText(TIME_DELAY_DEFAULT + " ms");

        tvSubtitle = (TextView) findViewById(R.id.tvSubtitle);
        String codeColor = tinyDB.getStringDefaultValue(Constants.SUBTITLE_COLOR_CODE,
                "#ffffff");
        tvSubtitle.setTextColor(Color.parseColor(codeColor));

        // The stored value is an index into Utils.createSizeSub(), not a size: 15 by default on a
        // TV, 4 elsewhere. The chosen string is parsed to an integer text size in sp.
        int mSizeIndex = 0;
        if (Utils.isDirectTv(getApplicationContext())) {
            mSizeIndex = tinyDB.getInt(Constants.INDEX_SUBTITLE_SIZE, 15);
        } else {
            mSizeIndex = tinyDB.getInt(Constants.INDEX_SUBTITLE_SIZE, 4);
        }

        final String[] mTextSize = Utils.createSizeSub();
        int mSize = Integer.parseInt(mTextSize[mSizeIndex]);
        tvSubtitle.setTextSize(mSize);

        tvTitleMovie = (TextView) findViewById(R.id.tvTitleMovie);

        tinyDB.putInt(Constants.ROTATION, 1);

        imgLock = (ImageView) findViewById(R.id.imgLock);

        tvSpeed = (TextView) findViewById(R.id.tvSpeed);
        // Tag "1" marks normal speed for the speed button's cycle.
        tvSpeed.setTag("1");
        tvSpeed.setText("1.0x");

        imgSub = (ImageView) findViewById(R.id.imgSubtitle);
        imgBack = (ImageView) findViewById(R.id.imgBack);

        tvStart = (TextView) findViewById(R.id.tvStart);
        tvEnd = (TextView) findViewById(R.id.tvEnd);
        sbProgress = (SeekBar) findViewById(R.id.skProgress);

        mTouchView = (RelativeLayout) findViewById(R.id.touch_view);
        //swipe
        tvTimeSeek = (TextView) findViewById(R.id.time_seek);
        tvTimeSeekTo = (TextView) findViewById(R.id.time_seek_to);

        vBottomOne = findViewById(R.id.vBottom);
        vTop = findViewById(R.id.vTopControl);

        vertical_progress_bar_volumn = (VerticalProgressBar) findViewById(R.id
                .pr_volume_brightness);
        mLabelActionSwipe = (TextView) findViewById(R.id.label_action_swipe);

        imgPlayPause = (ImageView) findViewById(R.id.imgPlayPause);
        // Focus starts on play/pause so the D-pad navigation in dispatchKeyEvent has a known
        // starting point.
        imgPlayPause.requestFocus();
        imgVolume = (ImageView) findViewById(R.id.imgVolume);

        imgPlayPause.setOnClickListener(onClickListener);
        imgNext.setOnClickListener(onClickListener);
        imgPrev.setOnClickListener(onClickListener);
        tvCast.setOnClickListener(onClickListener);
        tvCancelNext.setOnClickListener(onClickListener);
        imgVolume.setOnClickListener(onClickListener);

        playerView.setControllerVisibilityListener(this);
        // The built-in controller is off; this activity draws its own controls and drives them
        // from gestures and keys.
        playerView.setUseController(false);

        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Window attributes are kept so changeBrightness can change screenBrightness and apply
        // them again.
        layoutParams = getWindow().getAttributes();

        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

        // The volume button shows active unless the music stream is at zero; ReceiverChangeVolume
        // keeps this in step later.
        if (volume == 0) {
            imgVolume.setActivated(false);
        } else {
            imgVolume.setActivated(true);
        }

        mGestureDetector = new GestureDetector(this, this);

        // On KitKat and later the second assignment replaces the first, giving sticky immersive
        // mode with the navigation bar hidden.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
            uiFlags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            uiFlags = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        }

        getWindow().getDecorView().setSystemUiVisibility(uiFlags);

        boolean isLocked = tinyDB.getBoolean(Constants.LOCK);
        imgLock.setActivated(isLocked);

        // First show/hide pass, so controls and system bars match imgLock's current visibility.
        toggleControlsVisibility();

        // Banner order: Amazon when enabled, else AdMob when enabled, else loadBannerStartApp. An
        // Amazon load failure moves on to loadbannerApplovin.
        if (enable_amz) {
            loadBanner();
        } else if (enableAdmob) {
            loadbannerAdmob();
        } else {
            loadBannerStartApp();
        }

        tvSpeed.setOnClickListener(onClickListener);
        imgLock.setOnClickListener(onClickListener);
        imgAdd.setOnClickListener(onClickListener);
        imgDiv.setOnClickListener(onClickListener);
        imgQuality.setOnClickListener(onClickListener);
        imgSub.setOnClickListener(onClickListener);
        imgBack.setOnClickListener(onClickListener);

        // Cast, touch and seek-bar wiring come last because they use views bound above.
        setUpCast();
        setupTouchView();
        setUpSeekBar();
    }

    /**
     * Loads the interstitials offered on exit. Each ad's close or finish callback calls finish(),
     * so showing any of them ends the player once the viewer dismisses it.
     */
    private void loadIntertitialAds() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setListener(new AdListener() {
            @Override
            public void onAdLoaded(Ad ad, com.amazon.device.ads.AdProperties adProperties) {

            }

            @Override
            public void onAdFailedToLoad(Ad ad, com.amazon.device.ads.AdError adError) {

            }

            @Override
            public void onAdExpanded(Ad ad) {

            }

            @Override
            public void onAdCollapsed(Ad ad) {

            }

            @Override
            public void onAdDismissed(Ad ad) {
                finish();
            }
        });
        // Loaded now so isReady can be true by the time the exit dialog asks.
        interstitialAd.loadAd();

        if (enableAdmob) {
            admobIntertitials = new com.google.android.gms.ads.InterstitialAd(this);
            admobIntertitials.setAdUnitId(AdsObj.interstetialID);
            admobIntertitials.setAdListener(new com.google.android.gms.ads.AdListener() {
                @Override
                public void onAdLoaded() {
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {

                }

                @Override
                public void onAdOpened() {

                }

                @Override
                public void onAdClicked() {

                }

                @Override
                public void onAdLeftApplication() {

                }

                @Override
                public void onAdClosed() {
                    finish();
                }
            });

            admobIntertitials.loadAd(new com.google.android.gms.ads.AdRequest.Builder().build());
        }

        // Unity video ad: finishing it in any state closes the player.
        IUnityAdsListener mUnityAdsListener = new IUnityAdsListener() {
            @Override
            public void onUnityAdsReady(String s) {

            }

            @Override
            public void onUnityAdsStart(String s) {

            }

            @Override
            public void onUnityAdsFinish(String s, UnityAds.FinishState finishState) {
                finish();
            }

            @Override
            public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {

            }
        };

        UnityAds.initialize(this, Constants.UNTKEY, mUnityAdsListener);
    }

    // Tints the cast button white and binds it to Casty
    private void setUpMediaRouteButton() {
        // Needs casty to be set; setUpCast calls this right after creating it.
        MediaRouteButton mMediaRouteButton = (MediaRouteButton) findViewById(R.id.media_route_button);
        android.support.v7.view.ContextThemeWrapper ctw = new android.support.v7.view.ContextThemeWrapper(getApplicationContext(), R.style
                .Theme_MediaRouter);
        TypedArray styledAttributes = ctw.obtainStyledAttributes(null, android.support.v7.mediarouter.R.styleable
                .MediaRouteButton, R.attr.mediaRouteButtonStyle, 0);
        // The typed array is recycled as soon as the drawable is read; a missing drawable leaves
        // the button's default icon.
        Drawable d = styledAttributes.getDrawable(android.support.v7.mediarouter.R.styleable.MediaRouteButton_externalRouteEnabledDrawable);
        styledAttributes.recycle();
        if (d != null) {
            android.support.v4.graphics.drawable.DrawableCompat.setTint(d, getResources().getColor(R.color.white));
            mMediaRouteButton.setRemoteIndicatorDrawable(d);
        }
        mMediaRouteButton.jumpDrawablesToCurrentState();
        casty.setUpMediaRouteButton(mMediaRouteButton);
    }

    /**
     * Casting is set up only outside television UI mode. tvCast is shown while a cast session is
     * connected and hidden after it ends; a RuntimeException during setup is swallowed so the
     * player still opens without casting.
     */
    private void setUpCast() {
        try {
            UiModeManager uiModeManager =
                    (UiModeManager) getSystemService(Context.UI_MODE_SERVICE);
            if (uiModeManager != null && uiModeManager.getCurrentModeType() != Configuration
                    .UI_MODE_TYPE_TELEVISION) {
                casty = pl.droidsonroids.casty.Casty.create(this).withMiniController();
                setUpMediaRouteButton();
                casty.setOnConnectChangeListener(new pl.droidsonroids.casty.Casty.OnConnectChangeListener() {

                    @Override
                    public void onConnected() {
                        if (tvCast != null) {
                            tvCast.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onDisconnected() {
                        if (tvCast != null) {
                            tvCast.setVisibility(View.GONE);
                        }
                    }
                });
            }
        } catch (RuntimeException e) {

        }
    }

    private Disposable uploadFilerequest;

    /**
     * Holds the subtitle lookups started in initializePlayer; onDestroy disposes it so late
     * replies are dropped.
     */
    private io.reactivex.disposables.CompositeDisposable request;
    private Disposable requestAddHistory;

    /**
     * Builds the cast request for url with mMovieName as title and mMovieThumb as image; an empty
     * subUrl is passed when there is no subtitle.
     */
    private pl.droidsonroids.casty.MediaData createSampleMediaData(String url, String subUrl) {
        return new pl.droidsonroids.casty.MediaData.Builder(url).setStreamType(1)
                .setContentType("videos/mp4").setMediaType(1).setTitle(mMovieName).setSubtitle("Movie Play Red - Best of media " +
                        "application").setSubtitleUrl(subUrl).addPhotoUrl(mMovieThumb).build();
    }

    /**
     * Subtitle choices for the dialog; filled from the intent or appended by the background
     * lookups.
     */
    private ArrayList<Subtitles> subtitles;
    /**
     * Kept from the last opened dialog so later additions can refresh its list while it is shown.
     */
    private SubtitlesAdapter subAdapter;

    /**
     * Lists subtitles in a dialog. Picking one stores it in subtitleData and downloads it; Off sub
     * only sets isOffSub, which makes setSub hide caption text while the timer keeps running.
     * Nothing opens when the list is null.
     */
    private void showDialogSub() {
        if (subtitles != null) {
            AlertDialog.Builder alertDialog;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                alertDialog = new AlertDialog.Builder(this, R.style.ExitPlayer_theme);
            } else {
                alertDialog = new AlertDialog.Builder(this, R.style.Dialog_Dark);
            }

            final AlertDialog dialog = alertDialog.create();
            View view = layoutInflater.inflate(R.layout.view_list, null);
            ListView lvString = (ListView) view.findViewById(R.id.lvString);

            subAdapter = new SubtitlesAdapter(subtitles, getApplicationContext());
            lvString.setAdapter(subAdapter);
            lvString.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }

                    subtitleData = subtitles.get(position);
                    Log.e("subtitle", "subtitle click = " + subtitleData.getUrl());
                    clickSubLink(subtitleData);
                }
            });
            dialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Off sub", new DialogInterface
                    .OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    isOffSub = true;
                }
            });
            dialog.setButton(AlertDialog.BUTTON_POSITIVE, "Cancel", new DialogInterface
                    .OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            dialog.setTitle(mMovieName);
            dialog.setView(view);
            dialog.show();
        }
    }

    /**
     * Set by the Off sub button; setSub checks it on every caption.
     */
    private boolean isOffSub = false;

    /**
     * Last picked subtitle; the unzip callback reads this field rather than the parameter, so
     * callers assign it before calling clickSubLink.
     */
    private Subtitles subtitleData;

    /**
     * Downloads the subtitle archive, unzips it into the external Download folder, then parses the
     * extracted file with SubtitleAsyncTask. A progress dialog opens at download start and closes
     * on unzip success or error. Only a first-language entry (index 1) is remembered in
     * mUrlSubUnzip, which play() and gotoCast reuse.
     */
    private void clickSubLink(Subtitles subtitleData) {
        DownloadSubTask downloadSubTask = new DownloadSubTask(new DownloadSubCallback() {
            @Override
            public void downloadSubStart() {
                pDialog = new ProgressDialog(PlayerActivityVer2.this, R.style
                        .AppCompatAlertDialogStyle);
                pDialog.setMessage("Please wait unzip subtitles file");
                pDialog.setIndeterminate(false);
                pDialog.setCanceledOnTouchOutside(true);
                pDialog.show();
            }

            @Override
            public void downloadSubError() {
                Toast.makeText(getApplicationContext(), "Download sub error!", Toast.LENGTH_SHORT)
                        .show();
            }

            @Override
            public void downloadSubSuccess(String path) {
                Toast.makeText(getApplicationContext(), "Download sub success!", Toast.LENGTH_SHORT).show();
                // Unzip target: the Download folder on external storage.
                String pathDownload = Environment.getExternalStorageDirectory() +
                        "/Download/";
                UnZipFileTask unZipFileTask = new UnZipFileTask(new UnZipListener() {
                    @Override
                    public void unZipStart() {

                    }

                    @Override
                    public void unzipSuccess(String path) {
                        if (pDialog != null) {
                            pDialog.dismiss();
                        }
                        // Index 1 marks the first language preference, as createSubTitles sets it
                        // from mPos.
                        if (subtitleData.getIndex() == 1) {
                            mUrlSubUnzip = path;
                        }

                        // An empty path from the unzip step means nothing usable was extracted.
                        if (!TextUtils.isEmpty(path)) {
                            new SubtitleAsyncTask(path, subtitleData.getEncoding())
                                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        } else {
                            Toast.makeText(getApplicationContext(), "Unzip sub error", Toast
                                    .LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void unZipError() {
                        if (pDialog != null) {
                            pDialog.dismiss();
                        }
                    }
                }, getApplicationContext());

                unZipFileTask.execute(path, pathDownload);
            }
        }, getApplicationContext());
        downloadSubTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, subtitleData
                .getUrl());
    }

    private ArrayList<Link> mListLinkPlay;
    /**
     * Progress of an APK download; dismissed on success, on error or in onDestroy.
     */
    private ProgressDialog progressDialog;

    /**
     * Lists alternative links. Choosing one pauses, records the current position in
     * mCurrentDuration and rebuilds the source through checkLink, so play() seeks back to where
     * the viewer was.
     */
    private void showDialogLink() {
        if (mListLinkPlay != null) {
            AlertDialog.Builder alertDialog;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                alertDialog = new AlertDialog.Builder(this, R.style.ExitPlayer_theme);
            } else {
                alertDialog = new AlertDialog.Builder(this, R.style.Dialog_Dark);
            }

            final AlertDialog dialog = alertDialog.create();
            View view = layoutInflater.inflate(R.layout.view_list, null);
            ListView lvString = (ListView) view.findViewById(R.id.lvString);
            lvString.setAdapter(new LinkAdapter(mListLinkPlay, getApplicationContext()));
            lvString.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    dialog.dismiss();
                    pathUrl = mListLinkPlay.get(position).getUrl();
                    path = Uri.parse(pathUrl);
                    if (player != null) {
                        player.setPlayWhenReady(false);
                    }

                    loading.setVisibility(View.VISIBLE);
                    if (player != null) {
                        mCurrentDuration = player.getCurrentPosition();
                    }

                    checkLink();

                    if (player != null) {
                        player.setPlayWhenReady(true);
                    }
                }
            });
            dialog.setButton(AlertDialog.BUTTON_POSITIVE, "Cancel", new DialogInterface
                    .OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            dialog.setTitle(mMovieName);
            dialog.setView(view);
            dialog.show();
        }
    }

    /**
     * Moves the subtitle delay by 50 ms, rereading the stored value first so the field and TinDB
     * agree. Example: stored 50, plus gives 100 and minus gives 0; the value is not bounded, so
     * further presses go below zero.
     */
    public void calculatorTime(boolean isAdd) {
        TIME_DELAY_DEFAULT = tinyDB.getInt(Constants.TIME_DELAY_SUBTITLE, 50);
        if (isAdd) {
            TIME_DELAY_DEFAULT = TIME_DELAY_DEFAULT + 50;
        } else {
            TIME_DELAY_DEFAULT = TIME_DELAY_DEFAULT - 50;
        }

        tinyDB.putInt(Constants.TIME_DELAY_SUBTITLE, TIME_DELAY_DEFAULT);
        tvTimeDelay.setText(TIME_DELAY_DEFAULT + " ms");
    }

    /**
     * Fetches a search page with Jsoup and returns the site link of the first result whose title
     * matches: for movies (mType 0) the name, ignoring case, plus the year; for TV (mType 1) the
     * name plus finalSeason; for other types simply the first result. Returns an empty string when
     * nothing matches or the fetch throws IOException. The fetch blocks, so this must run off the
     * main thread.
     */
    private String searchMovies(String url, String nameMovies, String year, String finalSeason) {
        try {
            org.jsoup.select.Elements city_trs = org.jsoup.Jsoup.connect(TraktMovieApiRequest.toStandIn(url)).get().getElementsByClass("title");

            if (city_trs != null && city_trs.size() > 0) {
                for (org.jsoup.nodes.Element e : city_trs) {
                    org.jsoup.select.Elements link_e1 = e.getElementsByTag("a");
                    if (link_e1 != null && link_e1.size() > 0) {
                        String cityname = link_e1.get(0).text();
                        if (mType == 0) {
                            if (cityname.toLowerCase().contains(nameMovies.toLowerCase()) && cityname.contains(year)) {
                                String urlMoviesID = "https://subscene.com" + link_e1.get(0).attr("href");
                                return urlMoviesID;
                            }
                        } else if (mType == 1) {
                            if (cityname.toLowerCase().contains(nameMovies.toLowerCase()) && cityname.contains(finalSeason)) {
                                String urlMoviesID = "https://subscene.com" + link_e1.get(0).attr("href");
                                return urlMoviesID;
                            }
                        } else {
                            String urlMoviesID = "https://subscene.com" + link_e1.get(0).attr("href");
                            return urlMoviesID;
                        }
                    }
                }
                return "";
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * Back first closes the subtitle-delay panel, pauses playback and sets the play icon, then
     * asks whether to leave.
     */
    @Override
    public void onBackPressed() {
        if (vTimeSub != null && vTimeSub.getVisibility() == View.VISIBLE) {
            vTimeSub.setVisibility(View.GONE);
            vActionDelay.setVisibility(View.GONE);
        }
        if (player != null && player.getPlayWhenReady()) {
            player.setPlayWhenReady(false);
            if (imgPlayPause != null) {
                imgPlayPause.setImageResource(R.drawable.ic_play_white);
            }
        }
        showDialogFinish();

    }

    /**
     * Exit confirmation. Yes shows the Amazon interstitial when ready, otherwise goes through
     * showBack; No resumes playback. Touching outside doesn't dismiss it, so one of the two
     * answers is needed.
     */
    private void showDialogFinish() {
        AlertDialog.Builder alertDialog;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            alertDialog = new AlertDialog.Builder(this, R.style.ExitPlayer_theme);
        } else {
            alertDialog = new AlertDialog.Builder(this, R.style.Dialog_Dark);
        }

        alertDialog.setMessage("Do you want to exit player?")
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        if (interstitialAd != null && interstitialAd.isReady()) {
                            interstitialAd.showAd();
                        } else {
                            showBack();
                        }
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        checkStatePlayer(true);
                    }
                });
        AlertDialog dialog = alertDialog.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setBackground(getResources().getDrawable(R
                .drawable.button_dialog_focus));
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setBackground(getResources().getDrawable(R
                .drawable.button_dialog_focus));
    }

    /**
     * Tries exit ads in turn: AdMob, the Unity "video" placement, then AppLovin. The first ready
     * one is shown and its close callback finishes the activity; with none ready it finishes at
     * once.
     */
    private void showBack() {
        if (admobIntertitials != null && admobIntertitials.isLoaded()) {
            admobIntertitials.show();
        } else if (UnityAds.isReady("video")) {
            UnityAds.show(this, "video");
        } else if (interstitialAdDialog != null && interstitialAdDialog.isAdReadyToDisplay()) {
            interstitialAdDialog.showAndRender(loadedAd);
        } else {
            finish();
        }
    }

    /**
     * Set by onPlayerError and cleared by play(); while set, position jumps refresh the resume
     * point.
     */
    private boolean inErrorState;

    /**
     * Changes playWhenReady only while the player is paused, keeping the icon in step; a playing
     * player is left alone.
     */
    private void checkStatePlayer(boolean isPlay) {
        if (player != null && !player.getPlayWhenReady()) {
            player.setPlayWhenReady(isPlay);
            if (imgPlayPause != null) {
                if (isPlay) {
                    imgPlayPause.setImageResource(R.drawable.ic_pause_white);
                } else {
                    imgPlayPause.setImageResource(R.drawable.ic_play_white);
                }
            }
        }
    }

    /**
     * Count of left and right arrow presses since the last key release, each worth 10 seconds;
     * cleared on ACTION_UP.
     */
    private int timeLeft;
    private int timeRight;

    /**
     * Routes remote and keyboard keys. With the controls hidden, held left or right arrows build a
     * seek preview; with them shown, arrows move focus along the control row. Back, up, down and
     * menu open, close or walk the controls, and releasing any key applies a pending seek. Keys
     * not consumed go to the activity and then to the PlayerView.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        // imgLock is visible whenever the controls are shown (showControls makes it visible in
        // both branches and hideControls hides it), so its visibility is the test for hidden
        // controls throughout.
        if (imgLock.getVisibility() != View.VISIBLE) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT || event.getKeyCode() ==
                        KeyEvent.KEYCODE_MEDIA_REWIND) {
                    try {
                        // With play/pause focused the arrows are left for focus movement instead
                        // of seeking.
                        if (!imgPlayPause.isFocused()) {
                            timeLeft--;
                            long jumpTime;
                            if (startTimeSeek == 0 && player != null) {
                                startTimeSeek = player.getCurrentPosition();
                            }
                            tvTimeSeek.setVisibility(View.VISIBLE);
                            tvTimeSeekTo.setVisibility(View.VISIBLE);

                            // Each key repeat adds another step. Example: at 60 s, three left
                            // presses give timeLeft -3, offset -30000 and a target of 30 s; a
                            // target before the start becomes 0 and one past the end becomes
                            // mCountDuration.
                            long offset = timeLeft * 10 * 1000; // 10s

                            if (startTimeSeek + offset < 0) {
                                jumpTime = 0;
                            } else {
                                jumpTime = startTimeSeek + offset;
                            }

                            if (jumpTime > mCountDuration) {
                                jumpTime = mCountDuration;
                            }

                            tvTimeSeekTo.setText(getLabelTime((int) jumpTime).replace("+", ""));
                            tvTimeSeek.setText("[" + getLabelTime((int) offset) + "]");
                            // The preview target is stored in the SEEK constant and applied on
                            // ACTION_UP.
                            mSwipeAction = mSwipeAction.SEEK;
                            mSwipeAction.setValue(jumpTime);
                        }
                    } catch (NullPointerException e) {
                    }
                }

                if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT || event.getKeyCode() ==
                        KeyEvent.KEYCODE_MEDIA_FAST_FORWARD) {
                    try {
                        if (!imgPlayPause.isFocused()) {
                            timeRight++;
                            if (timeRight < player.getDuration()) {

                                long jumpTime;
                                if (startTimeSeek == 0 && player != null) {
                                    startTimeSeek = player.getCurrentPosition();
                                }
                                tvTimeSeek.setVisibility(View.VISIBLE);
                                tvTimeSeekTo.setVisibility(View.VISIBLE);

                                long offset = timeRight * 10 * 1000; // 10s

                                if (startTimeSeek + offset < 0) {
                                    jumpTime = 0;
                                } else {
                                    jumpTime = startTimeSeek + offset;
                                }

                                if (jumpTime > mCountDuration) {
                                    jumpTime = mCountDuration;
                                }

                                tvTimeSeekTo.setText(getLabelTime((int) jumpTime).replace("+", ""));
                                tvTimeSeek.setText("[" + getLabelTime((int) offset) + "]");
                                mSwipeAction = mSwipeAction.SEEK;
                                mSwipeAction.setValue(jumpTime);
                            }
                        }
                    } catch (NullPointerException e) {
                    }
                }
            }
        }
        // Focus navigation. For episodes the row runs Sub, Quality, Prev, PlayPause, Next, Volume;
        // for movies Sub, Quality, PlayPause, Volume. Right and left step along that order and the
        // key is swallowed at either end, so focus stays in the row.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
                if (mType == 1) {
                    if (imgPrev != null && imgPrev.isFocused()) {
                        if (imgPlayPause != null) {
                            imgPlayPause.requestFocus();
                            return true;
                        }
                    } else if (imgPlayPause != null && imgPlayPause.isFocused()) {
                        if (imgNext != null) {
                            imgNext.requestFocus();
                            return true;
                        }
                    } else if (imgQuality != null && imgQuality.isFocused()) {
                        if (imgPrev != null) {
                            imgPrev.requestFocus();
                            return true;
                        }
                    } else if (imgSub != null && imgSub.isFocused()) {
                        if (imgQuality != null) {
                            imgQuality.requestFocus();
                            return true;
                        }
                    }
                    if (imgNext != null && imgNext.isFocused()) {
                        if (imgVolume != null) {
                            imgVolume.requestFocus();
                            return true;
                        }
                    }

                    if ((imgVolume != null && imgVolume.isFocused()) ||
                            (imgBack != null && imgBack.isFocused())) {
                        return true;
                    }
                } else {
                    if (imgQuality != null && imgQuality.isFocused()) {
                        if (imgPlayPause != null) {
                            imgPlayPause.requestFocus();
                            return true;
                        }
                    } else if (imgSub != null && imgSub.isFocused()) {
                        if (imgQuality != null) {
                            imgQuality.requestFocus();
                            return true;
                        }
                    } else if (imgPlayPause != null && imgPlayPause.isFocused()) {
                        if (imgVolume != null) {
                            imgVolume.requestFocus();
                            return true;
                        }
                    }
                    if (imgVolume != null && imgVolume.isFocused()) {
                        return true;
                    }
                }
            }

            // Back hides visible controls first; only with them hidden does it open the exit
            // dialog. The key is consumed here, so it never reaches super.dispatchKeyEvent.
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                if (imgLock.getVisibility() == View.VISIBLE) {
                    hideControls();
                } else {
                    onBackPressed();
                }
                return true;
            }

            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
                if (mType == 1) {
                    if (imgQuality != null && imgQuality.isFocused()) {
                        if (imgSub != null) {
                            imgSub.requestFocus();
                            return true;
                        }
                    } else if (imgPrev != null && imgPrev.isFocused()) {
                        if (imgQuality != null) {
                            imgQuality.requestFocus();
                            return true;
                        }
                    } else if (imgNext != null && imgNext.isFocused()) {
                        if (imgPlayPause != null) {
                            imgPlayPause.requestFocus();
                            return true;
                        }
                    } else if (imgPlayPause != null && imgPlayPause.isFocused()) {
                        if (imgPrev != null) {
                            imgPrev.requestFocus();
                            return true;
                        }
                    }

                    if (imgSub != null && imgSub.isFocused()) {
                        return true;
                    }
                } else {
                    if (imgPlayPause != null && imgPlayPause.isFocused()) {
                        if (imgQuality != null) {
                            imgQuality.requestFocus();
                            return true;
                        }
                    } else if (imgQuality != null && imgQuality.isFocused()) {
                        if (imgSub != null) {
                            imgSub.requestFocus();
                            return true;
                        }
                    }
                    if (imgSub != null && imgSub.isFocused()) {
                        return true;
                    }
                }
            }

            // Down moves from the control row to the episode strip, for episodes only.
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
                if (imgPlayPause.isFocused() || imgSub.isFocused() || imgQuality.isFocused() || imgVolume.isFocused()) {
                    if (mType == 1) {
                        if (rcEpisode != null) {
                            rcEpisode.requestFocus();
                            return true;
                        }
                    }
                } else if (mType == 1 && (imgNext.isFocused() || imgPrev.isFocused())) {
                    if (rcEpisode != null) {
                        rcEpisode.requestFocus();
                        return true;
                    }
                }
            }

            // Up with hidden controls shows them and focuses the lock when locked, play/pause
            // otherwise. With controls shown and unlocked it climbs: the control row or Prev/Next
            // go to Lock, Lock to Speed, Speed to Back, and the episode strip returns to
            // play/pause.
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
                if (imgLock.getVisibility() != View.VISIBLE) {
                    showControls();
                    if (imgLock.isActivated()) {
                        imgLock.requestFocus();
                    } else {
                        imgPlayPause.requestFocus();
                    }
                    return true;
                } else {
                    if (!imgLock.isActivated()) {
                        if (imgLock.isFocused()) {
                            tvSpeed.requestFocus();
                            return true;
                        } else if (tvSpeed.isFocused()) {
                            imgBack.requestFocus();
                            return true;
                        } else if (imgBack.isFocused()) {
                            return true;
                        } else if (imgSub.isFocused() || imgQuality.isFocused()
                                || imgVolume.isFocused() || imgPlayPause.isFocused()) {
                            imgLock.requestFocus();
                            return true;
                        } else if (mType == 1) {
                            if (imgNext.isFocused() || imgPrev.isFocused()) {
                                imgLock.requestFocus();
                                return true;
                            } else if (rcEpisode != null && rcEpisode.isFocused()) {
                                imgPlayPause.requestFocus();
                                return true;
                            }
                        }
                    }
                }
            }

            // Menu only opens the controls; while they are shown it falls through to default
            // handling.
            if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
                if (imgLock.getVisibility() != View.VISIBLE) {
                    showControls();
                    if (imgLock.isActivated()) {
                        imgLock.requestFocus();
                    } else {
                        imgPlayPause.requestFocus();
                    }
                    return true;
                }
            }
        }

        // Any key release clears the arrow counters and, when a seek preview is pending, seeks
        // there and schedules the overlay to hide and mSwipeAction to return to NONE after 2 s.
        if (event.getAction() == KeyEvent.ACTION_UP) {
            timeRight = 0;
            timeLeft = 0;

            if (mSwipeAction == SwipeAction.SEEK) {
                if (player != null) {
                    player.seekTo(mSwipeAction.getValue());
                    delayActionAfterSwipe();
                }
            }

            // Media play/pause toggles on release and restarts from zero after the end, like the
            // on-screen button.
            if (event.getKeyCode() == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE) {
                if (player != null) {
                    if (player.getPlaybackState() == Player.STATE_ENDED) {
                        player.seekTo(0L);
                    } else {
                        player.setPlayWhenReady(!player.getPlayWhenReady());
                    }

                    imgPlayPause.setImageResource(player.getPlayWhenReady() ? R.drawable.ic_pause_white : R
                            .drawable.ic_play_white);
                }
            }
        }

        // Unconsumed keys go to the activity first, then to the PlayerView's media-key handling.
        return super.dispatchKeyEvent(event) || playerView.dispatchMediaKeyEvent(event);
    }

    /**
     * Hides status and navigation bars with the layout kept stable, so the video doesn't resize
     * when the bars come back. Called when the controls hide, either by tap or by the auto-hide
     * timer.
     */
    private void hideStatusBarAndNavigation() {
        int newUiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            newUiOptions = View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        }

        // Sticky immersive mode where available, plain immersive mode otherwise
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            newUiOptions = newUiOptions | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        } else {
            newUiOptions = newUiOptions | View.SYSTEM_UI_FLAG_IMMERSIVE;
        }

        getWindow().getDecorView().setSystemUiVisibility(newUiOptions);

    }

    /**
     * One gauge serves volume (max 15) and brightness (max 100); each change resets its drawable
     * and maximum.
     */
    private VerticalProgressBar vertical_progress_bar_volumn;

    private SeekBar sbProgress;
    private RelativeLayout mTouchView;
    private TextView tvTimeSeek, tvTimeSeekTo, mLabelActionSwipe, tvTimeDelay;

    private RecyclerView rcEpisode;

    private View vBottomOne, vTop;

    /**
     * Captions of the chosen subtitle file, written by SubtitleAsyncTask and read by
     * showSubtitles.
     */
    private TimedTextObject subtitleTimedText;

    /**
     * True once a subtitle file has been parsed into captions.
     */
    protected boolean hasSubtitles() {
        return subtitleTimedText != null && subtitleTimedText.captions != null;
    }

    /**
     * Caption loop started by SubtitleAsyncTask. It re-posts itself every SUBTITLE_DISPLAY_CHECK
     * ms while a player exists and draws captions only in STATE_READY; once player is null, as
     * after releasePlayer, it stops re-posting. onDestroy also removes it.
     */
    Runnable runSub = new Runnable() {
        @Override
        public void run() {
            if (player != null) {
                if (player.getPlaybackState() == Player.STATE_READY) {
                    if (hasSubtitles()) {
                        showSubtitles();
                    } else {
                        Toast.makeText(getApplicationContext(),
                                "Invalid or Missing Subtitle. Subtitle " +
                                        "playback disabled.", Toast.LENGTH_LONG).show();
                    }
                }
                subtitleHander.postDelayed(this, SUBTITLE_DISPLAY_CHECK);
            }

        }
    };


    /**
     * Finds the caption covering the current position after moving both of its ends earlier by
     * TIME_DELAY_DEFAULT, and shows the first one found or clears the text. Example: a caption at
     * 10000–12000 ms with a 200 ms delay is shown from 9800 to 11800 ms.
     */
    private void showSubtitles() {
        if (player != null) {
            long currentPosition = player.getCurrentPosition();
            for (Caption caption : subtitleTimedText.captions.values()) {
                if (currentPosition >= (caption.timeStart - TIME_DELAY_DEFAULT) && currentPosition <= (caption.timeEnd - TIME_DELAY_DEFAULT)) {
                    onTimedText(caption);
                    return;
                }
            }
            onTimedText(null);
        }
    }

    /**
     * Null or empty content hides the text view; otherwise the content is rendered as HTML, unless
     * isOffSub keeps the view hidden.
     */
    public void setSub(Caption text) {
        if (text == null) {
            if (tvSubtitle != null) {
                tvSubtitle.setVisibility(View.GONE);
            }
        } else if (!TextUtils.isEmpty(text.content)) {
            if (tvSubtitle != null) {
                if (isOffSub) {
                    tvSubtitle.setVisibility(View.GONE);
                } else {
                    tvSubtitle.setVisibility(View.VISIBLE);
                }

                if (!TextUtils.isEmpty(text.content)) {
                    tvSubtitle.setText(Html.fromHtml(text.content));
                }
            }
        } else if (tvSubtitle != null) {
            tvSubtitle.setVisibility(View.GONE);
        }
    }

    public void onTimedText(Caption text) {
        setSub(text);
    }

    /**
     * Subtitle delay in milliseconds; a positive value shows captions earlier, a negative one
     * later.
     */
    private int TIME_DELAY_DEFAULT;

    private void runSubFromFile(String mUrl) {
    }

    private TinDB tinyDB;
    private TextView tvSpeed, tvStart, tvEnd;
    private ImageView imgBack, imgLock, imgPlayPause;

    /**
     * Turns a horizontal drag into a seek target: every 20 pixels is one second, truncated toward
     * zero. Example: from 45 s, a 130 px drag right gives 6 steps, 6000 ms, target 51 s. The
     * target is clamped to 0..mCountDuration and stored in mSwipeAction for release.
     */
    private void seek(float startX, float x) {
        long jumpTime;
        // startTimeSeek is taken once per gesture; zero means not yet taken, and it returns to
        // zero on a new gesture in onScroll, in hideControls and when the swipe overlay hides.
        if (startTimeSeek == 0 && player != null) {
            startTimeSeek = player.getCurrentPosition();
        }
        tvTimeSeek.setVisibility(View.VISIBLE);
        tvTimeSeekTo.setVisibility(View.VISIBLE);

        long offset = ((int) ((x - startX) / (float) NUMBER_PIXEL_PER_SECOND_SEEK)) * 1000;

        if (startTimeSeek + offset < 0) {
            jumpTime = 0;
        } else {
            jumpTime = startTimeSeek + offset;
        }

        if (jumpTime > mCountDuration) {
            jumpTime = mCountDuration;
        }

        tvTimeSeekTo.setText(getLabelTime((int) jumpTime).replace("+", ""));
        tvTimeSeek.setText("[" + getLabelTime((int) offset) + "]");
        mSwipeAction.setValue(jumpTime);
    }


    /**
     * Down coordinates of the gesture being handled; a change marks a new gesture in onScroll.
     */
    private float p1X = -1;
    private float p1Y = -1;
    private long startTimeSeek = 0;
    private final int SWIPE_TO_TOP = 0;
    private final int SWIPE_TO_BOTTOM = 1;
    private final int SWIPE_TO_LEFT = 2;
    private final int SWIPE_TO_RIGHT = 3;
    private TextView tvSubtitle;

    private final int MIN_PIXEL_TRIGGER = 30;
    /**
     * Pixels of horizontal drag per second of seek.
     */
    final int NUMBER_PIXEL_PER_SECOND_SEEK = 20;
    private ImageView imgVolume, imgQuality, imgNext, imgPrev;
    private View vNextUp;
    private CircleProgressBar loadingNext;
    private Handler handlerLoadNext;

    private View vTimeSub;


    /**
     * Normal speed; used when the speed cycle returns to 1.0x and when a player is built.
     */
    private float SPEED_NM = 1.0f;
    /**
     * When true, the next and previous buttons stay hidden for episodes.
     */
    private boolean isTVDB = false;
    String languageId = "";
    private String year = "";
    private int mCountSeason;
    private int mCountEpisode;
    /**
     * Media duration in milliseconds, set from the player in STATE_READY; it bounds seek targets
     * and scales the seek bar.
     */
    private long mCountDuration;
    private String pathUrl;
    private String mMovieCover;
    private String mMovieThumb;
    private String mMovieName;
    private long mMovieId;
    /**
     * All seasons of the show from the intent; getSeason searches it when crossing into another
     * season.
     */
    private ArrayList<Season> seasons;

    /**
     * Episodes of the current season; replaced when a season list is fetched again.
     */
    private ArrayList<Episode> episodes;

    private Season mCurrentSeason;
    private Episode mCurrentEpisode;
    private long mEpisodeId;
    /**
     * 0 is a movie and 1 a TV episode; it selects history, subtitle lookups, navigation and the
     * title format.
     */
    private int mType = 0;
    /**
     * Season and episode numbers for the episode subtitle search, set by getImdbId.
     */
    int currentSeasonNumber = 0;
    int currentEpisodeNumber = 0;
    private String mUrlSubUnzip;
    /**
     * Playback position in milliseconds: the resume point read by play(), refreshed every second
     * by progressRunable and saved on pause.
     */
    private long mCurrentDuration = 0;
    private boolean isNext = false;
    // Activity lifecycle

    @Override
    public void onStart() {
        // From API 24 the player is built in onStart and released in onStop, since a paused window
        // can stay visible in multi-window; lower levels use onResume and onPause instead.
        super.onStart();
        if (Util.SDK_INT > 23) {
            initializePlayer();
        }
    }

    private ReceiverChangeVolume receiverChangeVolume;

    /**
     * Registers the volume receiver, unregistered in onPause, and for episodes reloads the saved
     * position from the database. The player is built here on API 23 and below, or on any level
     * when none exists, such as after onNewIntent released it.
     */
    @Override
    public void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.media.VOLUME_CHANGED_ACTION");
        receiverChangeVolume = new ReceiverChangeVolume();
        registerReceiver(receiverChangeVolume, filter);

        AnalyticsUlti.sendScreen(PlayerActivityVer2.this, PlayerActivityVer2.this.getClass()
                .getSimpleName());
        if (mMovieId != -1 && mType == 1) {
            if (databaseHelper.isRecent(String.valueOf(mMovieId))) {
                mCurrentDuration = databaseHelper.getPlayPos(String.valueOf(mMovieId), String
                        .valueOf(mEpisodeId), mType);
            }
        }
        if (Util.SDK_INT <= 23 || player == null) {
            initializePlayer();
        }
    }

    /**
     * Keeps the volume button's active look in step with volume changes made outside the player,
     * such as hardware keys.
     */
    private class ReceiverChangeVolume extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                if (intent.getAction().equals("android.media.VOLUME_CHANGED_ACTION")) {
                    int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                    if (volume == 0) {
                        imgVolume.setActivated(false);
                    } else {
                        imgVolume.setActivated(true);
                    }
                }
            }
        }
    }

    /**
     * Records the current title: history and the remote watch list through addHistory, then
     * SaveRecentService for the recent list. Nothing is sent when no movie id came in the intent.
     * startService can throw IllegalStateException when the app may not start services from the
     * background; that case is ignored.
     */
    private void saveRecentByService() {
        try {

            Recent recent = saveRecent();
            if (recent != null) {
                addHistory(recent);
                Intent serviceIntent = new Intent(getApplicationContext(), SaveRecentService.class);
                serviceIntent.putExtra(Constants.RECENT_ITEM, recent);
                startService(serviceIntent);
            }
        } catch (IllegalStateException e) {

        }
    }

    /**
     * Marks the title watched in the local database and, when a TinDB token exists, posts it to
     * TraktMovieApi.addHistory. Episodes go under "shows" with season and episode numbers, movies
     * under "movies" with only the id. Example body for season 2, episode 5:
     * [{"ids":{"tmdb":ID},"seasons":[{"number":2,"episodes":[{"number":5}]}]}]. Replies and errors
     * are ignored.
     */
    private void addHistory(Recent recent) {
        String token = tinyDB.getString(Constants.TOKEN_TRAKT);
        if (mType == 1) {
            databaseHelper.addWatchedEpisode(recent.getMovieId(), recent.getCurrentSeason(),
                    recent.getCurrentEpisode());
            if (!TextUtils.isEmpty(token)) {
                com.google.gson.JsonObject object = new com.google.gson.JsonObject();
                com.google.gson.JsonObject idsObject = new com.google.gson.JsonObject();
                idsObject.addProperty("tmdb", recent.getMovieId());
                object.add("ids", idsObject);

                com.google.gson.JsonArray array = new com.google.gson.JsonArray();
                com.google.gson.JsonArray seasonsObject = new com.google.gson.JsonArray();
                com.google.gson.JsonObject seasonObject = new com.google.gson.JsonObject();

                seasonObject.addProperty("number", recent.getCurrentSeason());
                com.google.gson.JsonArray episodesObject = new com.google.gson.JsonArray();
                com.google.gson.JsonObject episodeObject = new com.google.gson.JsonObject();
                episodeObject.addProperty("number", recent.getCurrentEpisode());
                episodesObject.add(episodeObject);
                seasonObject.add("episodes", episodesObject);
                seasonsObject.add(seasonObject);
                object.add("seasons", seasonsObject);

                array.add(object);

                requestAddHistory = TraktMovieApi.addHistory(array, "shows", token).subscribeOn(io.reactivex.schedulers.Schedulers
                        .io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new io.reactivex.functions.Consumer<JsonElement>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull JsonElement jsonElement) {

                    }
                }, new io.reactivex.functions.Consumer<Throwable>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull Throwable throwable) {

                    }
                });
            }
        } else {
            databaseHelper.addWatchedMovie(String.valueOf(mMovieId));
            if (!TextUtils.isEmpty(token)) {
                com.google.gson.JsonObject object = new com.google.gson.JsonObject();
                com.google.gson.JsonObject idsObject = new com.google.gson.JsonObject();
                idsObject.addProperty("tmdb", mMovieId);
                object.add("ids", idsObject);

                com.google.gson.JsonArray array = new com.google.gson.JsonArray();
                array.add(object);

                requestAddHistory = TraktMovieApi.addHistory(array, "movies", token).subscribeOn(io.reactivex.schedulers.Schedulers
                        .io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new io.reactivex.functions.Consumer<JsonElement>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull JsonElement jsonElement) {

                    }
                }, new io.reactivex.functions.Consumer<Throwable>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull Throwable throwable) {

                    }
                });
            }
        }
    }

    /**
     * Stops the volume receiver, captures the position before saving history, and releases the
     * player here on API 23 and below.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (receiverChangeVolume != null) {
            unregisterReceiver(receiverChangeVolume);
        }
        if (player != null) {
            mCurrentDuration = player.getCurrentPosition();
        }
        saveRecentByService();

        if (Util.SDK_INT <= 23) {
            releasePlayer();
        }
    }

    /**
     * Releases the player on API 24 and above, matching onStart.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (Util.SDK_INT > 23) {
            releasePlayer();
        }
    }

    /**
     * Snapshot of what is playing for the recent list; null when no movie id was passed (-1).
     * Season, episode and episode id are filled only when known.
     */
    private Recent saveRecent() {
        Recent recent = null;
        if (mMovieId != -1) {
            recent = new Recent();
            recent.setMovieId(String.valueOf(mMovieId));
            recent.setName(mMovieName);
            recent.setType(mType);
            recent.setCover(mMovieCover);
            recent.setThumbnail(mMovieThumb);
            if (mCurrentSeason != null) {
                recent.setCurrentSeason(mCurrentSeason.getNumber());
            }
            if (mCurrentEpisode != null) {
                recent.setCurrentEpisode(mCurrentEpisode.getEpisode_number());
            }
            recent.setCount_season(mCountSeason);
            recent.setCount_episode(mCountEpisode);
            recent.setYear(year);
            recent.setCurrentDuration(mCurrentDuration);
            recent.setCountDuration(mCountDuration);

            if (mEpisodeId != -1) {
                recent.setEpisode_id(String.valueOf(mEpisodeId));
            }
        }

        return recent;
    }

    private void stopServiceSaveRecent() {
        Intent serviceIntent = new Intent(getApplicationContext(), SaveRecentService.class);
        stopService(serviceIntent);
    }

    /**
     * Tears down everything still pending: lookups, dialogs, the save service, the countdown, the
     * player and its listener, banners, network calls and the subtitle loop, so no late callback
     * touches destroyed views.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (request != null) {
            request.dispose();
        }
        if (interstitialAdDialog != null) {
            interstitialAdDialog.dismiss();
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if (dialogNotSupportAudio != null) {
            dialogNotSupportAudio.dismiss();
        }
        stopServiceSaveRecent();
        if (handlerLoadNext != null && loadNextRunable != null) {
            handlerLoadNext.removeCallbacks(loadNextRunable);
        }
        if (player != null) {
            player.removeListener(eventListener);
            player.release();
        }
        if (admobBanner != null) {
            admobBanner.destroy();
        }

        if (adView != null) {
            adView.destroy();
        }
        if (requestSeason != null) {
            requestSeason.dispose();
        }
        if (uploadFilerequest != null) {
            uploadFilerequest.dispose();
        }
        if (requestAddHistory != null) {
            requestAddHistory.dispose();
        }
        if (subtitleHander != null && runSub != null) {
            subtitleHander.removeCallbacks(runSub);
        }

    }

    /**
     * Intent extra keys that initializePlayer reads for DRM playback and decoder choice.
     */
    public static final String DRM_SCHEME_EXTRA = "drm_scheme";
    private static final String DRM_SCHEME_UUID_EXTRA = "drm_scheme_uuid";
    public static final String DRM_LICENSE_URL = "drm_license_url";
    public static final String DRM_KEY_REQUEST_PROPERTIES = "drm_key_request_properties";
    public static final String DRM_MULTI_SESSION = "drm_multi_session";
    public static final String PREFER_EXTENSION_DECODERS = "prefer_extension_decoders";
    /**
     * Shared bandwidth meter; passing it to a data source factory feeds adaptive track selection.
     */
    private final static DefaultBandwidthMeter BANDWIDTH_METER = new DefaultBandwidthMeter();

    /**
     * Process-wide cookie store installed in onCreate, accepting cookies only from the server that
     * set them.
     */
    private static final CookieManager DEFAULT_COOKIE_MANAGER;

    static {
        DEFAULT_COOKIE_MANAGER = new CookieManager();
        DEFAULT_COOKIE_MANAGER.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);
    }

    private com.google.android.exoplayer2.trackselection.DefaultTrackSelector trackSelector;
    /**
     * Last track groups checked in onTracksChanged, so unsupported-track warnings appear once per
     * new set.
     */
    private TrackGroupArray lastSeenTrackGroupArray;
    private PlayerView playerView;
    private LayoutInflater layoutInflater;
    private ProgressBar loading;
    /**
     * Whether a newly built player starts at once; releasePlayer stores the old player's state
     * here.
     */
    private boolean shouldAutoPlay;
    private int resumeWindow;
    private long resumePosition;
    private SimpleExoPlayer player;

    private Uri path;
    private DataSource.Factory mediaDataSourceFactory;
    private Handler mainHandler;
    private Handler progressHandler;
    private TrackSelectionHelper trackSelectionHelper;

    /**
     * Cookie string from the intent, passed into every data source factory.
     */
    private String mCookie = "";
    private int uiFlags;

    /**
     * Builds the player once (track selector, optional DRM, renderers, listener, speed) and then,
     * on every call, rereads the intent and starts playback. A DRM request that can't be met shows
     * a toast and returns before any of the intent is read.
     */
    private void initializePlayer() {

        Intent intent = getIntent();
        if (player == null) {

            com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection.Factory trackSelectionFactory =
                    new com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection.Factory(BANDWIDTH_METER);
            trackSelector = new com.google.android.exoplayer2.trackselection.DefaultTrackSelector(trackSelectionFactory);

            trackSelectionHelper = new TrackSelectionHelper(trackSelector, trackSelectionFactory);
            lastSeenTrackGroupArray = null;

            com.google.android.exoplayer2.drm.DrmSessionManager<FrameworkMediaCrypto> drmSessionManager = null;
            // DRM is used only when the intent names a scheme; below API 18 or with an unknown
            // scheme no session manager is built, which leads to the toast and early return.
            if (intent.hasExtra(DRM_SCHEME_EXTRA) || intent.hasExtra(DRM_SCHEME_UUID_EXTRA)) {
                String drmLicenseUrl = intent.getStringExtra(DRM_LICENSE_URL);
                String[] keyRequestPropertiesArray = intent.getStringArrayExtra
                        (DRM_KEY_REQUEST_PROPERTIES);
                boolean multiSession = intent.getBooleanExtra(DRM_MULTI_SESSION, false);
                int errorStringId = R.string.error_drm_unknown;
                if (Util.SDK_INT < 18) {
                    errorStringId = R.string.error_drm_not_supported;
                } else {
                    try {
                        String drmSchemeExtra = intent.hasExtra(DRM_SCHEME_EXTRA) ?
                                DRM_SCHEME_EXTRA : DRM_SCHEME_UUID_EXTRA;
                        UUID drmSchemeUuid = Util.getDrmUuid(intent.getStringExtra(drmSchemeExtra));
                        if (drmSchemeUuid == null) {
                            errorStringId = R.string.error_drm_unsupported_scheme;
                        } else {
                            drmSessionManager = buildDrmSessionManagerV18(drmSchemeUuid,
                                    drmLicenseUrl, keyRequestPropertiesArray, multiSession);
                        }
                    } catch (com.google.android.exoplayer2.drm.UnsupportedDrmException e) {
                        // Only an unsupported scheme gets its own message; every other DRM failure
                        // uses the generic one.
                        errorStringId = e.reason == UnsupportedDrmException.REASON_UNSUPPORTED_SCHEME ? R.string.error_drm_unsupported_scheme
                                : R.string.error_drm_unknown;
                    }
                }
                if (drmSessionManager == null) {
                    showToast(errorStringId);
                    return;
                }
            }

            // Extension renderers are used only when the application allows them; the intent
            // decides whether they are preferred over platform decoders.
            boolean preferExtensionDecoders = intent.getBooleanExtra(PREFER_EXTENSION_DECODERS,
                    false);
            int extensionRendererMode =
                    ((TraktApplication) getApplication()).useExtensionRenderers()
                            ? (preferExtensionDecoders ? DefaultRenderersFactory.EXTENSION_RENDERER_MODE_PREFER
                            : DefaultRenderersFactory.EXTENSION_RENDERER_MODE_ON)
                            : DefaultRenderersFactory.EXTENSION_RENDERER_MODE_OFF;
            com.google.android.exoplayer2.DefaultRenderersFactory renderersFactory = new com.google.android.exoplayer2.DefaultRenderersFactory(this,
                    drmSessionManager, extensionRendererMode);

            player = ExoPlayerFactory.newSimpleInstance(renderersFactory, trackSelector);
            player.addListener(eventListener);
            // New players start at normal speed, so the speed button state from a released player
            // doesn't carry over.
            player.setPlaybackParameters(new PlaybackParameters(SPEED_NM, 1.0f));
            player.setPlayWhenReady(shouldAutoPlay);
            playerView.setPlayer(player);
            playerView.setPlaybackPreparer(this);

        }

        // Everything below runs even when the player already existed, so these fields always
        // follow the current intent.
        isTVDB = intent.getBooleanExtra("isTVDB", false);
        mCookie = intent.getStringExtra("cookie");

        mMovieId = intent.getLongExtra(Constants.MOVIE_ID, -1);
        mCurrentSeason = intent.getParcelableExtra(Constants.SEASON_NUMBER);
        mCurrentEpisode = intent.getParcelableExtra(Constants.EPISODE_NUMBER);
        mCountEpisode = intent.getIntExtra(Constants.EPISODE_COUNT, -1);
        mCountSeason = intent.getIntExtra(Constants.SEASON_COUNT, -1);
        mCurrentDuration = intent.getLongExtra(Constants.DURATION_CURRENT, 0);
        year = intent.getStringExtra(Constants.MOVIE_YEAR);
        mType = intent.getIntExtra(Constants.MOVIE_TYPE, 0);
        mEpisodeId = intent.getLongExtra(Constants.EPISODE_ID, -1);
        mMovieCover = intent.getStringExtra(Constants.MOVIE_COVER);
        mMovieThumb = intent.getStringExtra(Constants.MOVIE_THUMB);
        mMovieName = intent.getStringExtra(Constants.MOVIE_TITLE);
        pathUrl = intent.getStringExtra(Constants.PLAY_URL);
        mListLinkPlay = intent.getParcelableArrayListExtra(Constants.PLAY_LIST_URL);
        mUrlSubUnzip = intent.getStringExtra(Constants.SUB_URL);
        mEncodingSub = intent.getStringExtra(Constants.SUB_ENCODING);
        subtitles = intent.getParcelableArrayListExtra(Constants.SUB_LIST_URl);
        seasons = intent.getParcelableArrayListExtra(Constants.TV_SEASONS);
        episodes = intent.getParcelableArrayListExtra(Constants.TV_EPISODES);

        // Movies hide next and previous; episodes show them unless isTVDB is set, and in every
        // case get the episode strip.
        if (mType == 0) {
            imgNext.setVisibility(View.GONE);
            imgPrev.setVisibility(View.GONE);
        } else {
            if (!isTVDB) {
                imgNext.setVisibility(View.VISIBLE);
                imgPrev.setVisibility(View.VISIBLE);
            } else {
                imgNext.setVisibility(View.GONE);
                imgPrev.setVisibility(View.GONE);
            }
            showEpisodeList();
        }

        if (mListLinkPlay != null && mListLinkPlay.size() > 0) {
            imgQuality.setVisibility(View.VISIBLE);
        } else {
            imgQuality.setVisibility(View.GONE);
        }

        request = new io.reactivex.disposables.CompositeDisposable();

        // Without subtitles from the intent, three lookups start: GetSubSceneTask and two
        // external-id lookups, one per preferred subtitle language (mPos 1 and 2). Each result is
        // appended to subtitles and reveals the subtitle button.
        if (subtitles != null && subtitles.size() > 0) {
            imgSub.setVisibility(View.VISIBLE);
        } else {
            imgSub.setVisibility(View.GONE);
            getSubSceneTask();
            getImdbId(1);
            getImdbId(2);
        }

        // No PLAY_URL means the activity was opened with a data URI, for example from another app;
        // its title comes from EXTRA_TITLE when given.
        if (TextUtils.isEmpty(pathUrl)) {
            if (getIntent() != null) {
                String title = intent.getStringExtra(Intent.EXTRA_TITLE);
                if (!TextUtils.isEmpty(title)) {
                    mMovieName = title;
                }
                path = getIntent().getData();
                pathUrl = path.toString();
                play();
            }
        } else {
            path = Uri.parse(pathUrl);
            // Movie resume choice from settings: 0 asks, 1 resumes silently, anything else starts
            // over. Episodes resume silently whenever a saved position exists.
            int continueAction = tinyDB.getInt(Constants.CONTINUE_ACTION_INDEX, 0);
            if (mMovieId != -1) {
                if (mType == 0) {
                    if (databaseHelper.isRecent(String.valueOf(mMovieId))) {
                        mCurrentDuration = databaseHelper.getPlayPos(String.valueOf(mMovieId),
                                String.valueOf(mEpisodeId), mType);
                        if (continueAction == 0) {
                            showDialogRecent();
                        } else if (continueAction == 1) {
                            play();
                        } else {
                            mCurrentDuration = 0;
                            play();
                        }
                    } else {
                        play();
                    }
                } else if (mType == 1) {
                    if (databaseHelper.isRecent(String.valueOf(mMovieId))) {
                        mCurrentDuration = databaseHelper.getPlayPos(String.valueOf(mMovieId),
                                String.valueOf(mEpisodeId), mType);
                    }
                    play();
                } else {
                    play();
                }

            } else {
                play();
            }
        }

        // Episode titles get a zero-padded season and episode, with season 0 shown as 1. Example:
        // season 3, episode 7 fills R.string.title_player with "03" and "07".
        if (!TextUtils.isEmpty(mMovieName)) {
            if (mCurrentSeason != null && mCurrentEpisode != null) {
                int season = mCurrentSeason.getNumber();
                if (season == 0) {
                    season = season + 1;
                }

                String seasons = "";
                if (season <= 9) {
                    seasons = "0" + season;
                } else {
                    seasons = season + "";
                }
                int episode = mCurrentEpisode.getEpisode_number();
                String episodes = "";
                if (episode <= 9) {
                    episodes = "0" + episode;
                } else {
                    episodes = episode + "";
                }

                tvTitleMovie.setText(getResources().getString(R.string.title_player, mMovieName,
                        seasons, episodes));
            } else {
                tvTitleMovie.setText(mMovieName);
            }
        }

        updateButtonVisibilities();
    }

    /**
     * Looks up the external ids of the current title and, given an IMDb id, searches for subtitles
     * with its first two characters dropped (tt1234567 becomes 1234567). mPos 1 reads the first
     * language setting and 2 the second, both defaulting to "eng". For episodes it needs
     * mCurrentEpisode and mCurrentSeason set. The request joins the composite disposable; errors
     * are ignored.
     */
    private void getImdbId(int mPos) {
        String type = "movie";
        if (mType == 1) {
            type = "tv";
            currentEpisodeNumber = mCurrentEpisode.getEpisode_number();
            currentSeasonNumber = mCurrentSeason.getNumber();
        }
        if (mPos == 1) {
            languageId = tinyDB.getStringDefaultValue(Constants.COUNTRY_CODE_ALPHA3, "eng");
        } else {
            languageId = tinyDB.getStringDefaultValue(Constants.COUNTRY_CODE_ALPHA3_TWO, "eng");
        }

        request.add(TraktMovieApi.getExternalIds(getApplicationContext(), type, mMovieId).subscribeOn(io.reactivex
                .schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new io.reactivex.functions.Consumer<JsonElement>() {
            @Override
            public void accept(@io.reactivex.annotations.NonNull JsonElement jsonElement) throws Exception {
                if (jsonElement.getAsJsonObject() != null) {
                    if (jsonElement.getAsJsonObject().has("imdb_id")) {
                        String imdbId = jsonElement.getAsJsonObject().get("imdb_id").getAsString();
                        if (!TextUtils.isEmpty(imdbId) && imdbId.contains("tt")) {
                            String id = imdbId.substring(2, imdbId.length());
                            if (mType == 0) {
                                getOpensubMovies(id, languageId, mPos);
                            } else {
                                getOpensubTvshows(currentSeasonNumber, currentEpisodeNumber, id,
                                        languageId, mPos);
                            }
                        }
                    }
                }
            }
        }, new io.reactivex.functions.Consumer<Throwable>() {
            @Override
            public void accept(@io.reactivex.annotations.NonNull Throwable throwable) throws Exception {

            }
        }));
    }

    /**
     * Wraps one search hit as a Subtitles entry, tagged with mPos as its index and the matching
     * country name setting (first or second, default English).
     */
    private Subtitles createSubTitles(String subName, String urlDl, String subEncoding,
                                      int mPos) {
        String countryName = "";
        if (mPos == 1) {
            countryName = tinyDB.getStringDefaultValue(Constants.COUNTRY_NAME, "English");
        } else {
            countryName = tinyDB.getStringDefaultValue(Constants.COUNTRY_NAME_TWO, "English");
        }

        Subtitles subTitle = new Subtitles();
        subTitle.setUrl(urlDl);
        subTitle.setName(subName);
        subTitle.setIndex(mPos);
        subTitle.setEncoding(subEncoding);
        subTitle.setSource(Constants.OPENSUB_SOURCES);
        subTitle.setCountryName(countryName);
        return subTitle;
    }

    /**
     * Appends one entry, shows the subtitle button and refreshes an open dialog's list. With
     * auto-run on, a first-language result loads the first entry of the whole list, not
     * necessarily the one just added.
     */
    private void addSubTitle(Subtitles subTitle, int mPos) {
        if (subtitles == null) {
            subtitles = new ArrayList<>();
        }
        subtitles.add(subTitle);
        if (subtitles != null && subtitles.size() > 0) {
            if (imgSub != null) {
                imgSub.setVisibility(View.VISIBLE);
            }
            if (subAdapter != null) {
                subAdapter.notifyDataSetChanged();
            }

            if (tinyDB.getBoolean(Constants.AUTO_RUN_SUB) && mPos == 1) {
                subtitleData = subtitles.get(0);
                clickSubLink(subtitleData);
            }
        }
    }

    /**
     * Movie subtitle search: each array item's file name, zip link and encoding become one entry
     * through createSubTitles and addSubTitle. An empty array adds nothing, and errors are
     * ignored.
     */
    private void getOpensubMovies(String imdbId, String languageId, int mPos) {
        request.add(TraktMovieApi.getOpensubMovie(imdbId, languageId).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex
                .android.schedulers.AndroidSchedulers.mainThread()).subscribe(new io.reactivex.functions.Consumer<JsonElement>() {
            @Override
            public void accept(@io.reactivex.annotations.NonNull JsonElement jsonElement) throws Exception {
                com.google.gson.JsonArray array = jsonElement.getAsJsonArray();
                if (array != null && array.size() > 0) {
                    for (int i = 0; i < array.size(); i++) {
                        com.google.gson.JsonObject obj = array.get(i).getAsJsonObject();
                        String subName = obj.get("SubFileName").getAsString();
                        String urlDl = obj.get("ZipDownloadLink").getAsString();
                        String year = obj.get("MovieYear").getAsString();
                        String subEncoding = obj.get("SubEncoding").getAsString();
                        Subtitles sub = createSubTitles(subName, urlDl, subEncoding, mPos);
                        addSubTitle(sub, mPos);
                    }
                }
            }
        }, new io.reactivex.functions.Consumer<Throwable>() {
            @Override
            public void accept(@io.reactivex.annotations.NonNull Throwable throwable) throws Exception {

            }
        }));

    }

    /**
     * Same as getOpensubMovies, but searches by season and episode as well.
     */
    private void getOpensubTvshows(int seasonsNumber, int episodesNumber, String imdbId, String
            languageId, int mPos) {
        request.add(TraktMovieApi.getOpensubTvShow(seasonsNumber, episodesNumber, imdbId, languageId)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new io.reactivex.functions.Consumer<JsonElement>
                        () {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull JsonElement jsonElement) throws Exception {
                        com.google.gson.JsonArray array = jsonElement.getAsJsonArray();
                        if (array != null && array.size() > 0) {
                            for (int i = 0; i < array.size(); i++) {
                                com.google.gson.JsonObject obj = array.get(i).getAsJsonObject();
                                String subName = obj.get("SubFileName").getAsString();
                                String urlDl = obj.get("ZipDownloadLink").getAsString();
                                String year = obj.get("MovieYear").getAsString();
                                String subEncoding = obj.get("SubEncoding").getAsString();
                                Subtitles sub = createSubTitles(subName, urlDl, subEncoding, mPos);
                                addSubTitle(sub, mPos);
                            }
                        }
                    }
                }, new io.reactivex.functions.Consumer<Throwable>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull Throwable throwable) throws Exception {

                    }
                }));
    }

    private ProgressDialog pDialog;


    /**
     * Runs GetOpenSubTask for the current title and appends all results at once, with the same
     * auto-run rule as addSubTitle. For episodes, season 0 is sent as 1.
     */
    private void getSubOpenSub(int mPos) {
        GetOpenSubTask getOpenSubTask = new GetOpenSubTask(year, mMovieName, mType, new
                GetOpenSubListener() {
                    @Override
                    public void getSubOpenSubSuccess(ArrayList<Subtitles> listSub) {
                        if (subtitles == null) {
                            subtitles = new ArrayList<>();
                        }
                        subtitles.addAll(listSub);
                        if (subtitles != null && subtitles.size() > 0) {
                            if (imgSub != null) {
                                imgSub.setVisibility(View.VISIBLE);
                            }
                            if (subAdapter != null) {
                                subAdapter.notifyDataSetChanged();
                            }

                            if (tinyDB.getBoolean(Constants.AUTO_RUN_SUB) && mPos == 1) {
                                subtitleData = subtitles.get(0);
                                clickSubLink(subtitleData);
                            }
                        }
                    }
                }, getApplicationContext());
        getOpenSubTask.setmPos(mPos);
        if (mType == 1) {
            if (mCurrentEpisode != null) {
                getOpenSubTask.setCurrentEpisode(mCurrentEpisode.getEpisode_number());
            }

            if (mCurrentSeason != null) {
                int season = mCurrentSeason.getNumber();
                if (season == 0) {
                    season = season + 1;
                }
                getOpenSubTask.setCurretnSeason(season);
            }
        }
        getOpenSubTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    /**
     * Runs GetSubSceneTask for the current title. Each result is posted with runOnUiThread before
     * the list and views are touched. For episodes, a missing or zero season is sent as 1.
     */
    private void getSubSceneTask() {
        GetSubSceneTask subSceneTask = new GetSubSceneTask(getApplicationContext(), year,
                mType, mMovieName, new GetSubsceneListener() {
            @Override
            public void getSubSceneSuccess(final Subtitles subtitles) {
                PlayerActivityVer2.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (PlayerActivityVer2.this.subtitles == null) {
                            PlayerActivityVer2.this.subtitles = new ArrayList<>();
                        }
                        PlayerActivityVer2.this.subtitles.add(subtitles);
                        if (PlayerActivityVer2.this.subtitles != null && PlayerActivityVer2.this
                                .subtitles.size() > 0) {
                            if (imgSub != null) {
                                imgSub.setVisibility(View.VISIBLE);
                            }

                            if (subAdapter != null) {
                                subAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                });

            }
        });
        if (mType == 1 && mCurrentEpisode != null) {
            subSceneTask.setCurrentEpisode(mCurrentEpisode.getEpisode_number());
            int season = 0;
            if (mCurrentSeason != null) {
                season = mCurrentSeason.getNumber();
            }
            if (season == 0) {
                season = season + 1;
            }
            subSceneTask.setCurrentSeason(season);
        }
        subSceneTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    /**
     * Every second while a player exists: stores the position in mCurrentDuration, shows it, and
     * sets the seek bar as percentages of mCountDuration. Example: at 30 s of 120 s with 45 s
     * buffered, progress 25 and secondary 37. It stops re-posting once player is null; STATE_ENDED
     * also removes it.
     */
    private Runnable progressRunable = new Runnable() {
        @Override
        public void run() {
            if (player != null) {
                mCurrentDuration = player.getCurrentPosition();
                long videoBufferedPosition = player.getBufferedPosition();

                tvStart.setText(Utils.formatTime((int) mCurrentDuration));

                float perCurrent = (mCurrentDuration / (float) mCountDuration) * 100;
                float perBuffer = (videoBufferedPosition / (float) mCountDuration) * 100;
                sbProgress.setProgress((int) perCurrent);
                sbProgress.setSecondaryProgress((int) perBuffer);
                if (progressHandler != null) {
                    progressHandler.postDelayed(this, 1000);
                }
            }
        }
    };


    /**
     * Main-thread handler created with the activity; runSub is posted on it.
     */
    private Handler subtitleHander = new Handler();

    private void checkLink() {
        play();
    }

    /**
     * Parses a local SRT file into subtitleTimedText off the main thread, then posts runSub to
     * start the caption loop. Without a given encoding, Utils.getEncodingCharset detects one from
     * the file. An empty path does nothing; any exception is logged and leaves the earlier
     * captions in place.
     */
    public class SubtitleAsyncTask extends AsyncTask<Void, Void, Void> {

        private String subtitleURL;
        private String mEncoding;

        SubtitleAsyncTask(String subtitleURL, String mEncoding) {
            this.subtitleURL = subtitleURL;
            this.mEncoding = mEncoding;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            boolean isFile = false;
            if (!TextUtils.isEmpty(subtitleURL)) {
                isFile = true;
            }
            try {
                if (isFile) {
                    File file = new File(subtitleURL);
                    URL subUrl = file.toURI().toURL();

                    String encoding = mEncoding;
                    if (TextUtils.isEmpty(encoding)) {
                        encoding = Utils.getEncodingCharset(subUrl);
                    }
                    FormatSRT srt = new FormatSRT();
                    subtitleTimedText = srt.parseFile("", subUrl.openStream(), encoding);
                    subtitleHander.post(runSub);
                }
            } catch (Exception e) {
                Log.e(getClass().getName(), e.getMessage(), e);
            }

            return null;
        }
    }

    /**
     * Returns the extension of the URL's path including the dot, or an empty string without one.
     * Example: a path /video/movie.m3u8 with a query gives ".m3u8", since the query is not part of
     * the path. A dot only in a folder name yields everything after that dot.
     */
    public String getExtension(String url) {
        String ext = "";
        String urlPath = Uri.parse(url).getPath();
        if (urlPath != null && urlPath.contains(".")) {
            int dotPos = urlPath.lastIndexOf(".");
            ext = urlPath.substring(dotPos);
        }
        return ext;
    }

    /**
     * Builds a media source for path and prepares the player. The extension defaults to ".mp4" so
     * unknown URLs use the progressive extractor. If reading storage still needs permission,
     * nothing plays now; onRequestPermissionsResult calls initializePlayer once it is granted.
     */
    private void play() {

        mediaDataSourceFactory = buildDataSourceFactory(true);
        String ex = ".mp4";
        try {
            ex = getExtension(pathUrl);
        } catch (StringIndexOutOfBoundsException e) {

        }

        if (TextUtils.isEmpty(ex)) {
            ex = ".mp4";
        }
        // Util.maybeRequestReadExternalStoragePermission returns true when it had to ask, which
        // skips preparation for now.
        if (!Util.maybeRequestReadExternalStoragePermission(this, new Uri[]{path})) {
            com.google.android.exoplayer2.source.MediaSource mediaSource = buildMediaSource(path, ex, mainHandler, new MediaSourceEventListener() {
                @Override
                public void onLoadStarted(DataSpec dataSpec, int dataType, int trackType, com.google.android
                        .exoplayer2.Format trackFormat, int trackSelectionReason, Object trackSelectionData,
                                          long mediaStartTimeMs, long mediaEndTimeMs, long
                                                  elapsedRealtimeMs) {

                }

                @Override
                public void onLoadCompleted(DataSpec dataSpec, int dataType, int trackType, com.google
                        .android.exoplayer2.Format trackFormat, int trackSelectionReason, Object
                        trackSelectionData, long mediaStartTimeMs, long mediaEndTimeMs, long
                                                    elapsedRealtimeMs, long loadDurationMs, long
                                                    bytesLoaded) {

                }

                @Override
                public void onLoadCanceled(DataSpec dataSpec, int dataType, int trackType, com.google
                        .android.exoplayer2.Format trackFormat, int trackSelectionReason, Object
                        trackSelectionData, long mediaStartTimeMs, long mediaEndTimeMs, long
                                                   elapsedRealtimeMs, long loadDurationMs, long
                                                   bytesLoaded) {

                }

                @Override
                public void onLoadError(DataSpec dataSpec, int dataType, int trackType, com.google
                        .android.exoplayer2.Format trackFormat, int trackSelectionReason, Object
                        trackSelectionData, long mediaStartTimeMs, long mediaEndTimeMs, long
                                                elapsedRealtimeMs, long loadDurationMs, long
                                                bytesLoaded, IOException error, boolean wasCanceled) {

                }

                @Override
                public void onUpstreamDiscarded(int trackType, long mediaStartTimeMs, long
                        mediaEndTimeMs) {

                }

                @Override
                public void onDownstreamFormatChanged(int trackType, com.google.android.exoplayer2
                        .Format trackFormat, int trackSelectionReason, Object trackSelectionData, long
                                                              mediaTimeMs) {

                }
            });

            // With a saved position the player seeks first and prepares without resetting the
            // position; otherwise prepare resets to the start. Example: mCurrentDuration 90000
            // resumes at 90 s.
            if (player != null) {
                boolean haveResumePosition = true;
                if (mCurrentDuration > 0) {
                    player.seekTo(mCurrentDuration);
                    haveResumePosition = false;
                }
                player.prepare(mediaSource, haveResumePosition, true);
                // A subtitle path from the intent or a first-language download is parsed again for
                // each prepared source.
                if (!TextUtils.isEmpty(mUrlSubUnzip)) {
                    sbSubtitleAsyncTask = new SubtitleAsyncTask(mUrlSubUnzip, mEncodingSub);
                    sbSubtitleAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }
            inErrorState = false;
        }
    }

    private SubtitleAsyncTask sbSubtitleAsyncTask;

    //Banner Amz
    private void loadBanner() {

        // Amazon banner: 728x90 on a TV, 320x50 elsewhere. A failed load moves on to
        // loadbannerApplovin.
        AdSize adSize;

        if (Utils.isDirectTv(getApplicationContext())) {
            adSize = AdSize.SIZE_728x90;
        } else {
            adSize = AdSize.SIZE_320x50;
        }
        adView = new AdLayout(this, adSize);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams
                .MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        adView.setLayoutParams(params);
        bannerContainer.addView(adView);
        adView.setListener(new AdListener() {
            @Override
            public void onAdLoaded(Ad ad, com.amazon.device.ads.AdProperties adProperties) {

            }

            @Override
            public void onAdFailedToLoad(Ad ad, com.amazon.device.ads.AdError adError) {
                loadbannerApplovin();
            }

            @Override
            public void onAdExpanded(Ad ad) {

            }

            @Override
            public void onAdCollapsed(Ad ad) {

            }

            @Override
            public void onAdDismissed(Ad ad) {

            }
        });

        adView.loadAd();
    }

    final void loadBannerStartApp() {

    }

    /**
     * Looks for a subtitle file beside a local video path; http paths are skipped.
     */
    private void openSubInFolder(String subtitles) {
        if (!TextUtils.isEmpty(subtitles) && !subtitles.startsWith("http")) {
            File sub = checkSub(subtitles);
            if (sub != null) {
                String pathSub = sub.getAbsolutePath();
                runSubFromFile(pathSub);
            }
        }
    }

    /**
     * Returns the first .srt or .vtt file in the same folder as the given file, or null when the
     * path is empty, the file is missing or no such file is there.
     */
    private File checkSub(String mPathVideo) {
        File video = null;
        if (!TextUtils.isEmpty(mPathVideo)) {
            video = new File(mPathVideo);
        }

        if (video != null && video.exists()) {
            File[] files = video.getParentFile().listFiles();
            for (File file : files) {
                if (file.getAbsolutePath().endsWith(".srt") || file.getAbsolutePath().endsWith(".vtt")) {
                    return file;
                }
            }
        }
        return null;
    }

    /**
     * Chooses the source type from the extension: DASH, SmoothStreaming and HLS get their manifest
     * sources, anything else a progressive ExtractorMediaSource. A type outside these four throws
     * IllegalStateException. Manifests load through a factory without the bandwidth meter; media
     * chunks use mediaDataSourceFactory.
     */
    private com.google.android.exoplayer2.source.MediaSource buildMediaSource(Uri uri, String overrideExtension,
                                                               @android.support.annotation.Nullable Handler handler,
                                                               @android.support.annotation.Nullable MediaSourceEventListener listener) {
        // play() passes the extension with its dot, so the name becomes for example "..m3u8";
        // inferContentType reads the name's ending, which the extra dot leaves unchanged.
        int type = TextUtils.isEmpty(overrideExtension) ? Util.inferContentType(uri) : Util
                .inferContentType("." + overrideExtension);
        switch (type) {
            case C.TYPE_DASH:
                return new com.google.android.exoplayer2.source.dash.DashMediaSource.Factory(
                        new com.google.android.exoplayer2.source.dash.DefaultDashChunkSource.Factory(mediaDataSourceFactory),
                        buildDataSourceFactory(false)).createMediaSource(uri, handler, listener);
            case C.TYPE_SS:
                return new com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource.Factory(
                        new com.google.android.exoplayer2.source.smoothstreaming.DefaultSsChunkSource.Factory(mediaDataSourceFactory),
                        buildDataSourceFactory(false)).createMediaSource(uri, handler, listener);
            case C.TYPE_HLS:
                return new com.google.android.exoplayer2.source.hls.HlsMediaSource.Factory(mediaDataSourceFactory)
                        .createMediaSource(uri, handler, listener);
            case C.TYPE_OTHER:
                return new com.google.android.exoplayer2.source.ExtractorMediaSource.Factory(mediaDataSourceFactory).createMediaSource(uri,
                        handler, listener);
            default: {
                throw new IllegalStateException("Unsupported type: " + type);
            }
        }
    }

    /**
     * Builds a DRM session manager that fetches licenses from licenseUrl over HTTP.
     * keyRequestPropertiesArray holds name/value pairs in order, and an odd last element is
     * ignored. Example: {"A","1","B","2"} sets A=1 and B=2.
     */
    private com.google.android.exoplayer2.drm.DrmSessionManager<FrameworkMediaCrypto> buildDrmSessionManagerV18(UUID
                                                                                     uuid, String licenseUrl,
                                                                             String[] keyRequestPropertiesArray, boolean multiSession) throws
            com.google.android.exoplayer2.drm.UnsupportedDrmException {
        com.google.android.exoplayer2.drm.HttpMediaDrmCallback drmCallback = new com.google.android.exoplayer2.drm.HttpMediaDrmCallback(licenseUrl,
                buildHttpDataSourceFactory(false));
        if (keyRequestPropertiesArray != null) {
            for (int i = 0; i < keyRequestPropertiesArray.length - 1; i += 2) {
                drmCallback.setKeyRequestProperty(keyRequestPropertiesArray[i],
                        keyRequestPropertiesArray[i + 1]);
            }
        }
        return new com.google.android.exoplayer2.drm.DefaultDrmSessionManager<>(uuid, com.google.android.exoplayer2.drm.FrameworkMediaDrm
                .newInstance(uuid), drmCallback, null, mainHandler,
                new com.google.android.exoplayer2.drm.DefaultDrmSessionManager.EventListener() {
                    @Override
                    public void onDrmKeysLoaded() {

                    }

                    @Override
                    public void onDrmSessionManagerError(Exception e) {

                    }

                    @Override
                    public void onDrmKeysRestored() {

                    }

                    @Override
                    public void onDrmKeysRemoved() {

                    }
                }, multiSession);
    }

    /**
     * Keeps whether playback was running and the resume point, then releases and clears the player
     * and its track selection so initializePlayer builds fresh ones.
     */
    private void releasePlayer() {
        if (player != null) {
            shouldAutoPlay = player.getPlayWhenReady();
            updateResumePosition();
            player.release();
            player = null;
            trackSelector = null;
            trackSelectionHelper = null;
        }
    }

    /**
     * The content position is clamped so it never goes below zero.
     */
    private void updateResumePosition() {
        resumeWindow = player.getCurrentWindowIndex();
        resumePosition = Math.max(0, player.getContentPosition());
    }

    private void clearResumePosition() {
        // Unset index and unset time
        resumeWindow = -1;
        resumePosition = C.TIME_UNSET;
    }

    /**
     * Returns a new DataSource factory.
     *
     * @param useBandwidthMeter Whether to set {@link #BANDWIDTH_METER} as a listener to the new
     *                          DataSource factory.
     * @return A new DataSource factory.
     */
    private DataSource.Factory buildDataSourceFactory(boolean useBandwidthMeter) {
        return ((TraktApplication) getApplication()).buildDataSourceFactory(
                useBandwidthMeter ? BANDWIDTH_METER : null, mCookie);
    }

    /**
     * Returns a new HttpDataSource factory.
     *
     * @param useBandwidthMeter Whether to set {@link #BANDWIDTH_METER} as a listener to the new
     *                          DataSource factory.
     * @return A new HttpDataSource factory.
     */
    private HttpDataSource.Factory buildHttpDataSourceFactory(boolean useBandwidthMeter) {
        return ((TraktApplication) getApplication()).buildHttpDataSourceFactory(
                useBandwidthMeter ? BANDWIDTH_METER : null, mCookie);
    }

    // User controls

    private void updateButtonVisibilities() {

        if (player == null) {
            return;
        }

        MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();
        if (mappedTrackInfo == null) {
            return;
        }

        for (int i = 0; i < mappedTrackInfo.length; i++) {
            TrackGroupArray trackGroups = mappedTrackInfo.getTrackGroups(i);
            if (trackGroups.length != 0) {
                Button button = new Button(this);
                int label;
                switch (player.getRendererType(i)) {
                    case C.TRACK_TYPE_AUDIO:
                        label = R.string.audio;
                        break;
                    case C.TRACK_TYPE_VIDEO:
                        label = R.string.video;
                        break;
                    case C.TRACK_TYPE_TEXT:
                        label = R.string.text;
                        break;
                    default:
                        continue;
                }
                button.setText(label);
                button.setTag(i);
                button.setOnClickListener(this);
            }
        }
    }

    /**
     * Shows the control layers and schedules auto-hide. When locked, only the lock icon appears,
     * so it can still be unlocked.
     */
    private void showControls() {
        if (!tinyDB.getBoolean(Constants.LOCK)) {
            vTop.setVisibility(View.VISIBLE);
            vBottomOne.setVisibility(View.VISIBLE);
            tvSpeed.setVisibility(View.VISIBLE);
            imgLock.setVisibility(View.VISIBLE);
            rcEpisode.setVisibility(View.VISIBLE);
            autoHideControl();
        } else {
            vTop.setVisibility(View.GONE);
            vBottomOne.setVisibility(View.GONE);
            tvSpeed.setVisibility(View.GONE);
            rcEpisode.setVisibility(View.GONE);
            imgLock.setVisibility(View.VISIBLE);
            autoHideControl();
        }
    }

    /**
     * Hides every control layer, clears the seek baseline and cancels a pending auto-hide.
     */
    private void hideControls() {
        vTop.setVisibility(View.GONE);
        vBottomOne.setVisibility(View.GONE);
        tvSpeed.setVisibility(View.GONE);
        rcEpisode.setVisibility(View.GONE);
        imgLock.setVisibility(View.GONE);
        startTimeSeek = 0;
        if (hideControlHandler != null && hideControlRunable != null) {
            hideControlHandler.removeCallbacks(hideControlRunable);
        }
    }

    private void showToast(int messageId) {
        showToast(getString(messageId));
    }

    private void showToast(String message) {
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
    }

    /**
     * Reuses this activity for a new title: releases the current player and resets resume data,
     * then stores the intent so initializePlayer reads it when onResume rebuilds the player.
     */
    @Override
    public void onNewIntent(Intent intent) {
        releasePlayer();
        shouldAutoPlay = true;
        clearResumePosition();
        setIntent(intent);
    }

    /**
     * Result of the storage request made from play(): granted rebuilds through initializePlayer,
     * denied shows a toast and closes the player. Only the first result is checked.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @android.support.annotation.NonNull String[] permissions,
                                           @android.support.annotation.NonNull int[] grantResults) {
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            initializePlayer();
        } else {
            showToast(R.string.storage_permission_denied);
            finish();
        }
    }

    /**
     * Called by PlayerView when it wants playback prepared again.
     */
    @Override
    public void preparePlayback() {
        initializePlayer();
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onVisibilityChange(int visibility) {
    }

    /**
     * Player callbacks: track checks, state handling and error recovery, registered in
     * initializePlayer and removed in onDestroy.
     */
    private Player.EventListener eventListener = new Player.EventListener() {

        @Override
        public void onLoadingChanged(boolean isLoading) {
            // Do nothing.
        }

        @Override
        public void onPositionDiscontinuity(int reason) {
            if (inErrorState) {
                // Keep the resume position in sync with seeks made while in the error state.
                updateResumePosition();
            }
        }

        @Override
        public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
            // Do nothing.
        }

        @Override
        public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
            // Do nothing.
        }

        @Override
        public void onSeekProcessed() {

        }

        @Override
        public void onRepeatModeChanged(int repeatMode) {

        }

        @Override
        public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

        }

        // Warns about unsupported tracks once per new track group set: a toast for video, a dialog
        // offering another app for audio.
        @Override
        public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
            updateButtonVisibilities();
            if (trackGroups != lastSeenTrackGroupArray) {
                MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();
                if (mappedTrackInfo != null) {
                    if (mappedTrackInfo.getTrackTypeRendererSupport(C.TRACK_TYPE_VIDEO)
                            == MappingTrackSelector.MappedTrackInfo.RENDERER_SUPPORT_UNSUPPORTED_TRACKS) {
                        showToast(R.string.error_unsupported_video);
                    }
                    if (mappedTrackInfo.getTrackTypeRendererSupport(C.TRACK_TYPE_AUDIO)
                            == MappingTrackSelector.MappedTrackInfo.RENDERER_SUPPORT_UNSUPPORTED_TRACKS) {
                        showDialogNotSupportAudio();
                    }
                }
                lastSeenTrackGroupArray = trackGroups;
            }
        }

        // ENDED shows controls, stops the progress loop, shows the replay icon and, for episodes,
        // the Up Next overlay with its countdown. READY takes the duration, hides loading and the
        // banner, schedules auto-hide and starts progressRunable. Any other state, such as idle or
        // buffering, shows the loading spinner.
        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            if (playbackState == Player.STATE_ENDED) {
                showControls();
                loading.setVisibility(View.GONE);
                progressHandler.removeCallbacks(progressRunable);
                if (imgPlayPause != null) {
                    imgPlayPause.setImageResource(R.drawable.ic_replay_white_36dp);
                }

                if (mType == 1) {
                    if (vNextUp != null) {
                        if (vNextUp.getVisibility() == View.GONE) {
                            hideControls();
                            vNextUp.setVisibility(View.VISIBLE);
                        }
                    }
                    handlerLoadNext.post(loadNextRunable);
                }

            } else if (playbackState == Player.STATE_READY) {
                loading.setVisibility(View.GONE);
                if (player != null) {
                    mCountDuration = player.getDuration();
                    sbProgress.setMax(100);
                    tvEnd.setText(Utils.formatTime((int) mCountDuration));
                    if (imgPlayPause != null) {
                        imgPlayPause.setImageResource(R.drawable.ic_pause_white);
                    }

                    if (bannerContainer != null) {
                        bannerContainer.setVisibility(View.GONE);
                    }
                    autoHideControl();
                }

                progressHandler.post(progressRunable);
            } else {
                loading.setVisibility(View.VISIBLE);
            }
        }

        // Maps renderer failures to decoder messages and source failures to a "Link not ready"
        // toast. A behind-live-window error clears the resume point and calls initializePlayer,
        // which plays the intent source again; other errors keep the position and show the
        // controls.
        @Override
        public void onPlayerError(ExoPlaybackException e) {
            String errorString = null;
            if (e.type == ExoPlaybackException.TYPE_RENDERER) {
                Exception cause = e.getRendererException();
                if (cause instanceof com.google.android.exoplayer2.mediacodec.MediaCodecRenderer.DecoderInitializationException) {
                    // Special case for decoder initialization failures.
                    com.google.android.exoplayer2.mediacodec.MediaCodecRenderer.DecoderInitializationException decoderInitializationException =
                            (com.google.android.exoplayer2.mediacodec.MediaCodecRenderer.DecoderInitializationException) cause;
                    if (decoderInitializationException.decoderName == null) {
                        if (decoderInitializationException.getCause() instanceof com.google.android
                                .exoplayer2.mediacodec.MediaCodecUtil.DecoderQueryException) {
                            errorString = getString(R.string.error_querying_decoders);
                        } else if (decoderInitializationException.secureDecoderRequired) {
                            errorString = getString(R.string.error_no_secure_decoder,
                                    decoderInitializationException.mimeType);
                        } else {
                            errorString = getString(R.string.error_no_decoder,
                                    decoderInitializationException.mimeType);
                        }
                    } else {
                        errorString = getString(R.string.error_instantiating_decoder,
                                decoderInitializationException.decoderName);
                    }
                }
            } else if (e.type == ExoPlaybackException.TYPE_SOURCE) {
                showToast("Link not ready");
            }
            if (errorString != null) {
                showToast(errorString);
            }
            inErrorState = true;
            if (isBehindLiveWindow(e)) {
                clearResumePosition();
                initializePlayer();
            } else {
                updateResumePosition();
                updateButtonVisibilities();
                showControls();
            }
        }

    };

    /**
     * Walks the source exception's cause chain looking for BehindLiveWindowException; errors of
     * any other type return false at once.
     */
    private static boolean isBehindLiveWindow(ExoPlaybackException e) {
        if (e.type != ExoPlaybackException.TYPE_SOURCE) {
            return false;
        }
        Throwable cause = e.getSourceException();
        while (cause != null) {
            if (cause instanceof com.google.android.exoplayer2.source.BehindLiveWindowException) {
                return true;
            }
            cause = cause.getCause();
        }
        return false;
    }

    /**
     * Must return true so the detector keeps delivering scroll events for this gesture.
     */
    @Override
    public boolean onDown(MotionEvent motionEvent) {
        return true;
    }

    @Override
    public void onShowPress(MotionEvent motionEvent) {

    }

    /**
     * A tap toggles the controls and system bars.
     */
    @Override
    public boolean onSingleTapUp(MotionEvent motionEvent) {
        toggleControlsVisibility();
        return false;
    }

    /**
     * Handles drags while unlocked. The first event of a gesture resets the baseline volume,
     * brightness and action; the first move then fixes the action for the rest of the gesture.
     * Horizontal drags seek; vertical drags change volume on the right half of the screen and
     * brightness on the left.
     */
    @Override
    public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent2, float distanceX,
                            float distanceY) {
        if (!tinyDB.getBoolean(Constants.LOCK)) {
            // motionEvent is the gesture's down event, so a different position means a new gesture
            // has started.
            if (p1X != motionEvent.getX() || p1Y != motionEvent.getY()) {
                p1X = motionEvent.getX();
                p1Y = motionEvent.getY();

                volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                // A negative window brightness means the system value is in use, so it is read
                // from settings (0–255) and scaled to 0–1. Example: 153 gives 0.6.
                if (layoutParams.screenBrightness < 0) {
                    brightness = Settings.System.getInt(getContentResolver(),
                            Settings.System.SCREEN_BRIGHTNESS, 0) / 255.0f;
                } else {
                    brightness = layoutParams.screenBrightness;
                }

                mSwipeAction = mSwipeAction.NONE;
                startTimeSeek = 0;
            }

            float startX = motionEvent.getX();
            float startY = motionEvent.getY();
            float x = motionEvent2.getX();
            float y = motionEvent2.getY();

            if (mSwipeAction == SwipeAction.NONE) {
                int swipeType;

                // Vertical when |dx| < √3·|dy|, that is within 60 degrees of vertical; horizontal
                // only within 30 degrees of horizontal. Example: dx 50 and dy 40 give 50 < 69.3,
                // so the drag counts as vertical.
                if (Math.abs(x - startX) < Math.sqrt(3) * Math.abs
                        (y - startY)) { // vertical
                    if (y > startY) {
                        swipeType = SWIPE_TO_BOTTOM;
                    } else {
                        swipeType = SWIPE_TO_TOP;
                    }
                } else {   // horizontal
                    if (x > startX) {
                        swipeType = SWIPE_TO_RIGHT;
                    } else {
                        swipeType = SWIPE_TO_LEFT;
                    }
                }

                if (swipeType == SWIPE_TO_RIGHT || swipeType == SWIPE_TO_LEFT) {
                    mSwipeAction = mSwipeAction.SEEK;
                    seek(startX, x);
                } else {
                    if (startX > Utils.getWidthScreen(this) / 2.0f) {
                        mSwipeAction = mSwipeAction.CHANGE_VOLUME;
                        changeVolumn(startY, y);
                    } else {
                        mSwipeAction = mSwipeAction.CHANGE_BRIGHTNESS;
                        changeBrightness(startY, y);
                    }
                }
            } else {
                if (mSwipeAction == mSwipeAction.CHANGE_BRIGHTNESS) {
                    changeBrightness(startY, y);
                } else if (mSwipeAction == mSwipeAction.CHANGE_VOLUME) {
                    changeVolumn(startY, y);
                } else if (mSwipeAction == mSwipeAction.SEEK) {
                    seek(startX, x);
                }
            }
        }

        return false;
    }

    @Override
    public void onLongPress(MotionEvent motionEvent) {

    }

    @Override
    public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
        return false;
    }

    /**
     * Cancels a pending auto-hide, then either closes an open subtitle-delay panel along with the
     * controls, or toggles controls and system bars together.
     */
    private void toggleControlsVisibility() {
        if (hideControlHandler != null && hideControlRunable != null) {
            hideControlHandler.removeCallbacks(hideControlRunable);
        }

        if (vTimeSub != null) {
            if (vTimeSub.getVisibility() == View.VISIBLE) {
                vTimeSub.setVisibility(View.GONE);
                vActionDelay.setVisibility(View.GONE);
                hideControls();
            } else {
                showHideControl();
            }
        } else {
            showHideControl();
        }
    }

    private void showHideControl() {
        if (imgLock != null) {
            if (imgLock.getVisibility() == View.VISIBLE) {
                hideControls();
                hideStatusBarAndNavigation();
            } else {
                showControls();
                showStatusBarAndNavigation();
            }
        }
    }

    /**
     * XOR clears fullscreen, hide-navigation and layout-stable when they are set, as
     * hideStatusBarAndNavigation leaves them, and would set any that are clear. Sticky immersive
     * is added back on KitKat and later.
     */
    private void showStatusBarAndNavigation() {
        int uiOptions = getWindow().getDecorView().getSystemUiVisibility();

        uiOptions = uiOptions ^ View.SYSTEM_UI_FLAG_FULLSCREEN ^ View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                ^ View.SYSTEM_UI_FLAG_LAYOUT_STABLE;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            uiOptions = uiOptions | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }

        getWindow().getDecorView().setSystemUiVisibility(uiOptions);
    }

    /**************************************************** Hide Control ****************************************************/
    private Handler hideControlHandler;
    /**
     * Runs 11 s after the controls appear unless hideControls or a toggle removes it first.
     */
    private Runnable hideControlRunable = new Runnable() {
        @Override
        public void run() {
            hideControls();
            hideStatusBarAndNavigation();
        }
    };

    /**
     * Schedules hiding after 11 s. For episodes it isn't scheduled while the episode strip has
     * focus, so browsing isn't cut short. Earlier posts are not removed here.
     */
    private void autoHideControl() {
        if (mType == 1) {
            if (rcEpisode != null && !rcEpisode.isFocused()) {
                if (hideControlHandler != null && hideControlRunable != null) {
                    hideControlHandler.postDelayed(hideControlRunable, 11000);
                }
            }
        } else {
            if (hideControlHandler != null && hideControlRunable != null) {
                hideControlHandler.postDelayed(hideControlRunable, 11000);
            }
        }
    }

    /**************************************************** Hide Control after Swipe ****************************************************/

    private Handler mHideAfterSwipeAction = new Handler();
    /**
     * Two seconds after a swipe or arrow seek ends: clears the action and seek baseline and hides
     * the overlay.
     */
    private Runnable mRunnableHideAfterSwipeAction = new Runnable() {
        @Override
        public void run() {
            mSwipeAction = mSwipeAction.NONE;
            startTimeSeek = 0;

            if (vertical_progress_bar_volumn != null) {
                vertical_progress_bar_volumn.setVisibility(View.GONE);
            }

            if (mLabelActionSwipe != null) {
                mLabelActionSwipe.setVisibility(View.GONE);
            }

            if (tvTimeSeek != null) {
                tvTimeSeek.setVisibility(View.GONE);
            }
            if (tvTimeSeekTo != null) {
                tvTimeSeekTo.setVisibility(View.GONE);
            }
        }
    };

    private void delayActionAfterSwipe() {
        mHideAfterSwipeAction.postDelayed(mRunnableHideAfterSwipeAction, 2000);
    }

    /**
     * Formats milliseconds as a signed time, H:MM:SS with hours or MM:SS without. Example: 75000
     * gives "+01:15" and -3723000 gives "-1:02:03". Zero, and a day or more, give "00:00" with no
     * sign; callers strip "+" when showing an absolute time.
     */
    private String getLabelTime(int msTime) {
        boolean isNegative = false;

        if (msTime < 0) {
            isNegative = true;
        }

        msTime = Math.abs(msTime);

        // Only times shorter than one day are formatted
        if (msTime > 0 && msTime < 86400000) {
            StringBuilder mFormatBuilder;
            Formatter mFormatter;

            int totalSeconds = msTime / 1000;

            int seconds = totalSeconds % 60;
            int minutes = (totalSeconds / 60) % 60;
            int hours = totalSeconds / 3600;
            mFormatBuilder = new StringBuilder();
            mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());
            String strTime;
            if (hours > 0) {
                strTime = mFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
            } else {
                strTime = mFormatter.format("%02d:%02d", minutes, seconds).toString();
            }

            return (isNegative ? "-" : "+") + strTime;
        } else {
            return "00:00";
        }
    }

    private float brightness;

    private AudioManager audioManager;
    private int volume;
    private WindowManager.LayoutParams layoutParams;
    private int maxVolume;

    /**
     * Sets volume from a vertical drag, measured from the volume at gesture start: every 30 px is
     * one span, span being maxVolume / 15. Example: max 15 and volume 5, a drag up 90 px gives 8.
     * The result is clamped to 0..maxVolume. With maxVolume under 15 the span is 0, so the volume
     * stays put and the label isn't updated.
     */
    private void changeVolumn(float startY, float y) {
        int span = maxVolume / 15;

        mLabelActionSwipe.setVisibility(View.VISIBLE);
        vertical_progress_bar_volumn.setVisibility(View.VISIBLE);

        Drawable ol = getResources().getDrawable(R.drawable.vertical_progress_bar_volumn);
        vertical_progress_bar_volumn.setProgressDrawable(ol);
        vertical_progress_bar_volumn.setMax(15);

        int newVolume;

        if (y < startY) {
            newVolume = (int) (volume + (startY - y) / 30.0f * span);
        } else {
            newVolume = (int) (volume - (y - startY) / 30.0f * span);
        }

        if (newVolume < 0) {
            newVolume = 0;
        }

        if (newVolume > maxVolume) {
            newVolume = maxVolume;
        }

        if (newVolume == 0) {
            imgVolume.setActivated(false);
            mLabelActionSwipe.setCompoundDrawablesWithIntrinsicBounds(
                    getResources().getDrawable(R.drawable.ic_volume_off_white_48dp), null, null, null);
        } else {
            imgVolume.setActivated(true);
            mLabelActionSwipe.setCompoundDrawablesWithIntrinsicBounds(
                    getResources().getDrawable(R.drawable.ic_volume_up_white_48dp), null, null, null);
        }

        if (span != 0) {
            mLabelActionSwipe.setText(newVolume / span + "");
            vertical_progress_bar_volumn.setProgress(newVolume / span);
        }
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, newVolume, AudioManager
                .FLAG_REMOVE_SOUND_AND_VIBRATE);

    }

    /**
     * Sets window brightness from a vertical drag: the starting brightness in percent plus one
     * point per 6 px upward, clamped to 0–100. Example: 0.5 and 120 px up give 70, the high icon,
     * label 7 and screenBrightness 0.7. The icon changes below 40 and below 70.
     */
    private void changeBrightness(float startY, float y) {
        mLabelActionSwipe.setVisibility(View.VISIBLE);
        vertical_progress_bar_volumn.setVisibility(View.VISIBLE);
        Drawable ol = getResources().getDrawable(R.drawable.vertical_progress_bar);
        vertical_progress_bar_volumn.setProgressDrawable(ol);
        vertical_progress_bar_volumn.setMax(100);

        int newBrightness = (int) ((int) (brightness * 100) + (startY - y) / 6.0f);

        if (newBrightness < 0) {
            newBrightness = 0;
        }

        if (newBrightness > 100) {
            newBrightness = 100;
        }

        if (newBrightness < 40) {
            mLabelActionSwipe.setCompoundDrawablesWithIntrinsicBounds(
                    getResources().getDrawable(R.drawable.ic_brightness_low_white_48dp), null, null,
                    null);
        } else if (newBrightness < 70) {
            mLabelActionSwipe.setCompoundDrawablesWithIntrinsicBounds(
                    getResources().getDrawable(R.drawable.ic_brightness_medium_white_48dp), null, null,
                    null);
        } else {
            mLabelActionSwipe.setCompoundDrawablesWithIntrinsicBounds(
                    getResources().getDrawable(R.drawable.ic_brightness_high_white_48dp), null, null,
                    null);
        }
        mLabelActionSwipe.setText(newBrightness / 10 + "");
        vertical_progress_bar_volumn.setProgress(newBrightness);

        layoutParams.screenBrightness = newBrightness / (float) 100;
        getWindow().setAttributes(layoutParams);
    }

    /**
     * Seeks only when the thumb is released: the bar's 0–100 percent scales mCountDuration.
     * Example: 40 on a one-hour video seeks to 1440000 ms.
     */
    private void setUpSeekBar() {
        sbProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                long pos = mCountDuration * seekBar.getProgress() / 100;
                if (player != null) {
                    player.seekTo(pos);
                }

            }
        });
    }

    /**
     * On finger-up, an unlocked seek swipe is applied and the overlay hide is scheduled; the event
     * then goes to the gesture detector on API 18 and later. Returning true keeps the overlay
     * receiving the rest of the gesture.
     */
    private void setupTouchView() {
        mTouchView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (!tinyDB.getBoolean(Constants.LOCK)) {
                        if (mSwipeAction == SwipeAction.SEEK) {
                            if (player != null) {
                                player.seekTo((int) mSwipeAction.getValue());
                            }
                        }
                        delayActionAfterSwipe();
                    }
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {

                    return mGestureDetector.onTouchEvent(event);
                }

                return true;
            }
        });
    }

    /**
     * Fills the horizontal episode strip. Choosing an episode opens LinkActivity with the series
     * details, that episode and its saved position, clears activities above it and closes the
     * player.
     */
    private void showEpisodeList() {
        RequestManager requestManager = com.bumptech.glide.Glide.with(this);
        rcEpisode.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager
                .HORIZONTAL, false));
        rcEpisode.setHasFixedSize(true);
        DividerRecyclerview itemDecorator = new DividerRecyclerview(getResources().getDrawable(R
                .drawable.horizontal_divider), false, false);
        rcEpisode.addItemDecoration(itemDecorator);
        ListEpisodePlayerAdapter episodeAdapter = new ListEpisodePlayerAdapter(episodes,
                getApplicationContext(), requestManager);
        episodeAdapter.setOnClickEpisodePlayer(new OnClickEpisodePlayer() {
            @Override
            public void onClickEpisode(int pos) {
                Intent intent = new Intent(getApplicationContext(), LinkActivity.class);
                intent.putExtra(Constants.NEXT_EPISODE, false);
                intent.putExtra(Constants.MOVIE_ID, mMovieId);
                intent.putExtra(Constants.MOVIE_TITLE, mMovieName);
                intent.putExtra(Constants.MOVIE_YEAR, year);
                intent.putExtra(Constants.MOVIE_THUMB, mMovieThumb);
                intent.putExtra(Constants.MOVIE_COVER, mMovieCover);
                intent.putExtra(Constants.MOVIE_TYPE, mType);
                intent.putExtra(Constants.SEASON_NUMBER, mCurrentSeason);
                intent.putExtra(Constants.TV_SEASONS, seasons);
                intent.putExtra(Constants.DURATION_CURRENT, episodes.get(pos).getCurrentDuration());
                intent.putExtra(Constants.EPISODE_NUMBER, episodes.get(pos));
                intent.putExtra(Constants.TV_EPISODES, episodes);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });
        rcEpisode.setAdapter(episodeAdapter);
    }


    private Disposable requestSeason;

    /**
     * Picks the adjacent episode. Within a season it refetches the season list; past the last
     * episode it moves to the next season if seasons holds it, and before episode 1 to the
     * previous season. At either end of the series a toast says so. Season 0 counts as 1 through
     * getCurrentSeason.
     */
    private void checkSeasonAndEpisode(boolean isNext) {
        if (isNext) {
            if (mCurrentEpisode.getEpisode_number() < mCountEpisode) {
                getDetailsEpisode(getCurrentSeason(), true);
            } else {
                if (getCurrentSeason() < mCountSeason) {
                    int nextSeason = getCurrentSeason() + 1;
                    if (getSeason(nextSeason) != null) {
                        mCurrentSeason = getSeason(nextSeason);
                        getDetailSeason(nextSeason, true);
                    } else {
                        Toast.makeText(getApplicationContext(), "You are watching latest episode.",
                                Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "You are watching latest episode.",
                            Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            if (mCurrentEpisode.getEpisode_number() > 1) {
                getDetailsEpisode(getCurrentSeason(), false);
            } else {
                if (getCurrentSeason() > 1) {
                    int prevSeason = getCurrentSeason() - 1;
                    mCurrentSeason = getSeason(prevSeason);
                    getDetailSeason(prevSeason, false);
                } else {
                    Toast.makeText(getApplicationContext(), "You are watching first episode.",
                            Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * The season in seasons whose number is number, or null. The list need not start at season 0
     * (the phone details drop it) nor be in order.
     */
    private Season getSeason(int number) {
        for (Season season : seasons) {
            if (season.getNumber() == number) {
                return season;
            }
        }
        return null;
    }

    /**
     * Season number with 0 mapped to 1, matching the title and subtitle lookups.
     */
    private int getCurrentSeason() {
        int seasonNumber = mCurrentSeason.getNumber();
        if (mCurrentSeason.getNumber() == 0) {
            seasonNumber = seasonNumber + 1;
        }
        return seasonNumber;
    }

    /**
     * Refetches the season's episodes, takes the one after or before the current one and opens its
     * links. Episode N is read from index N-1, so the parsed list must run in number order from 1.
     * Example: on episode 4, next reads index 4, which is episode 5.
     */
    public void getDetailsEpisode(int season_number, final boolean isNext) {
        isHideEpisode = tinyDB.getBoolean(Constants.IS_HIDE_EPISODE);
        if (mType == 1) {
            if (mMovieId != -1) {
                requestSeason = TraktMovieApi.getListEpisode(getApplicationContext(), String
                        .valueOf(mMovieId), String.valueOf(season_number)).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io
                        .reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new io.reactivex.functions.Consumer<JsonElement>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull JsonElement jsonElement) throws Exception {
                        if (jsonElement != null) {
                            episodes = JsonUtils.parseEpisodes(jsonElement, isHideEpisode);
                            if (mCurrentEpisode != null) {
                                int number = mCurrentEpisode.getEpisode_number();
                                if (isNext) {
                                    number++;
                                } else {
                                    number--;
                                }
                                mCurrentEpisode = episodes.get(number - 1);
                                mEpisodeId = mCurrentEpisode.getId();
                                intentGetLink(isNext);
                            }
                        }
                    }

                }, new io.reactivex.functions.Consumer<Throwable>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull Throwable throwable) {
                    }
                });
            }
        }
    }

    /**
     * Fetches another season's episodes and hands them to getDetailSeasonSuccess.
     */
    public void getDetailSeason(int season_number, final boolean isNext) {
        if (mType == 1) {
            if (mMovieId != -1) {
                requestSeason = TraktMovieApi.getListEpisode(getApplicationContext(), String
                        .valueOf(mMovieId), String.valueOf(season_number)).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io
                        .reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new io.reactivex.functions.Consumer<JsonElement>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull JsonElement jsonElement) throws Exception {
                        getDetailSeasonSuccess(jsonElement, isNext);
                    }

                }, new io.reactivex.functions.Consumer<Throwable>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull Throwable throwable) {
                    }
                });
            }
        }
    }

    /**
     * Rebuilds the strip with the new season and opens its first episode when moving forward or
     * its last when moving back.
     */
    public void getDetailSeasonSuccess(JsonElement jsonElement, final boolean isNext) {
        if (jsonElement != null) {
            isHideEpisode = tinyDB.getBoolean(Constants.IS_HIDE_EPISODE);
            episodes = JsonUtils.parseEpisodes(jsonElement, isHideEpisode);
            showEpisodeList();
            if (isNext) {
                mCurrentEpisode = episodes.get(0);
            } else {
                mCurrentEpisode = episodes.get(episodes.size() - 1);
            }
            mEpisodeId = mCurrentEpisode.getId();
            intentGetLink(isNext);
        }
    }

    /**
     * Opens LinkActivity for mCurrentEpisode from the start, position 0, with the series details,
     * then finishes this player.
     */
    private void intentGetLink(boolean isNext) {
        Intent nextIntent = new Intent(getApplicationContext(), LinkActivity.class);
        nextIntent.putExtra(Constants.NEXT_EPISODE, isNext);
        nextIntent.putExtra(Constants.MOVIE_ID, mMovieId);
        nextIntent.putExtra(Constants.MOVIE_TITLE, mMovieName);
        nextIntent.putExtra(Constants.MOVIE_YEAR, year);
        nextIntent.putExtra(Constants.MOVIE_THUMB, mMovieThumb);
        nextIntent.putExtra(Constants.MOVIE_COVER, mMovieCover);
        nextIntent.putExtra(Constants.MOVIE_TYPE, mType);
        nextIntent.putExtra(Constants.SEASON_NUMBER, mCurrentSeason);
        nextIntent.putExtra(Constants.TV_SEASONS, seasons);
        nextIntent.putExtra(Constants.DURATION_CURRENT, 0);
        nextIntent.putExtra(Constants.EPISODE_NUMBER, mCurrentEpisode);
        nextIntent.putExtra(Constants.TV_EPISODES, episodes);
        startActivity(nextIntent);
        finish();
    }

    private TextView tvCast, tvTitleMovie;

    /**
     * Kept so onDestroy can dismiss it.
     */
    private AlertDialog dialogNotSupportAudio;

    /**
     * Offers another player when audio can't be decoded, only if a package name is configured. If
     * that app is installed the URL is handed to it as video/mp4 and this player closes; if not, a
     * TV downloads the configured APK, and other devices download it when a link exists or open
     * the store page otherwise.
     */
    private void showDialogNotSupportAudio() {
        final String package_not_support_audio = tinyDB.getString(Constants
                .PACKAGE_NOT_SUPPORT_AUDIO);
        final String link_not_support_audio = tinyDB.getString(Constants
                .LINK_NOT_SUPPORT_AUDIO);

        if (!TextUtils.isEmpty(package_not_support_audio)) {
            AlertDialog.Builder alertDialog;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                alertDialog = new AlertDialog.Builder(this, R.style.ExitPlayer_theme);
            } else {
                alertDialog = new AlertDialog.Builder(this);
            }

            String message = tinyDB.getStringDefaultValue(Constants.CONTENT_NOT_SUPPORT_AUDIO, "");
            alertDialog.setMessage(message).setPositiveButton(R.string.ok, new DialogInterface
                    .OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.dismiss();
                    if (!Utils.isPackageInstalled(package_not_support_audio,
                            getApplicationContext())) {
                        if (Utils.isDirectTv(getApplicationContext())) {
                            downloadApk(link_not_support_audio);
                        } else {
                            if (!TextUtils.isEmpty(link_not_support_audio)) {
                                downloadApk(link_not_support_audio);
                            } else {
                                Utils.openGp(getApplicationContext(), package_not_support_audio);
                            }
                        }
                    } else {
                        if (!TextUtils.isEmpty(pathUrl)) {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setDataAndType(Uri.parse(pathUrl), "video/mp4");
                            intent.setPackage(package_not_support_audio);
                            intent.putExtra(Intent.EXTRA_TITLE, mMovieName);
                            startActivity(intent);
                            finish();
                        }
                    }
                }
            }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {

                }
            });
            dialogNotSupportAudio = alertDialog.create();
            dialogNotSupportAudio.show();

        }
    }

    /**
     * Downloads the APK only for links starting with "http", with a progress dialog, then launches
     * the package installer on the file. Below Lollipop the installer component is named
     * explicitly.
     */
    private void downloadApk(String link_not_support_audio) {
        if (link_not_support_audio.startsWith("http")) {
            DownloadApkTask downloadApkTask = new DownloadApkTask(new OnDownloadApkState() {
                @Override
                public void onDownloadStart() {
                    progressDialog = new ProgressDialog(PlayerActivityVer2.this, R.style
                            .ProgressDialog);
                    if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES
                            .LOLLIPOP) {
                        if (progressDialog.getWindow() != null) {
                            progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color
                                    .TRANSPARENT));
                        }
                    }
                    progressDialog.setMessage("Downloading...");
                    progressDialog.setIndeterminate(true);
                    progressDialog.setProgressNumberFormat(null);
                    progressDialog.setProgressPercentFormat(null);
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                    progressDialog.setCanceledOnTouchOutside(true);

                    progressDialog.show();
                }

                @Override
                public void onDownloadSuccess(File file) {
                    if (progressDialog != null && !isFinishing()) {
                        progressDialog.dismiss();
                    }

                    if (file != null) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setDataAndType(Uri.fromFile(file),
                                "application/vnd.android.package-archive");
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                            intent.setClassName("com.android.packageinstaller",
                                    "com.android.packageinstaller.PackageInstallerActivity");
                        }
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                }

                @Override
                public void onDownloadError() {
                    if (progressDialog != null && !isFinishing()) {
                        progressDialog.dismiss();
                    }
                }
            });
            downloadApkTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, link_not_support_audio,
                    "vlcPlayer");
        }
    }

    private LinearLayout bannerContainer;
    // amz ads

    private InterstitialAd interstitialAd;

    private com.google.android.gms.ads.InterstitialAd admobIntertitials;

    /**
     * Read from TinDB in onCreate; Amazon defaults to on, AdMob to off.
     */
    private boolean enable_amz;
    private boolean enableAdmob;

    private void loadbannerApplovin() {

    }

    private void loadFullApplovin() {

    }

}
