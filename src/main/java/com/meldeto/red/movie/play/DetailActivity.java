/*
 * Shows the detail page for one movie or show whose id, type and texts arrive as intent extras,
 * hosting a D-pad tab fragment on TV and a mobile fragment elsewhere. Toolbar icons toggle
 * watchlist, watched and collection state in the local database and, when a Trakt token is stored,
 * send matching Trakt requests on the io scheduler with results observed on the main thread.
 * loadData depends on views, mType and databaseHelper set by initView, so it must run after it.
 * Back presses feed a counter in TinDB; on the fifth an interstitial is tried and its close
 * listener finishes the screen.
 */
package com.meldeto.red.movie.play;

import android.annotation.SuppressLint;
import android.app.UiModeManager;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.app.MediaRouteButton;
import android.support.v7.view.ContextThemeWrapper;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.amazon.device.ads.Ad;
import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdProperties;
import com.amazon.device.ads.InterstitialAd;
import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.AdListener;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.meldeto.red.movie.play.base.BaseActivity;
import com.meldeto.red.movie.play.commons.Constants;
import com.meldeto.red.movie.play.commons.TinDB;
import com.meldeto.red.movie.play.commons.Utils;
import com.meldeto.red.movie.play.database.DatabaseHelper;
import com.meldeto.red.movie.play.fragment.DetailFragment;
import com.meldeto.red.movie.play.fragment.DetailFragmentMobile;
import com.meldeto.red.movie.play.model.WatchList;
import com.meldeto.red.movie.play.network.TraktMovieApi;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.vallenor.services.RemoteConfig;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/**
 * Movies have mType 0 and shows 1; the tmdb id in mMovieId is the key shared by the local tables
 * and every Trakt request body built here.
 */
public class DetailActivity extends BaseActivity {

    private TextView tvSeason, tvSeeAlso;
    private ImageView imgBack, imgSearch, imgAddWatchList, imgAddCollection, imgWatched;
    /**
     * Each field keeps the Disposable of the latest call of its kind so cancelRequest can dispose
     * it; each stays null until its action first runs.
     */
    private Disposable requestAddcollection, getCollectionRequest, requestRemoveCollections, requestRemoveHistory, requestAddHistory, requestAddWatchlist,
            requestRemoveWatchlist;
    private boolean enableAdmob, enable_amz;
    private String titleMovies, overview, thumbUrl, coverUrl, year;
    private TextView tvNameMovies, tvOverViewTab;
    private View vTabLayout;
    private TinDB tinDB;
    /**
     * mType comes from the intent (0 when absent) and picks movie or show paths; trakt_type is
     * derived from it in loadData and keys the watchlist table.
     */
    private int mType, trakt_type;
    private DatabaseHelper databaseHelper;
    /**
     * Defaults to 0 when the intent lacks the extra; compared as a long against the int tmdb ids
     * parsed from collection responses.
     */
    private long mMovieId;
    private Disposable activityDisposable;
    private AppLovinInterstitialAdDialog interstitialAdDialog;
    /**
     * Package-private so AdLoadListener can store the received ad here; showAdsBack passes it to
     * the AppLovin dialog, so it stays null until a load succeeds.
     */
    AppLovinAd loadedAd;
    private pl.droidsonroids.casty.Casty casty;
    /**
     * Set by replaceFragment and attachFragment; key routing and tab clicks act on it only when it
     * is a DetailFragment, and do nothing for other fragment types.
     */
    private Fragment activeFragment;

    @Override
    public int getLayoutId() {
        return R.layout.activity_detail;
    }

    @Override
    public void cancelRequest() {
        // The ad dialog is dismissed along with the requests so it does not outlive the screen;
        // every null check covers actions that never ran during this visit.
        if (interstitialAdDialog != null) {
            interstitialAdDialog.dismiss();
        }

        if (requestAddWatchlist != null) {
            requestAddWatchlist.dispose();
        }

        if (requestRemoveHistory != null) {
            requestRemoveHistory.dispose();
        }

        if (requestAddHistory != null) {
            requestAddHistory.dispose();
        }

        if (requestAddcollection != null) {
            requestAddcollection.dispose();
        }

        if (requestRemoveCollections != null) {
            requestRemoveCollections.dispose();
        }

        if (getCollectionRequest != null) {
            getCollectionRequest.dispose();
        }

        if (requestRemoveWatchlist != null) {
            requestRemoveWatchlist.dispose();
        }

    }

    /**
     * Lets the fragment return D-pad focus to the overview tab; the null check covers calls made
     * before initView has bound the view.
     */
    public void requestFocusTabOne() {
        if (tvOverViewTab != null) {
            tvOverViewTab.requestFocus();
        }
    }

    /**
     * Resets all three tabs to white, then marks one red. Position 1 means the season tab for
     * shows (mType 1) and see-also otherwise; any other non-zero position marks see-also, e.g. pos
     * 2 on a show.
     */
    public void setActiveTab(int pos) {
        tvOverViewTab.setTextColor(Color.WHITE);
        tvSeason.setTextColor(Color.WHITE);
        tvSeeAlso.setTextColor(Color.WHITE);
        if (pos == 0) {
            tvOverViewTab.setTextColor(Color.RED);
        } else if (pos == 1) {
            if (mType == 1) {
                tvSeason.setTextColor(Color.RED);
            } else {
                tvSeeAlso.setTextColor(Color.RED);
            }
        } else {
            tvSeeAlso.setTextColor(Color.RED);
        }
    }

    /**
     * The request body is a one-element array like [{"ids":{"tmdb":550}}]; the type path is
     * "shows" for mType 1 and "movies" for any other value. Called from clickWatchList only when a
     * token exists.
     */
    private void addWatchList() {
        JsonObject obj = new JsonObject();
        JsonObject object = new JsonObject();
        object.addProperty("tmdb", mMovieId);
        obj.add("ids", object);
        JsonArray jsonArray = new JsonArray();
        jsonArray.add(obj);

        requestAddWatchlist = TraktMovieApi.addWatchList(jsonArray, mType == 1 ? "shows" : "movies", tinDB.getString(Constants.TOKEN_TRAKT))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(addWatchListSuccess, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {

                    }
                });

    }

    /**
     * Success needs no UI work: clickWatchList has already flipped the icon and written the local
     * row before the request starts.
     */
    private Consumer<JsonElement> addWatchListSuccess = new Consumer<JsonElement>() {
        @Override
        public void accept(@NonNull JsonElement jsonElement) throws Exception {

        }
    };


    /**
     * Missing extras leave numbers at 0 and strings at null; those values flow unchanged into the
     * fragment arguments and the watchlist row.
     */
    private void getDataIntent() {
        if (getIntent() != null) {
            mType = getIntent().getIntExtra(Constants.MOVIE_TYPE, 0);
            mMovieId = getIntent().getLongExtra(Constants.MOVIE_ID, 0);
            titleMovies = getIntent().getStringExtra(Constants.MOVIE_TITLE);
            overview = getIntent().getStringExtra(Constants.MOVIE_OVERVIEW);
            year = getIntent().getStringExtra(Constants.MOVIE_YEAR);
            thumbUrl = getIntent().getStringExtra(Constants.MOVIE_THUMB);
            coverUrl = getIntent().getStringExtra(Constants.MOVIE_COVER);
        }
    }

    @Override
    public void initView() {
        // Database, intent data and TinDB come first because checkWatched, checkCollection and the
        // ad counter read them below.
        databaseHelper = new DatabaseHelper(getApplicationContext());
        getDataIntent();
        tinDB = new TinDB(getApplicationContext());
        enable_amz = tinDB.getBooleanWithDefaultValue(Constants.ENABLE_AMZ, true);
        enableAdmob = tinDB.getBoolean(Constants.ENABLE_ADMOB);

        imgBack = (ImageView) findViewById(R.id.imgBack);
        imgSearch = (ImageView) findViewById(R.id.imgSearch);
        imgAddWatchList = (ImageView) findViewById(R.id.imgWatchlist);
        tvNameMovies = (TextView) findViewById(R.id.tvnameMovie);
        vTabLayout = findViewById(R.id.vTablayout);
        tvOverViewTab = (TextView) findViewById(R.id.tvOverViewTab);
        tvSeeAlso = (TextView) findViewById(R.id.tvSeeAlsoTab);
        tvSeason = (TextView) findViewById(R.id.tvSeasonTab);

        imgAddCollection = (ImageView) findViewById(R.id.imgCollection);
        imgWatched = (ImageView) findViewById(R.id.imgWatched);

        // Collection and watched icons exist only on TV; watched is limited to movies because the
        // history requests always send the "movies" type.
        if (Utils.isDirectTv(getApplicationContext())) {
            imgAddCollection.setVisibility(View.VISIBLE);
            if (mType == 0) {
                imgWatched.setVisibility(View.VISIBLE);
                checkWatched();
            } else {
                imgWatched.setVisibility(View.GONE);
            }
            checkCollection();
        } else {
            imgWatched.setVisibility(View.GONE);
            imgAddCollection.setVisibility(View.GONE);
        }

        // Ads are preloaded only when the counter already reads 4, meaning the next back press
        // from this screen is the one that shows an interstitial.
        if (tinDB.getInt(Constants.COUNT_SHOW_ADS_DETAIL, 0) == 4) {
            loadIntertitialAds();
            loadFullApplovin();
        }


        // All toolbar icons share one listener that branches on view id.
        imgBack.setOnClickListener(onClickItemToolbar);
        imgAddWatchList.setOnClickListener(onClickItemToolbar);
        imgAddCollection.setOnClickListener(onClickItemToolbar);
        imgWatched.setOnClickListener(onClickItemToolbar);
        imgSearch.setOnClickListener(onClickItemToolbar);

        tvOverViewTab.setOnClickListener(onClickTab);
        tvSeeAlso.setOnClickListener(onClickTab);
        tvSeason.setOnClickListener(onClickTab);

        // Starting focus on the overview tab gives D-pad navigation a defined origin.
        tvOverViewTab.requestFocus();
    }

    private void checkWatched() {
        // Icon activation mirrors whether the id string is in the local watched table; the same
        // string form is used for add and delete.
        if (databaseHelper.isWatchedMovie(String.valueOf(mMovieId))) {
            imgWatched.setActivated(true);
        } else {
            imgWatched.setActivated(false);
        }
    }

    private void addWatchedDatabase() {
        // Writes the watched row through a fresh DatabaseHelper on the application context, keyed
        // by the same id string that checkWatched queries.
        DatabaseHelper dbSql = new DatabaseHelper(getApplicationContext());
        dbSql.addWatchedMovie(String.valueOf(mMovieId));
    }

    private void removeWatchedDatabase() {
        DatabaseHelper dbSql = new DatabaseHelper(getApplicationContext());
        // Deletes with deleteHistoryMovies, the counterpart of addWatchedMovie for the same id
        // string.
        dbSql.deleteHistoryMovies(String.valueOf(mMovieId));
    }

    private void removeHistoryMovies() {

        String token = tinDB.getString(Constants.TOKEN_TRAKT);
        // Without a token only the local change made by the caller takes effect; the Trakt history
        // is left as is.
        if (!TextUtils.isEmpty(token)) {
            JsonObject obj = new JsonObject();
            JsonObject object = new JsonObject();
            object.addProperty("tmdb", mMovieId);
            obj.add("ids", object);
            JsonArray jsonArray = new JsonArray();
            jsonArray.add(obj);

            // Both consumers are empty, so the icon and local row keep their new state whatever
            // Trakt answers.
            requestRemoveHistory = TraktMovieApi.removeHistory(jsonArray, "movies", token)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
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


    private void addHistoryMovies() {

        String token = tinDB.getString(Constants.TOKEN_TRAKT);
        // Same body and token rule as removeHistoryMovies, sent to the add-history endpoint with
        // the "movies" type.
        if (!TextUtils.isEmpty(token)) {
            JsonObject obj = new JsonObject();
            JsonObject object = new JsonObject();
            object.addProperty("tmdb", mMovieId);
            obj.add("ids", object);
            JsonArray jsonArray = new JsonArray();
            jsonArray.add(obj);

            requestAddHistory = TraktMovieApi.addHistory(jsonArray, "movies", token)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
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
     * Movies hide the season tab, so only overview and see-also count; for shows all three tabs
     * are checked.
     */
    public boolean checkFocusTab() {
        boolean isFocus = false;
        if (mType == 0) {
            if (tvOverViewTab.isFocused() || tvSeeAlso.isFocused()) {
                isFocus = true;
            }
        } else {
            if (tvOverViewTab.isFocused() || tvSeason.isFocused() || tvSeeAlso.isFocused()) {
                isFocus = true;
            }
        }
        return isFocus;
    }

    /**
     * D-pad routing for the TV layout. Returning true consumes the key; down and up are also
     * consumed early when the fragment says focus must stay put.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (Utils.isDirectTv(getApplicationContext())) {
            // Only ACTION_DOWN is handled so one press acts once; key-up events and every non-TV
            // device fall through to the default dispatch.
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                Log.e("even", "even click = " + event.getKeyCode());
                if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
                    // When a DetailFragment is active the down key is settled here: consumed if
                    // checkFocusHeader says focus must stay, otherwise dispatched normally,
                    // skipping the checks below.
                    if (activeFragment != null && activeFragment instanceof DetailFragment) {
                        if (((DetailFragment) activeFragment).checkFocusHeader()) {
                            return true;
                        } else {
                            return super.dispatchKeyEvent(event);
                        }
                    }
                }

                // Menu toggles the watchlist but does not return, so the key still reaches the
                // later checks and the default dispatch.
                if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
                    clickWatchList();
                }

                if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
                    // Up mirrors down: checkFocusOverView decides whether the key is consumed, and
                    // the left and right rules are skipped.
                    if (activeFragment != null && activeFragment instanceof DetailFragment) {
                        if (((DetailFragment) activeFragment).checkFocusOverView()) {
                            return true;
                        } else {
                            return super.dispatchKeyEvent(event);
                        }
                    }
                }

                // Left from the search icon wraps back to the see-also tab, as does left from the
                // fragment's trailer; both consume the key.
                if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
                    if (imgSearch.isFocused()) {
                        tvSeeAlso.requestFocus();
                        return true;
                    }

                    if (activeFragment != null && activeFragment instanceof DetailFragment) {
                        if (((DetailFragment) activeFragment).isTrailerFocus()) {
                            tvSeeAlso.requestFocus();
                            return true;
                        }
                    }
                }

                // Right from see-also jumps to the search icon, the mirror of the left rule;
                // otherwise the fragment may claim the key through checkFocusRight.
                if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    if (tvSeeAlso.isFocused()) {
                        imgSearch.requestFocus();
                        return true;
                    }

                    if (activeFragment != null && activeFragment instanceof DetailFragment) {
                        if (((DetailFragment) activeFragment).checkFocusRight()) {
                            return true;
                        }
                    }
                }

            }
        }
        return super.dispatchKeyEvent(event);
    }

    private void removeCollection() {
        String token = tinDB.getString(Constants.TOKEN_TRAKT);
        if (!TextUtils.isEmpty(token)) {
            JsonObject obj = new JsonObject();
            JsonObject object = new JsonObject();
            object.addProperty("tmdb", mMovieId);
            obj.add("ids", object);
            JsonArray jsonArray = new JsonArray();
            jsonArray.add(obj);

            // Unlike the watchlist, the icon changes only in the success consumer, so a failed
            // removal leaves it activated.
            requestRemoveCollections = TraktMovieApi.removeCollectionTrakt(jsonArray, mType == 1 ? "shows" : "movies", token)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<JsonElement>() {
                        @Override
                        public void accept(@NonNull JsonElement jsonElement) throws Exception {
                            imgAddCollection.setActivated(false);
                            Toast.makeText(getApplicationContext(), "Remove collection success", Toast.LENGTH_SHORT).show();
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(@NonNull Throwable throwable) throws Exception {

                        }
                    });
        }


    }

    private void addCollectionData() {
        String token = tinDB.getString(Constants.TOKEN_TRAKT);
        if (!TextUtils.isEmpty(token)) {
            JsonObject obj = new JsonObject();
            JsonObject object = new JsonObject();
            object.addProperty("tmdb", mMovieId);
            obj.add("ids", object);
            JsonArray jsonArray = new JsonArray();
            jsonArray.add(obj);
            // Body and type path match removeCollection; the icon turns on and a toast shows only
            // after Trakt accepts the add.
            requestAddcollection = TraktMovieApi.addCollectionTrakt(jsonArray, mType == 1 ? "shows" : "movies", token)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<JsonElement>() {
                        @Override
                        public void accept(@NonNull JsonElement jsonElement) throws Exception {
                            imgAddCollection.setActivated(true);
                            Toast.makeText(getApplicationContext(), "Add collection success!", Toast.LENGTH_SHORT).show();
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(@NonNull Throwable throwable) throws Exception {

                        }
                    });
        }

    }

    /**
     * typeGet is the plural path sent to Trakt and typeParse the key inside each item, e.g.
     * ("movies", "movie"). The callback scans items for ids.tmdb equal to mMovieId and activates
     * the icon on the first match.
     */
    private void getCollectionType(String typeGet, String typeParse) {
        String token = tinDB.getString(Constants.TOKEN_TRAKT);
        if (!TextUtils.isEmpty(token)) {
            getCollectionRequest = TraktMovieApi.getCollectionTrakt(typeGet, token)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<JsonElement>() {
                        @Override
                        public void accept(@NonNull JsonElement jsonElement) throws Exception {
                            // A missing key ends the scan through a caught NullPointerException,
                            // leaving the icon inactive as checkCollection set it.
                            try {
                                JsonArray jsonArray = jsonElement.getAsJsonArray();
                                if (jsonArray.size() > 0) {
                                    for (int i = 0; i < jsonArray.size(); i++) {
                                        // Example: item {"movie":{"ids":{"tmdb":550}}} with
                                        // mMovieId 550 activates the icon and stops the scan at
                                        // that item.
                                        JsonObject jsonObject = jsonArray.get(i).getAsJsonObject().get(typeParse).getAsJsonObject();
                                        // A JSON null tmdb is skipped so getAsInt is never called
                                        // on it.
                                        if (!jsonObject.get("ids").getAsJsonObject().get("tmdb").isJsonNull()) {
                                            int tmdb = jsonObject.get("ids").getAsJsonObject().get("tmdb").getAsInt();
                                            if (mMovieId == tmdb) {
                                                imgAddCollection.setActivated(true);
                                                break;
                                            }
                                        }
                                    }
                                }
                            } catch (NullPointerException | IndexOutOfBoundsException e) {
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(@NonNull Throwable throwable) throws Exception {

                        }
                    });
        }
    }

    private void clickWatchList() {
        // Local state changes first: the icon flips and the row is written or deleted at once, and
        // the Trakt call follows only when a token is stored.
        if (imgAddWatchList.isActivated()) {
            imgAddWatchList.setActivated(false);
            // Deletion is keyed by trakt_type, which loadData sets, so this path expects loadData
            // to have run.
            databaseHelper.deleteWatchList(String.valueOf(mMovieId), trakt_type);
            Toast.makeText(getApplicationContext(), "Removed watchlist!", Toast.LENGTH_SHORT).show();
            String token = tinDB.getString(Constants.TOKEN_TRAKT);
            if (!TextUtils.isEmpty(token)) {
                removeWatchList(token);
            }
        } else {
            Toast.makeText(getApplicationContext(), "Added to watchlist!", Toast.LENGTH_SHORT).show();
            imgAddWatchList.setActivated(true);
            String token = tinDB.getString(Constants.TOKEN_TRAKT);
            // The stored row carries the title, artwork, overview and year from the intent besides
            // the id, with tmdb_type set to the raw mType.
            WatchList watchList = new WatchList();
            watchList.setmMovieId(String.valueOf(mMovieId));
            watchList.setName(titleMovies);
            watchList.setTmdb_type(mType);
            watchList.setCover(coverUrl);
            watchList.setThumb(thumbUrl);
            watchList.setInfo(overview);
            watchList.setYear(year);

            databaseHelper.addWatchList(watchList);
            if (!TextUtils.isEmpty(token)) {
                addWatchList();
            }
        }
    }

    /**
     * Tints the cast icon white: externalRouteEnabledDrawable of the MediaRouteButton styleable is
     * the remote indicator drawable. The TypedArray is recycled once the drawable has been taken.
     */
    private void setUpMediaRouteButton() {
        MediaRouteButton mediaRouteButton = (MediaRouteButton) findViewById(R.id.media_route_button);
        TypedArray a = new ContextThemeWrapper(getApplicationContext(), R.style.Theme_MediaRouter).obtainStyledAttributes(null,
                android.support.v7.mediarouter.R.styleable.MediaRouteButton, R.attr.mediaRouteButtonStyle, 0);
        Drawable d = a.getDrawable(android.support.v7.mediarouter.R.styleable.MediaRouteButton_externalRouteEnabledDrawable);
        a.recycle();
        DrawableCompat.setTint(d, this.getResources().getColor(R.color.white));
        mediaRouteButton.setRemoteIndicatorDrawable(d);
        mediaRouteButton.jumpDrawablesToCurrentState();
        // casty must already exist; setUpCast creates it just before calling this method.
        casty.setUpMediaRouteButton(mediaRouteButton);
    }

    private void setUpCast() {
        // Any RuntimeException during service lookup or cast setup is caught, and the screen then
        // runs without cast.
        try {
            UiModeManager su = (UiModeManager) getSystemService(UI_MODE_SERVICE);
            // Television UI mode skips cast setup entirely, leaving casty null; phones and tablets
            // get a mini controller and the tinted route button.
            if (su.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION) {

            } else {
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
        } catch (RuntimeException e) {

        }

    }

    private void checkCollection() {
        // Cleared before the async lookup so the icon reads inactive until Trakt confirms the id
        // is in the collection; mType 0 queries movies, any other value shows.
        imgAddCollection.setActivated(false);
        if (mType == 0) {
            getCollectionType("movies", "movie");
        } else {
            getCollectionType("shows", "show");
        }
    }


    private void removeWatchList(String token) {
        JsonObject obj = new JsonObject();
        JsonObject object = new JsonObject();
        object.addProperty("tmdb", mMovieId);
        obj.add("ids", object);
        JsonArray jsonArray = new JsonArray();
        jsonArray.add(obj);

        // Called by clickWatchList only with a non-empty token, after the local row is already
        // deleted.
        requestRemoveWatchlist = TraktMovieApi.removeWatchlist(jsonArray, mType == 1 ? "shows" : "movies", token)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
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


    View.OnClickListener onClickItemToolbar = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Dispatch by view id; imgBack goes through onBackPressed so the toolbar button also
            // counts toward the ad counter.
            if (v.getId() == R.id.imgBack) {
                onBackPressed();
            } else if (v.getId() == R.id.imgSearch) {
                Intent intent = new Intent(getApplicationContext(), SearchActivity.class);
                startActivity(intent);
            } else if (v.getId() == R.id.imgWatchlist) {
                clickWatchList();
            } else if (v.getId() == R.id.imgCollection) {

                // Collection state exists only on Trakt here, so without a token the icon is left
                // alone and a login toast shows.
                if (!TextUtils.isEmpty(tinDB.getString(Constants.TOKEN_TRAKT))) {
                    if (imgAddCollection.isActivated()) {
                        removeCollection();
                    } else {
                        addCollectionData();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Please login Trakt.tv", Toast.LENGTH_SHORT).show();
                }

            } else if (v.getId() == R.id.imgWatched) {
                // Watched toggles the icon and local row at once; the history request then runs
                // only if a token is stored.
                if (imgWatched.isActivated()) {
                    Toast.makeText(getApplicationContext(), "Removed watched!", Toast.LENGTH_SHORT).show();
                    imgWatched.setActivated(false);
                    removeWatchedDatabase();
                    removeHistoryMovies();
                } else {
                    Toast.makeText(getApplicationContext(), "Added to watched!", Toast.LENGTH_SHORT).show();
                    imgWatched.setActivated(true);
                    addHistoryMovies();
                    addWatchedDatabase();
                }


            }
        }
    };

    @Override
    public void onBackPressed() {
        checkAdsAndFinish();
    }

    /**
     * Tries AdMob, then the Unity "video" placement, then the AppLovin dialog. Each ad's close
     * listener calls finish, so finish is called here only when none is ready.
     */
    private void showAdsBack() {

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
     * Counter trace: a stored 0 becomes 1 on back and the screen finishes; after backs storing 1,
     * 2, 3 and 4, the next back finds 4, resets to 0 and shows an ad. So one in five back presses
     * shows an interstitial, the one whose initView preloaded ads.
     */
    private void checkAdsAndFinish() {
        int count_ads = tinDB.getInt(Constants.COUNT_SHOW_ADS_DETAIL, 0);
        if (count_ads == 4) {
            tinDB.putInt(Constants.COUNT_SHOW_ADS_DETAIL, 0);
            // The Amazon interstitial is tried before the others; its onAdDismissed finishes the
            // screen.
            if (interstitialAd != null && interstitialAd.isReady()) {
                interstitialAd.showAd();
            } else {
                showAdsBack();
            }
        } else {
            count_ads = count_ads + 1;
            tinDB.putInt(Constants.COUNT_SHOW_ADS_DETAIL, count_ads);
            finish();
        }
    }


    /**
     * Maps the clicked tab to 0, 1 (season) or 2 (see-also, the fallback for any other id) and
     * hands it to the TV fragment's checkPos.
     */
    private View.OnClickListener onClickTab = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int pos;
            if (v.getId() == R.id.tvOverViewTab) {
                pos = 0;
            } else if (v.getId() == R.id.tvSeasonTab) {
                pos = 1;
            } else {
                pos = 2;
            }
            if (activeFragment != null) {
                if (activeFragment instanceof DetailFragment) {
                    ((DetailFragment) activeFragment).checkPos(pos);
                }
            }

        }
    };

    @Override
    public void loadData() {


        // trakt_type picks the watchlist table key: movies for mType 0, TV shows for any other
        // value.
        if (mType == 0) {
            trakt_type = Constants.TRAKT_MOVIE;
        } else {
            trakt_type = Constants.TRAKT_TVSHOW;
        }

        // Initial watchlist icon state comes from the local table, not Trakt.
        if (databaseHelper.isWatchList(String.valueOf(mMovieId), trakt_type)) {
            imgAddWatchList.setActivated(true);
        } else {
            imgAddWatchList.setActivated(false);
        }


        AdRegistration.setAppKey(RemoteConfig.imageUp);

        // Both branches pass the same seven arguments; TV adds the visible tab bar with overview
        // marked active and the season tab only for shows, while mobile hides the tab bar.
        if (Utils.isDirectTv(getApplicationContext())) {
            setActiveTab(0);
            vTabLayout.setVisibility(View.VISIBLE);
            if (mType == 0) {
                tvSeason.setVisibility(View.GONE);
            } else {
                tvSeason.setVisibility(View.VISIBLE);
            }
            Fragment fragment = DetailFragment.newInstance();
            Bundle bundle = new Bundle();
            bundle.putString(Constants.MOVIE_OVERVIEW, overview);
            bundle.putInt(Constants.MOVIE_TYPE, mType);
            bundle.putLong(Constants.MOVIE_ID, mMovieId);
            bundle.putString(Constants.MOVIE_TITLE, titleMovies);
            bundle.putString(Constants.MOVIE_YEAR, year);
            bundle.putString(Constants.MOVIE_THUMB, thumbUrl);
            bundle.putString(Constants.MOVIE_COVER, coverUrl);
            fragment.setArguments(bundle);

            replaceFragment(fragment);
        } else {
            vTabLayout.setVisibility(View.GONE);
            Fragment fragment = DetailFragmentMobile.newInstance();
            Bundle bundle = new Bundle();
            bundle.putString(Constants.MOVIE_OVERVIEW, overview);
            bundle.putInt(Constants.MOVIE_TYPE, mType);
            bundle.putLong(Constants.MOVIE_ID, mMovieId);
            bundle.putString(Constants.MOVIE_TITLE, titleMovies);
            bundle.putString(Constants.MOVIE_YEAR, year);
            bundle.putString(Constants.MOVIE_THUMB, thumbUrl);
            bundle.putString(Constants.MOVIE_COVER, coverUrl);
            fragment.setArguments(bundle);

            replaceFragment(fragment);
        }


        tvNameMovies.setText(titleMovies);


        setUpCast();

    }

    private void loadFullApplovin() {
    }

    private void replaceFragment(Fragment fragment) {
        // The fragment replaces whatever fills content_main and gets an unnamed back-stack entry;
        // activeFragment is set before commit, which is applied asynchronously, so key handling
        // sees the new fragment at once.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.addToBackStack(null);
        activeFragment = fragment;
        transaction.commit();
    }

    private InterstitialAd interstitialAd;
    private com.google.android.gms.ads.InterstitialAd admobIntertitials;

    /**
     * Loads three networks at once: Amazon always, AdMob only when enableAdmob is set, and Unity
     * through initialize. Each one's dismiss, close or finish callback finishes the screen, which
     * is how the back press completes after an ad.
     */
    private void loadIntertitialAds() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setListener(new AdListener() {
            @Override
            public void onAdLoaded(Ad ad, AdProperties adProperties) {

            }

            @Override
            public void onAdFailedToLoad(Ad ad, AdError adError) {

            }

            @Override
            public void onAdExpanded(Ad ad) {

            }

            @Override
            public void onAdCollapsed(Ad ad) {

            }

            @Override
            public void onAdDismissed(Ad ad) {
                DetailActivity.this.finish();
            }
        });
        interstitialAd.loadAd();

        if (enableAdmob) {
            admobIntertitials = new com.google.android.gms.ads.InterstitialAd(DetailActivity.this);
            // AdsObj.interstetialID supplies the AdMob unit id; loadAd starts an async fetch, and
            // showAdsBack checks isLoaded before showing.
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
                    DetailActivity.this.finish();
                }
            });

            admobIntertitials.loadAd(new com.google.android.gms.ads.AdRequest.Builder().build());
        }

        IUnityAdsListener unAds = new IUnityAdsListener() {
            @Override
            public void onUnityAdsReady(String s) {

            }

            @Override
            public void onUnityAdsStart(String s) {

            }

            @Override
            public void onUnityAdsFinish(String s, UnityAds.FinishState finishState) {
                DetailActivity.this.finish();
            }

            @Override
            public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {

            }
        };
        // Initializes Unity Ads with Constants.UNTKEY and the listener above; showAdsBack later
        // polls the "video" placement for readiness.
        UnityAds.initialize(this, Constants.UNTKEY, unAds);
    }

    @SuppressLint("RestrictedApi")
    public void attachFragment(Fragment fragment, String tagFragment) {
        final FragmentManager fragmentManager = getSupportFragmentManager();
        final FragmentTransaction transaction = fragmentManager.beginTransaction();

        if (fragmentManager.findFragmentByTag(tagFragment) == null) {
            transaction.add(R.id.content_main, fragment, tagFragment);
            transaction.addToBackStack(tagFragment);
            activeFragment = fragment;

            transaction.commit();
        } else {
            for (int i = 0; i < fragmentManager.getFragments().size(); i++) {
                Fragment f = fragmentManager.getFragments().get(i);
                if (f != null) {
                    if (f != fragmentManager.findFragmentByTag(tagFragment)) {
                        transaction.hide(f);
                    } else {
                        activeFragment = fragmentManager.findFragmentByTag(tagFragment);
                        transaction.show(fragmentManager.findFragmentByTag(tagFragment));
                        transaction.commit();
                    }
                }
            }
        }
    }

}
