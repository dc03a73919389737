/*
 * Shows a list of subtitle candidates for a movie or TV episode and, once one is picked, downloads
 * and unzips it and then opens the player with it. loadData reads the playback details from the
 * launching intent and starts a scene-search task plus two external-id lookups, one per stored
 * language slot. Every result is appended to the shared mSubtitles list behind the list adapter. A
 * tap stores the chosen entry in subtitleData, asks for storage permission, then chains the
 * download task, the unzip task and intentPlayer. Back presses are counted in TinDB so that every
 * fourth one shows an interstitial before the activity closes, and a banner is placed in
 * bannerContainer through a chain of ad providers.
 */
package com.meldeto.red.movie.play;

import android.Manifest;
import android.app.ProgressDialog;
import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.app.MediaRouteButton;
import android.text.TextUtils;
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
import com.meldeto.red.movie.play.adapter.SubtitlesAdapter;
import com.meldeto.red.movie.play.base.BaseActivity;
import com.meldeto.red.movie.play.callback.DownloadSubCallback;
import com.meldeto.red.movie.play.callback.GetOpenSubListener;
import com.meldeto.red.movie.play.callback.GetSubsceneListener;
import com.meldeto.red.movie.play.callback.UnZipListener;
import com.meldeto.red.movie.play.commons.Constants;
import com.meldeto.red.movie.play.commons.TinDB;
import com.meldeto.red.movie.play.commons.Utils;
import com.meldeto.red.movie.play.model.Episode;
import com.meldeto.red.movie.play.model.Link;
import com.meldeto.red.movie.play.model.Season;
import com.meldeto.red.movie.play.model.Subtitles;
import com.meldeto.red.movie.play.network.TraktMovieApi;
import com.meldeto.red.movie.play.task.DownloadSubTask;
import com.meldeto.red.movie.play.task.GetOpenSubTask;
import com.meldeto.red.movie.play.task.GetSubSceneTask;
import com.meldeto.red.movie.play.task.UnZipFileTask;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.InterstitialAd;
import com.vallenor.services.RemoteConfig;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

/**
 * BaseActivity drives this screen through getLayoutId, initView, loadData and cancelRequest, so
 * view binding and loading happen in those hooks rather than here.
 */
public class SubTitleActivity extends BaseActivity {

    private LinearLayout bannerContainer;
    private ImageView imgBack;
    /**
     * Holds the external-id and subtitle-list subscriptions so that cancelRequest can dispose of
     * them together. It is created in loadData before the first lookup is added.
     */
    private io.reactivex.disposables.CompositeDisposable request;
    private TinDB tinDB;
    private ArrayList<Link> playlinks;
    private long mMovieid;
    private ProgressBar loading;
    private ListView lvSubtitles;
    private TextView tvName;
    /**
     * Shared list behind subtitlesAdapter. Entries from every source are appended here, and the
     * whole list is handed to the player in intentPlayer.
     */
    private ArrayList<Subtitles> mSubtitles;
    private String year;
    private String cover;
    private String thumb;
    private Episode mCurrentEpisode;
    private Season mCurrentSeason;
    private int mCountEpisodes;
    private int mCountSeasons;
    private long mEpisodeId;
    private ArrayList<Episode> episodes;
    private ArrayList<Season> seasons;
    /**
     * 0 takes the movie path for the title and lookups. getImdbId and the task setup check for 1
     * to treat the item as TV.
     */
    private int mType;
    /**
     * Rewritten by each getImdbId call. The response handler uses a captured copy rather than this
     * field.
     */
    String languageId = "";
    /**
     * Season and episode numbers for the TV subtitle query, refreshed from mCurrentSeason and
     * mCurrentEpisode in getImdbId.
     */
    int currentSeasonNumber = 0;
    int currentEpisodeNumber = 0;
    private SubtitlesAdapter subtitlesAdapter;
    private String mTitleMovie;
    private ImageView imgThumbAlpha;
    private String mUrlPlay;
    private long mCurrentDuration;
    /**
     * Entry tapped in the list. The download and unzip callbacks read its url and encoding, so it
     * must be set before the permission request starts them.
     */
    private Subtitles subtitleData;
    private ProgressDialog pDialog;
    /**
     * Path reported by the unzip task, forwarded to the player as SUB_URL.
     */
    private String urlSubUnzip;
    private pl.droidsonroids.casty.Casty casty;
    private AdLayout adView;
    private com.amazon.device.ads.InterstitialAd interstitialAd;
    private InterstitialAd admobIntertitials;
    AppLovinAd loadedAd;
    /**
     * Read from TinDB in loadData. It decides whether AdMob banners and interstitials take part in
     * the ad chains.
     */
    private boolean enableAdmob;
    private AppLovinAdView bannerApplovin;
    private AppLovinInterstitialAdDialog interstitialAdDialog;
    /**
     * When true (the default if nothing is stored), the AdLayout banner and interstitial are tried
     * first.
     */
    private boolean enable_amz;
    /**
     * Routes the back image through onBackPressed, so the back-press ad counter also applies to
     * this button.
     */
    private View.OnClickListener onClickData = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.imgBack) {
                onBackPressed();
            }
        }
    };

    /**
     * Builds a banner-sized AdView for AdsObj.bannerID, stretches it to the container width and
     * starts loading it. It is reached from loadData or as the fallback when the AdLayout banner
     * fails.
     */
    private void loadbannerAdmob() {
        String bannerId = AdsObj.bannerID;
        admobBanner = new AdView(getApplicationContext());
        admobBanner.setAdUnitId(bannerId);
        admobBanner.setAdSize(AdSize.BANNER);
        LinearLayout.LayoutParams layoutParams = new
                LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        admobBanner.setLayoutParams(layoutParams);
        bannerContainer.addView(admobBanner);
        AdRequest adRequest = new AdRequest.Builder().build();
        admobBanner.loadAd(adRequest);
    }

    /**
     * Order matters here: request must exist before getImdbId adds to it. The adapter is attached
     * in the same main-thread pass, so results posted to the main thread arrive after it is set.
     */
    @Override
    public void loadData() {
        if (getIntent() != null) {
            // Missing numeric extras fall back to -1 for ids and counts, and to 0 for type and
            // duration.
            mMovieid = getIntent().getLongExtra(Constants.MOVIE_ID, -1);
            mTitleMovie = getIntent().getStringExtra(Constants.MOVIE_TITLE);
            mCurrentSeason = getIntent().getParcelableExtra(Constants.SEASON_NUMBER);
            mCurrentEpisode = getIntent().getParcelableExtra(Constants.EPISODE_NUMBER);
            mCountEpisodes = getIntent().getIntExtra(Constants.EPISODE_COUNT, -1);
            mCountSeasons = getIntent().getIntExtra(Constants.SEASON_COUNT, -1);
            mEpisodeId = getIntent().getLongExtra(Constants.EPISODE_ID, -1);
            seasons = getIntent().getParcelableArrayListExtra(Constants.TV_SEASONS);
            episodes = getIntent().getParcelableArrayListExtra(Constants.TV_EPISODES);
            mType = getIntent().getIntExtra(Constants.MOVIE_TYPE, 0);
            year = getIntent().getStringExtra(Constants.MOVIE_YEAR);
            mUrlPlay = getIntent().getStringExtra(Constants.PLAY_URL);
            mCurrentDuration = getIntent().getLongExtra(Constants.DURATION_CURRENT, 0);
            thumb = getIntent().getStringExtra(Constants.MOVIE_THUMB);
            cover = getIntent().getStringExtra(Constants.MOVIE_COVER);
            playlinks = getIntent().getParcelableArrayListExtra(Constants.PLAY_LIST_URL);
        }

        // DiskCacheStrategy.ALL keeps both the fetched image and its resized form on disk for
        // later visits.
        requestManager.load(thumb).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.place_holder).into(imgThumbAlpha);

        // Keeps an existing list, so entries already gathered are not dropped if loadData runs
        // again.
        if(mSubtitles == null) {
            mSubtitles = new ArrayList<>();
        }

        if(mType == 0){
            tvName.setText(mTitleMovie);
        }else{
            if(!TextUtils.isEmpty(mTitleMovie)) {
                if(mCurrentSeason != null && mCurrentEpisode != null) {
                    int number = mCurrentSeason.getNumber();
                    if (number == 0) {
                        number = number + 1;
                    }
                    String seasonNumber = number <= 9 ? "0" + number : "" + number;
                    int episode = mCurrentEpisode.getEpisode_number();
                    String strEpsiode = episode <= 9 ? "0" + episode : "" + episode;
                    tvName.setText(mTitleMovie + " - S" + seasonNumber + "E" + strEpsiode);
                }else{
                    tvName.setText(mTitleMovie);
                }
            }
        }

        // ENABLE_AMZ counts as true when no value has been stored.
        enable_amz = tinDB.getBooleanWithDefaultValue(Constants.ENABLE_AMZ, true);
        enableAdmob = tinDB.getBoolean(Constants.ENABLE_ADMOB);

        // The scene search runs on the AsyncTask pool and reports entries one at a time through
        // updateSubAdapter.
        getSubSceneTask();
        request = new io.reactivex.disposables.CompositeDisposable();
        // Two lookups, one per language slot. Slot 1 uses COUNTRY_CODE_ALPHA3 and slot 2 uses
        // COUNTRY_CODE_ALPHA3_TWO, and each tags its entries with its slot number.
        getImdbId(1);
        getImdbId(2);
        subtitlesAdapter = new SubtitlesAdapter(mSubtitles, getApplicationContext());
        lvSubtitles.setAdapter(subtitlesAdapter);
        lvSubtitles.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The choice is remembered before asking for permission, because the download
                // starts from the permission callback and reads subtitleData there.
                subtitleData = mSubtitles.get(position);
                requestPermission(100);
            }
        });
        // The app key is set before any AdLayout banner or interstitial is created below.
        AdRegistration.setAppKey(RemoteConfig.imageUp);
        // Interstitials are loaded only when the counter already stands at 3, which is the value
        // at which the next back press shows one.
        if (tinDB.getInt(Constants.COUNT_SHOW_ADS_SUBTITLE, 0) == 3) {
            loadIntertitialAds();
            loadFullApplovin();
        }
        // Banner order: AdLayout first, then AdMob, and otherwise loadBannerStartApp.
        if (enable_amz) {
            loadBanner();
        } else {
            if (enableAdmob) {
                loadbannerAdmob();
            } else {
                loadBannerStartApp();
            }
        }
        imgBack.setOnClickListener(onClickData);
        setUpCast();
    }

    /**
     * Requests storage read and write permission. Only a grant with request code 100 starts
     * downloadSub. A denial does nothing and shows no message.
     */
    private void requestPermission(int requestCode) {
        AndPermission.with(this).requestCode(requestCode)
                .permission(
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .callback(new PermissionListener() {
                    @Override
                    public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                        if (requestCode == 100) {
                            downloadSub();
                        }
                    }

                    @Override
                    public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                    }
                })
                .start();
    }

    /**
     * Pulls the route-enabled drawable from the MediaRouter theme, tints it white and hands the
     * button to casty. This must run after casty is created in setUpCast.
     */
    private void setUpMediaRouteButton() {
        MediaRouteButton mediaRouteButton = (MediaRouteButton) findViewById(R.id.media_route_button);
        TypedArray a = new android.support.v7.view.ContextThemeWrapper(getApplicationContext(), R.style.Theme_MediaRouter)
                .obtainStyledAttributes(null, android.support.v7.mediarouter.R.styleable.MediaRouteButton, R.attr.mediaRouteButtonStyle, 0);
        Drawable drawable = a.getDrawable(android.support.v7.mediarouter.R.styleable.MediaRouteButton_externalRouteEnabledDrawable);
        // The TypedArray is recycled as soon as the drawable has been read, since nothing else is
        // taken from it.
        a.recycle();

        if (drawable != null) {
            DrawableCompat.setTint(drawable, getResources().getColor(R.color.white));
            mediaRouteButton.setRemoteIndicatorDrawable(drawable);
        }
        mediaRouteButton.jumpDrawablesToCurrentState();
        casty.setUpMediaRouteButton(mediaRouteButton);
    }

    /**
     * Casting is set up only outside television UI mode. Any RuntimeException during setup ends it
     * silently, and the screen stays usable without casting.
     */
    private void setUpCast() {
        try {
            UiModeManager uiModeManager = (UiModeManager) getSystemService(
                    Context.UI_MODE_SERVICE);
            if (uiModeManager != null && uiModeManager.getCurrentModeType() != Configuration.UI_MODE_TYPE_TELEVISION) {
                casty = pl.droidsonroids.casty.Casty.create(this).withMiniController();
                setUpMediaRouteButton();
                casty.setOnConnectChangeListener(new pl.droidsonroids.casty.Casty.OnConnectChangeListener() {
                    @Override
                    public void onConnected() {

                    }

                    @Override
                    public void onDisconnected() {

                    }
                });
            }
        }catch (RuntimeException e){

        }
    }

    /**
     * Downloads the archive at subtitleData's url, then unzips it, then opens the player. The
     * progress dialog appears when the download starts and closes only from the unzip callbacks.
     */
    private void downloadSub() {
        new DownloadSubTask(new DownloadSubCallback() {
            @Override
            public void downloadSubStart() {
                pDialog = new ProgressDialog(SubTitleActivity.this);
                pDialog.setMessage("Please wait unzip subtitles file");
                pDialog.setIndeterminate(false);
                pDialog.setCanceledOnTouchOutside(true);
                pDialog.show();
            }

            @Override
            public void downloadSubError() {
                Toast.makeText(getApplicationContext(), "Download sub error!", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void downloadSubSuccess(String url) {
                // Archives are extracted into the Download folder of external storage, which is
                // why storage permission is requested before this chain runs.
                String path = Environment.getExternalStorageDirectory() + "/Download/";
                new UnZipFileTask(new UnZipListener() {
                    @Override
                    public void unZipStart() {

                    }

                    @Override
                    public void unzipSuccess(String urlFileUnzip) {
                        if (pDialog != null) {
                            pDialog.dismiss();
                        }
                        urlSubUnzip = urlFileUnzip;
                        // The encoding comes from the tapped entry and is passed on along with the
                        // unzipped file path.
                        intentPlayer(subtitleData.getEncoding());
                    }

                    @Override
                    public void unZipError() {
                        // On unzip failure the dialog closes and the screen stays open with the
                        // list.
                        if (pDialog != null) {
                            pDialog.dismiss();
                        }
                    }
                }, getApplicationContext()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url, path);
            }
        }, getApplicationContext()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, subtitleData.getUrl());
    }

    /**
     * Forwards every extra read in loadData unchanged, so the player receives the same title,
     * position and play list. It adds the full subtitle list, the unzipped file path and the
     * chosen encoding.
     */
    private void intentPlayer(String subEcording) {
        Intent intent = new Intent(getApplicationContext(), PlayerActivityVer2.class);
        intent.putExtra(Constants.MOVIE_ID, mMovieid);
        intent.putExtra(Constants.MOVIE_TITLE, mTitleMovie);
        intent.putExtra(Constants.SEASON_NUMBER, mCurrentSeason);
        intent.putExtra(Constants.EPISODE_NUMBER, mCurrentEpisode);
        intent.putExtra(Constants.SEASON_COUNT, mCountSeasons);
        intent.putExtra(Constants.EPISODE_COUNT, mCountEpisodes);
        intent.putExtra(Constants.EPISODE_ID, mEpisodeId);
        intent.putExtra(Constants.TV_SEASONS, seasons);
        intent.putExtra(Constants.TV_EPISODES, episodes);
        intent.putExtra(Constants.MOVIE_TYPE, mType);
        intent.putExtra(Constants.MOVIE_YEAR, year);
        intent.putExtra(Constants.PLAY_URL, mUrlPlay);
        intent.putExtra(Constants.MOVIE_COVER, cover);
        intent.putExtra(Constants.DURATION_CURRENT, mCurrentDuration);
        intent.putExtra(Constants.MOVIE_THUMB, thumb);
        intent.putExtra(Constants.PLAY_LIST_URL, playlinks);
        intent.putExtra(Constants.SUB_LIST_URl, mSubtitles);
        intent.putExtra(Constants.SUB_URL, urlSubUnzip);
        intent.putExtra(Constants.SUB_ENCODING, subEcording);
        startActivity(intent);
    }

    /**
     * If the "video" placement is ready it is shown, and the activity then closes from
     * onUnityAdsFinish in the listener registered by loadIntertitialAds. Otherwise the activity
     * closes at once.
     */
    private void showBack() {
        if (UnityAds.isReady("video")) {
            UnityAds.show(SubTitleActivity.this, "video");
        } else {
            finish();
        }
    }

    /**
     * The counter persists in TinDB across visits. Stored values 0, 1 and 2 are incremented and
     * the activity closes directly. At 3 the counter is reset to 0 and an ad is tried, so starting
     * from 0 the fourth press shows an ad.
     */
    @Override
    public void onBackPressed() {
        int count = tinDB.getInt(Constants.COUNT_SHOW_ADS_SUBTITLE, 0);
        if (count == 3) {
            tinDB.putInt(Constants.COUNT_SHOW_ADS_SUBTITLE, 0);
            if (enable_amz) {
                // Within the AdLayout branch, a ready AdLayout interstitial wins, then a loaded
                // AdMob one (only if AdMob is enabled), and otherwise showBack.
                if (interstitialAd != null && interstitialAd.isReady()) {
                    interstitialAd.showAd();
                } else if (admobIntertitials != null && admobIntertitials.isLoaded() && enableAdmob) {
                    admobIntertitials.show();
                } else {
                    showBack();
                }
            } else {
                showBack();
            }
        } else {
            count = count + 1;
            tinDB.putInt(Constants.COUNT_SHOW_ADS_SUBTITLE, count);
            finish();
        }
    }


    /**
     * Looks up the external ids for mMovieid, with type "movie" or "tv". It then queries subtitles
     * for the language stored in slot mPos, using the movie or TV query according to mType.
     */
    private void getImdbId(int mPos) {
        String type = "movie";
        if (mType == 1) {
            type = "tv";
            if (mCurrentEpisode != null) {
                currentEpisodeNumber = mCurrentEpisode.getEpisode_number();
            }
            if (mCurrentSeason != null) {
                currentSeasonNumber = mCurrentSeason.getNumber();
            }
        }
        // Slot 1 reads the first language preference and slot 2 reads the second. Both default to
        // "eng".
        if (mPos == 1) {
            languageId = tinDB.getStringDefaultValue(Constants.COUNTRY_CODE_ALPHA3, "eng");
        } else {
            languageId = tinDB.getStringDefaultValue(Constants.COUNTRY_CODE_ALPHA3_TWO, "eng");
        }
        // keep this request's language; the field is overwritten by the next call before the response arrives
        final String requestLanguageId = languageId;
        request.add(TraktMovieApi.getExternalIds(getApplicationContext(), type, mMovieid)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<JsonElement>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull JsonElement jsonElement) throws Exception {
                        if (jsonElement.getAsJsonObject() != null) {

                            if (jsonElement.getAsJsonObject() != null && jsonElement.getAsJsonObject().has("imdb_id")) {
                                String imdbId = jsonElement.getAsJsonObject().get("imdb_id").getAsString();
                                // Only ids containing "tt" are used. The first two characters are
                                // dropped, so "tt0111161" becomes "0111161" before the subtitle
                                // query.
                                if (!TextUtils.isEmpty(imdbId) && imdbId.contains("tt")) {
                                    imdbId = imdbId.substring(2, imdbId.length());
                                    if (mType == 0) {
                                        getOpensubMovies(imdbId, requestLanguageId, mPos);
                                    } else {
                                        // Unlike the title and the task setup, the season number
                                        // is passed here as stored, so season 0 stays 0.
                                        getOpensubTvshows(currentSeasonNumber, currentEpisodeNumber, imdbId, requestLanguageId, mPos);
                                    }
                                }
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    // Lookup failures are dropped, and the list simply gets no entries from this
                    // slot.
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull Throwable throwable) throws Exception {
                    }
                }));
    }

    /**
     * Builds one entry for the given slot. The country name comes from the slot's stored
     * preference, defaulting to "English". The slot number is stored as the index, and the source
     * is always OPENSUB_SOURCES.
     */
    private Subtitles createSubTitles(String name, String link, String encoding, int mPos) {
        String countryName = "English";
        if (mPos == 1) {
            countryName = tinDB.getStringDefaultValue(Constants.COUNTRY_NAME, "English");
        } else {
            countryName = tinDB.getStringDefaultValue(Constants.COUNTRY_NAME_TWO, "English");
        }
        Subtitles subtitles = new Subtitles();
        subtitles.setUrl(link);
        subtitles.setName(name);
        subtitles.setIndex(mPos);
        subtitles.setEncoding(encoding);
        subtitles.setSource(Constants.OPENSUB_SOURCES);
        subtitles.setCountryName(countryName);
        return subtitles;
    }

    /**
     * Appends and refreshes while holding the list's lock, the same lock getSubOpenSub uses for
     * its bulk add.
     */
    private void addSubTitle(Subtitles subtitles) {
        synchronized (mSubtitles) {
            mSubtitles.add(subtitles);
            subtitlesAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Expects a JSON array of objects carrying SubFileName, ZipDownloadLink, MovieYear and
     * SubEncoding strings. A non-empty array hides the spinner, and each object becomes one entry
     * for the slot. An empty array adds nothing and leaves the spinner visible.
     */
    private void getOpensubMovies(String imdbId, String languageId, int mPos) {
        request.add(TraktMovieApi.getOpensubMovie(imdbId, languageId)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<JsonElement>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull JsonElement jsonElement) throws Exception {
                        JsonArray jsonArray = jsonElement.getAsJsonArray();
                        if (jsonArray != null) {
                            if (jsonArray.size() > 0) {
                                dismissLoading();
                                for (int i = 0; i < jsonArray.size(); i++) {
                                    JsonObject jsonObject = jsonArray.get(i).getAsJsonObject();
                                    String SubFileName = jsonObject.get("SubFileName").getAsString();
                                    String ZipDownloadLink = jsonObject.get("ZipDownloadLink").getAsString();
                                    String MovieYear = jsonObject.get("MovieYear").getAsString();
                                    String SubEncoding = jsonObject.get("SubEncoding").getAsString();
                                    Subtitles subtitles = createSubTitles(SubFileName, ZipDownloadLink, SubEncoding, mPos);
                                    addSubTitle(subtitles);
                                }
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull Throwable throwable) throws Exception {
                    }
                }));
    }

    /**
     * Parses the response exactly as getOpensubMovies does. Only the query differs, adding the
     * season and episode numbers.
     */
    private void getOpensubTvshows(int seasonsNumber, int episodeNumber, String mImdbIDTvShow, String languageId, int mPos) {
        request.add(TraktMovieApi.getOpensubTvShow(seasonsNumber, episodeNumber, mImdbIDTvShow, languageId)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<JsonElement>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull JsonElement jsonElement) throws Exception {
                        JsonArray jsonArray = jsonElement.getAsJsonArray();
                        if (jsonArray != null) {
                            if (jsonArray.size() > 0) {
                                dismissLoading();
                                for (int i = 0; i < jsonArray.size(); i++) {
                                    JsonObject jsonObject = jsonArray.get(i).getAsJsonObject();
                                    String SubFileName = jsonObject.get("SubFileName").getAsString();
                                    String ZipDownloadLink = jsonObject.get("ZipDownloadLink").getAsString();
                                    String MovieYear = jsonObject.get("MovieYear").getAsString();
                                    String SubEncoding = jsonObject.get("SubEncoding").getAsString();
                                    Subtitles subtitles = createSubTitles(SubFileName, ZipDownloadLink, SubEncoding, mPos);
                                    addSubTitle(subtitles);
                                }
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull Throwable throwable) throws Exception {
                    }
                }));
    }

    /**
     * Runs GetOpenSubTask for slot pos without a user login and adds its whole result list at
     * once. For TV, season 0 becomes 1 and a missing season is sent as 1. A missing episode leaves
     * the task's own value.
     */
    private void getSubOpenSub(int pos) {
        GetOpenSubTask getOpenSubTask = new GetOpenSubTask(year, mTitleMovie, mType, new GetOpenSubListener() {
            @Override
            public void getSubOpenSubSuccess(ArrayList<Subtitles> subtitlesArrayList) {
                dismissLoading();
                synchronized (mSubtitles) {
                    mSubtitles.addAll(subtitlesArrayList);
                    subtitlesAdapter.notifyDataSetChanged();
                }
            }
        }, getApplicationContext());
        getOpenSubTask.setLoginUser(false);
        getOpenSubTask.setmPos(pos);
        if (mType == 1) {
            if (mCurrentEpisode != null) {
                getOpenSubTask.setCurrentEpisode(mCurrentEpisode.getEpisode_number());
            }
            if (mCurrentSeason != null) {
                int mCurrentSeasonNumber = mCurrentSeason.getNumber();
                if (mCurrentSeasonNumber == 0) {
                    mCurrentSeasonNumber = mCurrentSeasonNumber + 1;
                }
                getOpenSubTask.setCurretnSeason(mCurrentSeasonNumber);
            } else {
                getOpenSubTask.setCurretnSeason(1);
            }
        }
        getOpenSubTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Posts the append, refresh and spinner hide to the UI thread, so callers may report from any
     * thread. The method's own lock covers only the posting, not the list change itself.
     */
    private synchronized void updateSubAdapter(Subtitles subtitles) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mSubtitles.add(subtitles);
                subtitlesAdapter.notifyDataSetChanged();
                dismissLoading();
            }
        });
    }

    /**
     * Starts the scene search by title and year. For TV, a missing episode is sent as 0, a missing
     * season as 1, and season 0 as 1.
     */
    private void getSubSceneTask() {
        GetSubSceneTask getSubSceneTask = new GetSubSceneTask(getApplicationContext(), year, mType, mTitleMovie, new GetSubsceneListener() {
            @Override
            public void getSubSceneSuccess(Subtitles subtitles) {
                updateSubAdapter(subtitles);
            }
        });
        if (mType == 1) {
            if (mCurrentEpisode != null) {
                getSubSceneTask.setCurrentEpisode(mCurrentEpisode.getEpisode_number());
            } else {
                getSubSceneTask.setCurrentEpisode(0);
            }
            if (mCurrentSeason != null) {
                int mCurrentSeasonNumber = mCurrentSeason.getNumber();
                if (mCurrentSeasonNumber == 0) {
                    mCurrentSeasonNumber = mCurrentSeasonNumber + 1;
                }
                getSubSceneTask.setCurrentSeason(mCurrentSeasonNumber);
            } else {
                getSubSceneTask.setCurrentSeason(1);
            }
        }
        getSubSceneTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Hides the spinner the first time any source delivers results. Later calls find it already
     * gone and do nothing.
     */
    private void dismissLoading() {
        if (loading != null && loading.getVisibility() == View.VISIBLE) {
            loading.setVisibility(View.GONE);
        }
    }

    /**
     * Prepares every back-press ad. An AdLayout-family interstitial is always loaded, an AdMob one
     * only when enabled, and Unity Ads is initialized with a listener. Each closes the activity
     * when its ad ends, which is how an ad-showing back press finishes.
     */
    private void loadIntertitialAds() {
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

            @Override
            //Close Interstitial
            public void onAdDismissed(com.amazon.device.ads.Ad ad) {
                finish();
            }
        });
        interstitialAd.loadAd();


        if (enableAdmob) {
            admobIntertitials = new InterstitialAd(this);
            admobIntertitials.setAdUnitId(AdsObj.interstetialID);
            admobIntertitials.setAdListener(new com.google.android.gms.ads.AdListener() {
                @Override
                public void onAdLoaded() {
                }

                @Override
                public void onAdFailedToLoad(int i) {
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
            AdRequest adRequest = new AdRequest.Builder().build();
            admobIntertitials.loadAd(adRequest);
        }
        IUnityAdsListener unityBackListener = new IUnityAdsListener() {
            @Override
            public void onUnityAdsReady(String zoneId) {

            }

            @Override
            public void onUnityAdsStart(String zoneId) {

            }

            @Override
            public void onUnityAdsFinish(String zoneId, UnityAds.FinishState finishState) {
                finish();
            }

            @Override
            public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {

            }
        };
        UnityAds.initialize(SubTitleActivity.this, Constants.UNTKEY, unityBackListener);
    }

	/**
	 * AdMob banner created by loadbannerAdmob, either at load time or as the fallback after an
	 * AdLayout banner failure.
	 */
	private AdView admobBanner;

    /**
     * Uses a 728x90 banner when Utils.isDirectTv reports true and 320x50 otherwise. A failed load
     * falls back to AdMob or to loadbannerApplovin.
     */
    private void loadBanner() {
        com.amazon.device.ads.AdSize adSize = com.amazon.device.ads.AdSize.SIZE_320x50;

        if (Utils.isDirectTv(getApplicationContext())) {
            adSize = com.amazon.device.ads.AdSize.SIZE_728x90;
        }
        adView = new AdLayout(SubTitleActivity.this, adSize);
        LinearLayout.LayoutParams layoutParams = new
                LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        adView.setLayoutParams(layoutParams);
        bannerContainer.addView(adView);
        adView.setListener(new AdListener() {

            @Override
            public void onAdLoaded(com.amazon.device.ads.Ad ad, AdProperties adProperties) {
            }

            @Override
            public void onAdFailedToLoad(com.amazon.device.ads.Ad ad, com.amazon.device.ads.AdError adError) {
                // The fallback depends on the AdMob flag read in loadData, so that flag must be
                // set before this listener fires.
                if (enableAdmob) {
                    loadbannerAdmob();
                } else {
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

    @Override
    public int getLayoutId() {
        return R.layout.activity_subtitle;
    }

    /**
     * The null check covers the case where loadData has not yet created the composite. Disposing
     * of it stops any pending lookup from adding entries.
     */
    @Override
    public void cancelRequest() {
        if (request != null) {
            request.dispose();
        }
    }

    /**
     * tinDB and these views must be ready before loadData, which reads preferences and writes to
     * them.
     */
    @Override
    public void initView() {
        bannerContainer = findViewById(R.id.bannerContainer);
        imgBack = (ImageView) findViewById(R.id.imgBack);
        loading = findViewById(R.id.loading);
        tvName = (TextView) findViewById(R.id.tvTitle);
        lvSubtitles = (ListView) findViewById(R.id.lvSubtitle);
        imgThumbAlpha = (ImageView) findViewById(R.id.imgThumbAlpha);
        tinDB = new TinDB(getApplicationContext());
    }

	private void loadbannerApplovin() {

    }

    final void loadBannerStartApp() {

    }

    private void loadFullApplovin() {

    }
}
