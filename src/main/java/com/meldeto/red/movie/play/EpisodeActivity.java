/*
 * Shows one season's episode list, taken from the launching intent, and lets the user either open
 * an episode for playback or toggle its watched mark. loadData reads the intent extras, wires the
 * list and the header buttons, starts the ad loads and then calls getDataSeasons, which fetches
 * the episodes and adds watched and resume state from DatabaseHelper. Watched toggles update the
 * local database first and then send the same change to Trakt through addHistory or removeHistory
 * when a Trakt token is stored in TinDB. Leaving the screen goes through checkAdsAndFinish, which
 * counts exits in TinDB and on some exits shows an interstitial whose close callback finishes the
 * activity. cancelRequest disposes the Rx subscriptions held in the Disposable fields and tears
 * down the Amazon banner and the AppLovin dialog.
 */
package com.meldeto.red.movie.play;

import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.app.MediaRouteButton;
import android.support.v7.view.ContextThemeWrapper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.amazon.device.ads.AdLayout;
import com.amazon.device.ads.AdListener;
import com.amazon.device.ads.AdProperties;
import com.amazon.device.ads.AdRegistration;
import com.applovin.adview.AppLovinAdView;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.meldeto.red.movie.play.adapter.ListEpisodeAdapter;
import com.meldeto.red.movie.play.base.BaseActivity;
import com.meldeto.red.movie.play.commons.Constants;
import com.meldeto.red.movie.play.commons.TinDB;
import com.meldeto.red.movie.play.commons.Utils;
import com.meldeto.red.movie.play.database.DatabaseHelper;
import com.meldeto.red.movie.play.model.Episode;
import com.meldeto.red.movie.play.model.Recent;
import com.meldeto.red.movie.play.model.Season;
import com.meldeto.red.movie.play.network.TraktMovieApi;
import com.meldeto.red.movie.play.utils.AnalyticsUlti;
import com.meldeto.red.movie.play.utils.JsonUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.vallenor.services.RemoteConfig;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import pl.droidsonroids.casty.Casty;

import java.util.ArrayList;

/**
 * The episodes list is shared by reference with ListEpisodeAdapter and sent whole to LinkActivity,
 * so edits to it show in the list after notifyDataSetChanged.
 */
public class EpisodeActivity extends BaseActivity {
    /**
     * Created once in initView and then only appended to or mutated in place, never replaced,
     * because the adapter holds this same instance.
     */
    private ArrayList<Episode> episodes;
    private ListEpisodeAdapter episodeAdapter;
    private ListView listview;
    private ProgressBar loading;
    private ImageView imgSelect, imgBack, imgThumb, imgPlay;
    private ArrayList<Season> seasons;
    /**
     * Season whose number keys every watched lookup, every history write and the fetch itself; it
     * comes from the SEASON_NUMBER parcelable extra.
     */
    private Season mCurrentSeason;
    private TextView tvNameSeason;
    /**
     * Each field keeps only the latest subscription of its kind, and those are what cancelRequest
     * disposes.
     */
    private Disposable requestSeason,requestAddHistory,requestRemoveHistory;
    private DatabaseHelper databaseHelper;
    private long mMovieId;
    private String thumbUrl, titleMovies, year, coverUrl;
    private int mType;
    private TinDB tinDB;
    private boolean enable_amz;
    private LinearLayout bannerContainer;
    private com.amazon.device.ads.InterstitialAd interstitialAd;
    private AppLovinInterstitialAdDialog interstitialAdDialog;
    private boolean enableAdmob;
    private InterstitialAd admobIntertitials;
    private AdLayout adView;
    private Casty casty;
    private AppLovinAdView bannerApplovin;
    /**
     * Read again from TinDB on every fetch and passed to JsonUtils.parseEpisodes.
     */
    boolean isHideEpisode = false;
    /**
     * Package-private so LoadedAdListener.adReceived can store the received AppLovin ad, which
     * showBack hands to showAndRender.
     */
    AppLovinAd loadedAd;
    private AdView admobBanner;

    @Override
    public int getLayoutId() {
        return R.layout.activity_episode;
    }

    /**
     * Teardown hook from BaseActivity: it destroys the Amazon banner, dismisses the AppLovin
     * dialog and disposes any live Trakt request, each null-checked because any of them may never
     * have been created.
     */
    @Override
    public void cancelRequest() {
        if (adView != null) {
            adView.destroy();
        }
        if (interstitialAdDialog != null) {
            interstitialAdDialog.dismiss();
        }

        if (requestSeason != null) {
            requestSeason.dispose();
        }
        if (requestAddHistory != null) {
            requestAddHistory.dispose();
        }
        if (requestRemoveHistory != null) {
            requestRemoveHistory.dispose();
        }

    }

    /**
     * Mirror of addHistory with the same payload, sent to the remove endpoint; it does nothing
     * when no Trakt token is stored, so the local database stays the only record.
     */
    private void removeHistory(int episodeNumber) {
        final String token = tinDB.getString(Constants.TOKEN_TRAKT);
        if (!TextUtils.isEmpty(token)) {
            // Builds an array with one show,
            // [{"ids":{"tmdb":id},"seasons":[{"number":s,"episodes":[{"number":e}]}]}]; for show
            // 1399, season 2, episode 5 that is tmdb 1399, season number 2 and episode number 5.
            JsonObject shows = new JsonObject();
            JsonObject ids = new JsonObject();
            ids.addProperty("tmdb", mMovieId);
            shows.add("ids", ids);
            JsonArray show = new JsonArray();
            JsonArray seasonList = new JsonArray();
            JsonObject seasons = new JsonObject();
            seasons.addProperty("number", mCurrentSeason.getNumber());
            JsonArray episodesList = new JsonArray();
            JsonObject episode = new JsonObject();
            episode.addProperty("number", episodeNumber);
            episodesList.add(episode);
            seasons.add("episodes", episodesList);
            seasonList.add(seasons);
            shows.add("seasons", seasonList);
            show.add(shows);
            // Both the result and any error are ignored, so a failed remote call leaves the local
            // watched state already changed by the caller.
            requestRemoveHistory =
                    TraktMovieApi
                            .removeHistory(show, "shows", token)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Consumer<JsonElement>() {
                                @Override
                                public void accept(@NonNull JsonElement jsonElement) throws Exception {

                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(@NonNull Throwable throwable) throws Exception {

                                }
                            });

        }


    }

    /**
     * AdMob fallback banner: a standard BANNER size at full width, appended to bannerContainer and
     * loaded with a default request.
     */
    private void loadbannerAdmob() {

        String admobbannerId = AdsObj.bannerID;

        admobBanner = new AdView(getApplicationContext());
        admobBanner.setAdUnitId(admobbannerId);
        admobBanner.setAdSize(AdSize.BANNER);

        LinearLayout.LayoutParams paramsAdmob = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        admobBanner.setLayoutParams(paramsAdmob);
        bannerContainer.addView(admobBanner);
        AdRequest adRequest = new AdRequest.Builder().build();
        admobBanner.loadAd(adRequest);
    }

    /**
     * Amazon banner, tried first when enable_amz is set; its failure callback moves on to the next
     * network.
     */
    private void loadBanner() {



        // 320x50 by default, switched to 728x90 when Utils.isDirectTv returns true for this
        // context.
        com.amazon.device.ads.AdSize adSize = com.amazon.device.ads.AdSize.SIZE_320x50;
        if (Utils.isDirectTv(getApplicationContext())) {
            adSize = com.amazon.device.ads.AdSize.SIZE_728x90;
        }
        adView = new AdLayout(this, adSize);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        adView.setLayoutParams(params);
        bannerContainer.addView(adView);
        adView.setListener(new AdListener() {
            @Override
            public void onAdLoaded(com.amazon.device.ads.Ad ad, AdProperties adProperties) {
            }

            @Override
            public void onAdFailedToLoad(com.amazon.device.ads.Ad ad, com.amazon.device.ads.AdError adError) {
                // The fallback order when Amazon fails matches the one loadData uses when Amazon
                // is disabled: AdMob if enableAdmob is set, otherwise loadbannerApplovin.
                if (enableAdmob){
                    loadbannerAdmob();

                }
                else {
                    loadbannerApplovin();
                }
            }

            @Override
            public void onAdExpanded(com.amazon.device.ads.Ad ad) {
            }

            @Override
            public void onAdCollapsed(com.amazon.device.ads.Ad ad) {
            }

            @Override
            public void onAdDismissed(com.amazon.device.ads.Ad ad) {
            }
        });
        adView.loadAd();
    }

    /**
     * Marks one episode of mCurrentSeason as watched on Trakt, using the same one-show payload as
     * removeHistory; success and failure are both ignored.
     */
    private void addHistory(int episode) {
        final String token = tinDB.getString(Constants.TOKEN_TRAKT);
        if (!TextUtils.isEmpty(token)) {
            JsonObject shows = new JsonObject();
            JsonObject ids = new JsonObject();
            ids.addProperty("tmdb", mMovieId);
            shows.add("ids", ids);
            JsonArray show = new JsonArray();
            JsonArray seasonList = new JsonArray();
            JsonObject seasons = new JsonObject();
            seasons.addProperty("number", mCurrentSeason.getNumber());
            JsonArray episodesList = new JsonArray();
            JsonObject episodeShow = new JsonObject();
            episodeShow.addProperty("number", episode);
            episodesList.add(episodeShow);
            seasons.add("episodes", episodesList);
            seasonList.add(seasons);
            shows.add("seasons", seasonList);
            show.add(shows);
            requestAddHistory =
                    TraktMovieApi
                            .addHistory(show, "shows", token)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Consumer<JsonElement>() {
                                @Override
                                public void accept(@NonNull JsonElement jsonElement) throws Exception {

                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(@NonNull Throwable throwable) throws Exception {

                                }
                            });

        }
    }

    /**
     * Fetches the current season's episodes only when mType is 1; for any other type no request is
     * made and the list stays empty.
     */
    private void getDataSeasons() {

        isHideEpisode = tinDB.getBoolean(Constants.IS_HIDE_EPISODE);
        if (mType == 1) {
            requestSeason =
                    TraktMovieApi.getListEpisode(getApplicationContext(), String.valueOf(mMovieId), String.valueOf(mCurrentSeason.getNumber()))
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Consumer<JsonElement>() {
                                @Override
                                public void accept(@NonNull JsonElement jsonElement) throws Exception {
                                    // A null result means the response could not be turned into a
                                    // list and leads to the toast below; an empty list adds
                                    // nothing but still hides the progress bar.
                                    ArrayList<Episode> eps = JsonUtils.parseEpisodes(jsonElement, isHideEpisode);
                                    if (eps != null) {
                                        if (eps.size() > 0) {
                                            for (Episode episode : eps) {
                                                // Each episode is checked against the local watched
                                                // table by show id, season number and episode
                                                // number, so the marks set in the click handler show
                                                // up on the next load.
                                                boolean isWatched = databaseHelper.isWatchedEpisode(String.valueOf(mMovieId), mCurrentSeason.getNumber(), episode.getEpisode_number());
                                                if (isWatched) {
                                                    episode.setWatched(true);
                                                }

                                                // Resume state is keyed by the episode id, not its
                                                // number; when a recent entry exists, its total and
                                                // current duration are copied so the adapter can
                                                // show progress.
                                                Recent recent = databaseHelper
                                                        .getRecentFromEpisodeId(String.valueOf(episode.getId()));
                                                if (recent != null) {
                                                    episode.setDuration(recent.getCountDuration());
                                                    episode.setCurrentDuration(recent.getCurrentDuration());
                                                    episode.setRecent(true);
                                                } else {
                                                    episode.setRecent(false);
                                                }
                                            }
                                        }
                                        // Appends rather than replaces, so the adapter, which
                                        // holds this same list, only needs notifyDataSetChanged.
                                        episodes.addAll(eps);
                                        episodeAdapter.notifyDataSetChanged();
                                        listview.invalidateViews();

                                        if (loading != null) {
                                            loading.setVisibility(View.GONE);
                                        }

                                    } else {
                                        Toast.makeText(getApplicationContext(), "Season not available", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }, new Consumer<Throwable>() {
                                // Network or parse errors hide the progress bar and show a generic
                                // toast; the list stays as it was.
                                @Override
                                public void accept(@NonNull Throwable throwable) throws Exception {
                                    if (loading != null) {
                                        loading.setVisibility(View.GONE);
                                    }
                                    Toast.makeText(getApplicationContext(), "Failed to load data, please try again later!", Toast.LENGTH_SHORT).show();
                                }
                            });
        }


    }

    /**
     * Binds views and creates the helpers; loadData reads tinDB and these views, so this must run
     * first.
     */
    @Override
    public void initView() {
        if (episodes == null)
            episodes = new ArrayList<>();
        databaseHelper = new DatabaseHelper(getApplicationContext());
        tvNameSeason = findViewById(R.id.tvNameSeason);
        bannerContainer = findViewById(R.id.bannerContainer);
        imgSelect = findViewById(R.id.imgCheck);
        imgBack = findViewById(R.id.imgBack);
        listview = findViewById(R.id.listview);
        imgThumb = findViewById(R.id.imgThumb);
        loading = findViewById(R.id.loading);
        imgPlay = findViewById(R.id.imgPlay);
        tinDB = new TinDB(getApplicationContext());
    }

    @Override
    public void loadData() {
        // All screen state comes from the intent; mCurrentSeason must be present, because
        // tvNameSeason.setText and getDataSeasons dereference it without a check.
        mCurrentSeason = getIntent().getParcelableExtra(Constants.SEASON_NUMBER);
        mType = getIntent().getIntExtra(Constants.MOVIE_TYPE, 0);
        mMovieId = getIntent().getLongExtra(Constants.MOVIE_ID, 0);

        thumbUrl = getIntent().getStringExtra(Constants.MOVIE_THUMB);
        titleMovies = getIntent().getStringExtra(Constants.MOVIE_TITLE);
        year = getIntent().getStringExtra(Constants.MOVIE_YEAR);
        coverUrl = getIntent().getStringExtra(Constants.MOVIE_COVER);
        seasons = getIntent().getParcelableArrayListExtra(Constants.TV_SEASONS);
        // Amazon ads default to on when the key was never stored, while the AdMob flag uses
        // getBoolean's plain default.
        enable_amz = tinDB.getBooleanWithDefaultValue(Constants.ENABLE_AMZ, true);
        enableAdmob = tinDB.getBoolean(Constants.ENABLE_ADMOB);
        // The adapter gets the shared episodes list and the base class requestManager for loading
        // images.
        episodeAdapter = new ListEpisodeAdapter(episodes, getApplicationContext(), requestManager);
        listview.setAdapter(episodeAdapter);
        // A row click means play or toggle watched, depending on whether imgSelect is activated.
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Type 0 is logged as a movie; any other type builds a label such as "Title-S2E5"
                // for season 2, episode 5, with 0 used where the season or the row is missing.
                if (mType == 0) {
                    AnalyticsUlti.sendEventWithLabel("Movie", EpisodeActivity.this, "Click play", titleMovies);
                } else {
                    int numberSeason = 0;
                    if (mCurrentSeason != null) {
                        numberSeason = mCurrentSeason.getNumber();
                    }
                    int numberEpi = 0;
                    if (episodes != null && episodes.size() > i) {
                        numberEpi = episodes.get(i).getEpisode_number();
                    }


                    AnalyticsUlti.sendEventWithLabel("TVShow", EpisodeActivity.this, "Click play", titleMovies + "-S" + numberSeason + "E" + numberEpi);
                }
                // Play mode: passes the show, the season list, the clicked episode, its saved
                // playback position and the whole episode list to LinkActivity.
                if (!imgSelect.isActivated()) {
                    Intent intent = new Intent(getApplicationContext(), LinkActivity.class);
                    intent.putExtra(Constants.NEXT_EPISODE, false);
                    intent.putExtra(Constants.MOVIE_ID, mMovieId);
                    intent.putExtra(Constants.MOVIE_TITLE, titleMovies);
                    intent.putExtra(Constants.MOVIE_YEAR, year);
                    intent.putExtra(Constants.MOVIE_THUMB, thumbUrl);
                    intent.putExtra(Constants.MOVIE_COVER, coverUrl);
                    intent.putExtra(Constants.MOVIE_TYPE, mType);
                    intent.putExtra(Constants.SEASON_NUMBER, mCurrentSeason);
                    intent.putExtra(Constants.TV_SEASONS, seasons);
                    intent.putExtra(Constants.DURATION_CURRENT, episodes.get(i).getCurrentDuration());
                    intent.putExtra(Constants.EPISODE_NUMBER, episodes.get(i));
                    intent.putExtra(Constants.TV_EPISODES, episodes);
                    startActivity(intent);

                } else {
                    // Watched-toggle mode flips the database row and the Trakt history for this
                    // episode, then updates the in-memory flag so the adapter redraws without a
                    // refetch.
                    Episode episode = episodes.get(i);
                    boolean isWatched = databaseHelper.isWatchedEpisode(String.valueOf(mMovieId), mCurrentSeason.getNumber(), episode.getEpisode_number());
                    if (!isWatched) {
                        databaseHelper.addWatchedEpisode(String.valueOf(mMovieId), mCurrentSeason.getNumber(), episode.getEpisode_number());
                        addHistory(episode.getEpisode_number());
                        episodes.get(i).setWatched(true);
                    } else {
                        databaseHelper.deleteHistoryEpisode(String.valueOf(mMovieId), mCurrentSeason.getNumber(), episode.getEpisode_number());
                        removeHistory(episode.getEpisode_number());
                        episodes.get(i).setWatched(false);
                    }
                    if (episodeAdapter != null)
                        episodeAdapter.notifyDataSetChanged();
                }
            }
        });

        // The Amazon app key is set here, before loadIntertitialAds and loadBanner create any
        // Amazon ad object.
        AdRegistration.setAppKey(RemoteConfig.imageUp);

        loadIntertitialAds();
        loadFullApplovin();

        // Banner choice: Amazon first, and its failure callback falls back the same way as this
        // else branch, to AdMob or else AppLovin.
        if (enable_amz) {
            loadBanner();
        } else {
            if (enableAdmob){
                loadbannerAdmob();

            }
            else {
                loadbannerApplovin();
            }
        }

        requestManager.load(thumbUrl).diskCacheStrategy(DiskCacheStrategy.ALL).into(imgThumb);
        tvNameSeason.setText(mCurrentSeason.getName());
        imgBack.setOnClickListener(onClickData);
        imgPlay.setOnClickListener(onClickData);
        // The play button takes initial focus, which is where the D-pad handling in
        // dispatchKeyEvent starts.
        imgPlay.requestFocus();
        setUpCast();
        // Toggling the activated state switches row clicks between play mode and mark-watched
        // mode; the list itself is not reloaded.
        imgSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imgSelect.setActivated(!imgSelect.isActivated());
            }
        });
        // Runs last, after the adapter is attached, so the fetched episodes have somewhere to go.
        getDataSeasons();
    }

    /**
     * Shared handler for the back and play header buttons.
     */
    private View.OnClickListener onClickData = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.imgBack) {
                onBackPressed();
            } else if (view.getId() == R.id.imgPlay) {
                // Play starts from the first episode and sends no DURATION_CURRENT, unlike a row
                // click; nothing happens until the fetch has added at least one episode.
                if (episodes != null && episodes.size() > 0) {
                    Intent intent = new Intent(getApplicationContext(), LinkActivity.class);
                    intent.putExtra(Constants.NEXT_EPISODE, false);
                    intent.putExtra(Constants.MOVIE_ID, mMovieId);
                    intent.putExtra(Constants.MOVIE_TITLE, titleMovies);
                    intent.putExtra(Constants.MOVIE_YEAR, year);
                    intent.putExtra(Constants.MOVIE_THUMB, thumbUrl);
                    intent.putExtra(Constants.MOVIE_COVER, coverUrl);
                    intent.putExtra(Constants.MOVIE_TYPE, mType);
                    // The season extras are skipped when the intent carried no season list.
                    if (seasons != null) {
                        intent.putExtra(Constants.SEASON_NUMBER, mCurrentSeason);
                        intent.putExtra(Constants.TV_SEASONS, seasons);
                    }
                    if (episodes != null) {
                        intent.putExtra(Constants.EPISODE_NUMBER, episodes.get(0));
                        intent.putExtra(Constants.TV_EPISODES, episodes);
                    }
                    startActivity(intent);
                }
            }
        }
    };

    /**
     * Gives D-pad navigation a fixed path on TV-style input: back, select and play form a row,
     * down moves into the list, and up from the first row returns to back.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Returning true at either end of the header row consumes the key, so focus stays on back
        // at the left end and on play at the right end.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
                if (imgBack.isFocused()) {
                    imgSelect.requestFocus();
                    return true;
                } else if (imgSelect.isFocused()) {
                    imgPlay.requestFocus();
                    return true;
                } else if (imgPlay.isFocused()) {
                    return true;
                }
            }
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
                if (imgPlay.isFocused()) {
                    imgSelect.requestFocus();
                    return true;
                } else if (imgSelect.isFocused()) {
                    imgBack.requestFocus();
                    return true;
                } else if (imgBack.isFocused()) {
                    return true;
                }
            }
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
                if (imgPlay.isFocused() || imgSelect.isFocused() || imgBack.isFocused()) {
                    listview.requestFocus();
                    return true;
                } else if (listview.isFocused()) {
                    if (this.episodes != null) {
                        // Consumes down on the last row so focus does not leave the list; with 10
                        // episodes and row 9 selected, 9 + 1 == 10 and the key is eaten.
                        if (listview.getSelectedItemPosition() + 1 == episodes.size()) {
                            return true;
                        }
                    }
                }
            }
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
                // Only the first row sends focus back to the header; up on any other row goes to
                // the default handling.
                if (listview.isFocused() && listview.getSelectedItemPosition() == 0) {
                    imgBack.requestFocus();
                    return true;
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Builds the cast button icon from the MediaRouter theme's external-route drawable, tints it
     * white and hands the button to casty, so casty must already exist.
     */
    private void setUpMediaRouteButton() {
        final MediaRouteButton mMediaRouteButton = (MediaRouteButton) findViewById(R.id.media_route_button);
        final ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(getApplicationContext(), R.style.Theme_MediaRouter);
        // The theme wrapper supplies the MediaRouteButton style attributes that would otherwise
        // come from the activity theme.
        final TypedArray typedArray = contextThemeWrapper.obtainStyledAttributes(null, android.support.v7.mediarouter.R.styleable.MediaRouteButton, R.attr.mediaRouteButtonStyle, 0);
        Drawable drawable = typedArray.getDrawable(android.support.v7.mediarouter.R.styleable.MediaRouteButton_externalRouteEnabledDrawable);
        // The drawable is read before recycle, so recycling the TypedArray here does not affect
        // it.
        typedArray.recycle();
        DrawableCompat.setTint(drawable, getResources().getColor(R.color.white));
        mMediaRouteButton.setRemoteIndicatorDrawable(drawable);
        mMediaRouteButton.jumpDrawablesToCurrentState();
        casty.setUpMediaRouteButton(mMediaRouteButton);
    }

    /**
     * Cast support is set up only outside television UI mode; a RuntimeException from Casty or the
     * route button is swallowed, leaving the screen usable without casting.
     */
    private void setUpCast() {
        try {
            final UiModeManager uiModeManager = (UiModeManager) getSystemService(Context.UI_MODE_SERVICE);
            final boolean isTVMode = uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION;
            if (!isTVMode) {
                casty = Casty.create(this).withMiniController();
                setUpMediaRouteButton();
                casty.setOnConnectChangeListener(new Casty.OnConnectChangeListener() {
                    @Override
                    public void onConnected() {

                    }

                    @Override
                    public void onDisconnected() {
                    }
                });
            }
        } catch (RuntimeException exception) {
        }
    }

    @Override
    public void onBackPressed() {
        checkAdsAndFinish();
    }

    /**
     * Preloads the interstitials that showBack and checkAdsAndFinish may display: Amazon always,
     * AdMob only when enableAdmob is set, and Unity Ads through initialize.
     */
    private void loadIntertitialAds() {
        // Create the interstitial.
        interstitialAd = new com.amazon.device.ads.InterstitialAd(this);


        interstitialAd.setListener(new AdListener() {
            @Override
            public void onAdLoaded(com.amazon.device.ads.Ad ad, AdProperties adProperties) {

            }

            @Override
            public void onAdFailedToLoad(com.amazon.device.ads.Ad ad, com.amazon.device.ads.AdError adError) {
            }

            @Override
            public void onAdExpanded(com.amazon.device.ads.Ad ad) {

            }

            @Override
            public void onAdCollapsed(com.amazon.device.ads.Ad ad) {
            }

            // Each network's close or finish callback calls finish(), which is how an exit that
            // shows an ad closes the screen once the ad is gone.
            @Override
            public void onAdDismissed(com.amazon.device.ads.Ad ad) {
                finish();
            }
        });
        interstitialAd.loadAd();

        // The AdMob interstitial is created only here, so it stays null when AdMob is disabled and
        // showBack skips it.
        if (enableAdmob){

            admobIntertitials = new InterstitialAd(EpisodeActivity.this);
            admobIntertitials.setAdUnitId(AdsObj.interstetialID);
            admobIntertitials.setAdListener(new com.google.android.gms.ads.AdListener() {
                @Override
                public void onAdLoaded() {
                    // Code to be executed when an ad finishes loading.
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    // Code to be executed when an ad request fails.
                }

                @Override
                public void onAdOpened() {
                    // Code to be executed when the ad is displayed.
                }

                @Override
                public void onAdClicked() {
                    // Code to be executed when the user clicks on an ad.
                }

                @Override
                public void onAdLeftApplication() {
                    // Code to be executed when the user has left the app.
                }

                @Override
                public void onAdClosed() {
                    // Code to be executed when the interstitial ad is closed.
                    finish();
                }
            });
            admobIntertitials.loadAd(new AdRequest.Builder().build());
        }

        // onUnityAdsFinish calls finish() whatever the finish state, so a skipped Unity ad also
        // closes the screen.
        IUnityAdsListener unityAdListener = new IUnityAdsListener() {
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
        // The listener passed here is the one that finishes the activity after the "video"
        // placement shown in showBack.
        UnityAds.initialize(this, Constants.UNTKEY, unityAdListener);

    }

    private void loadFullApplovin() {

    }

    final void loadBannerStartApp(){

    }


    /**
     * Tries the ready interstitials in the order AdMob, Unity "video", AppLovin dialog, and
     * finishes at once only when none of them is ready.
     */
    private void showBack() {

        // Each ad branch leaves the activity open and relies on that network's listener to call
        // finish() when the ad closes.
        if (admobIntertitials!=null&&admobIntertitials.isLoaded()){
            admobIntertitials.show();
        }
        else if (UnityAds.isReady("video")){
            UnityAds.show(EpisodeActivity.this,"video");
        }
        else if (interstitialAdDialog != null &&
                interstitialAdDialog.isAdReadyToDisplay()){
            interstitialAdDialog.showAndRender(loadedAd);

        }else {
            finish();
        }

    }

    // Shows an interstitial on every fourth exit, otherwise just finishes.
    private void checkAdsAndFinish() {
        // The counter is stored in TinDB, so it carries over between visits to this screen and
        // between launches.
        int countShow = tinDB.getInt(Constants.COUNT_SHOW_ADS_EPISODE, 0);
        // Traced from 0: exits one to three store 1, 2 and 3 and finish; the fourth sees 3, resets
        // the counter to 0 and tries an ad.
        if (countShow == 3) {
            tinDB.putInt(Constants.COUNT_SHOW_ADS_EPISODE, 0);
            if (enable_amz) {
                if (interstitialAd != null && interstitialAd.isReady()) {
                    interstitialAd.showAd();
                } else {
                    showBack();
                }
            } else {
                showBack();
            }
        } else {
            // Non-ad exits finish at once after saving the incremented count.
            countShow++;
            tinDB.putInt(Constants.COUNT_SHOW_ADS_EPISODE, countShow);
            finish();
        }
    }

    private void loadbannerApplovin() {
    }


}
