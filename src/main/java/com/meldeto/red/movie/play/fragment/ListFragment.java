/*
 * Shows a grid of movie or TV titles that grows page by page from remote list requests, plus a
 * banner ad slot and an optional text notice fed by an activity-scoped view model. loadView builds
 * the list, preference store and views, and loadData then reads arguments and preferences, wires
 * the grid, refresh and scroll listeners, starts the ad chain and asks for the first page.
 * getDiscover is the single fetch path: it cancels any request still in flight, picks an endpoint
 * from mCategoryId, and appends parsed results to the shared mMovies list that backs the adapter.
 * startPage is shared state: the scroll listener advances it, while refresh and category reload
 * reset it to 1. cancelRequest removes the observer, destroys the ads and disposes the pending
 * request.
 */
package com.meldeto.red.movie.play.fragment;

import android.app.AlertDialog;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amazon.device.ads.AdProperties;
import com.amazon.device.ads.AdSize;
import com.amazon.device.ads.Ad;
import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdLayout;
import com.amazon.device.ads.AdListener;
import com.applovin.adview.AppLovinAdView;
import com.meldeto.red.movie.play.AdsObj;
import com.meldeto.red.movie.play.DetailActivity;
import com.meldeto.red.movie.play.R;
import com.meldeto.red.movie.play.adapter.ListMovieAdapter;
import com.meldeto.red.movie.play.base.BaseFragment;
import com.meldeto.red.movie.play.commons.Constants;
import com.meldeto.red.movie.play.commons.TinDB;
import com.meldeto.red.movie.play.commons.Utils;
import com.meldeto.red.movie.play.custom.EndLessScrollListener;
import com.meldeto.red.movie.play.model.Movies;
import com.meldeto.red.movie.play.model.TextConfig;
import com.meldeto.red.movie.play.network.RetryWhen;
import com.meldeto.red.movie.play.network.TraktMovieApi;
import com.meldeto.red.movie.play.utils.AnalyticsUlti;
import com.meldeto.red.movie.play.utils.JsonUtils;
import com.meldeto.red.movie.play.viewmodel.ConfigViewmodel;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.android.gms.ads.AdView;
import com.unity3d.services.UnityServices;
import com.unity3d.services.banners.IUnityBannerListener;
import com.unity3d.services.banners.UnityBanners;
import com.unity3d.services.monetization.IUnityMonetizationListener;
import com.unity3d.services.monetization.UnityMonetization;
import com.unity3d.services.monetization.placementcontent.core.PlacementContent;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;

public class ListFragment extends BaseFragment {
    public LinearLayout bannerContainer;
    public View bannerView;
    /**
     * Page number sent with the next request; error handlers show the retry dialog only when it is
     * 1, so a failed later page gives just a toast.
     */
    private int startPage = 1;
    private int mType = 0; // = 0 la movie || = 1 la tvshow
    /**
     * Column count chosen in loadData from the poster size preference; gridViewIsTop uses it as
     * the width of the first row.
     */
    private int numberColum;
    AdLayout adView;
    private GridView gridView;
    private ArrayList<Movies> mMovies;
    private ListMovieAdapter listMovieAdapter;
    /**
     * Holds the one list request in flight; getDiscover disposes it before starting another, so a
     * late reply for an old page or category cannot append to the current list.
     */
    private io.reactivex.disposables.Disposable pageRequest;
    /**
     * Success handler shared by every branch of getDiscover except the -100 collection; observeOn
     * puts it on the main thread, and the spinners are hidden even when parsing yields null and
     * nothing is appended.
     */
    private Consumer<JsonElement> succes = new Consumer<JsonElement>() {
        @Override
        public void accept(JsonElement jsonElement) throws Exception {
            ArrayList<Movies> list = JsonUtils.parseListMovie(jsonElement, mType);
            if (list != null) {
                mMovies.addAll(list);
                listMovieAdapter.notifyDataSetChanged();
                gridView.invalidateViews();
            }
            if (mLoading != null)
                mLoading.setVisibility(View.GONE);
            if (refreshLayout != null) {
                refreshLayout.setRefreshing(false);
            }
            if (mLoadmore != null) {
                mLoadmore.setVisibility(View.GONE);
            }


        }
    };

    // load category
    private ProgressBar mLoading;
    /**
     * Chooses the endpoint in getDiscover; loadData sets it from the "category_id" argument with
     * -99 (the trending branch) as the default.
     */
    private int mCategoryId;

    /**
     * Read with a default of true, so when nothing is stored the ad chain starts with the Amazon
     * banner.
     */
    private boolean enable_amz;

    // year
    private String mYear;
    /**
     * Decides the fallback after a failed Amazon banner and the first network when Amazon is
     * disabled: Admob when true, Unity otherwise.
     */
    private boolean enableAdmob;

    ///admob
    private AdView admobBanner;

    //applovin
    private AppLovinAdView bannerApplovin;
    private io.reactivex.disposables.CompositeDisposable compositeDisposable;
    private TinDB tinDb;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Footer spinner shown while a further page loads; isLoadMore reports its visibility, and
     * every finished request hides it.
     */
    private ProgressBar mLoadmore;

    /**
     * loadData later overwrites mYear from the "year" argument (default ""), so a value set here
     * before loadData runs does not survive it.
     */
    public void setYear(String year) {
        mYear = year;
    }

    /**
     * The bundle is empty, so unless a caller adds "type", "category_id" or "year", loadData falls
     * back to 0, -99 and "": trending movies with no year.
     */
    public static ListFragment newInstance() {

        Bundle args = new Bundle();

        ListFragment fragment = new ListFragment();
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * True only while a next-page load is running, since the footer spinner is shown in onLoadMore
     * and hidden by each success or error handler.
     */
    public boolean isLoadMore() {

        return mLoadmore != null && mLoadmore.getVisibility() == View.VISIBLE;
    }

    /**
     * A selected position below the column count means the first row; with 5 columns, position 3
     * is true and 7 is false, and no selection (-1) also counts as top.
     */
    public boolean gridViewIsTop() {
        return gridView.getSelectedItemPosition() < numberColum;

    }

    /**
     * Logs an analytics event with the title, then opens DetailActivity with every field the
     * detail screen needs passed as extras; the year goes through getYearSplit.
     */
    private void handClickItemMovies(Movies item) {
        AnalyticsUlti.sendEventWithLabel("Detail", getActivity(), "click", item.getTitle());
        Intent intent = new Intent();
        intent.setClass(getmContext(), DetailActivity.class);
        intent.putExtra(Constants.MOVIE_ID, item.getId());
        intent.putExtra(Constants.MOVIE_TITLE, item.getTitle());
        intent.putExtra(Constants.MOVIE_OVERVIEW, item.getOverview());
        intent.putExtra(Constants.MOVIE_TYPE, item.getType());
        intent.putExtra(Constants.MOVIE_YEAR, item.getYearSplit());
        intent.putExtra(Constants.MOVIE_THUMB, item.getThumb());
        intent.putExtra(Constants.MOVIE_COVER, item.getCover());
        getmContext().startActivity(intent);
    }

    public void focusListView() {
        if (gridView != null && !gridView.isFocused()) {
            gridView.requestFocus();
        }
    }

    /**
     * Returns false while the grid view has not yet been created.
     */
    public boolean gridviewIsForcus() {
        if (gridView != null) {
            return gridView.isFocused();
        }
        return false;
    }

    /**
     * Uses the themed builder only on API 21 and later and the plain builder below that; Retry
     * shows the full-screen spinner and calls getDiscover again with the current startPage.
     */
    public void showDialogError() {
        AlertDialog.Builder alert;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            alert = new AlertDialog.Builder(getmContext(), R.style.ExitPlayer_theme);
        } else {
            alert = new AlertDialog.Builder(getmContext());
        }
        alert.setMessage("Error loading data. Please try again.")
                .setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        mLoading.setVisibility(View.VISIBLE);
                        getDiscover();
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        AlertDialog dialog = alert.create();
        dialog.show();
        // The button backgrounds are set after show() because AlertDialog creates its buttons only
        // when shown, so getButton would return null before that.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setBackground(getResources().getDrawable(R.drawable.button_dialog_focus));
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setBackground(getResources().getDrawable(R.drawable.button_dialog_focus));

    }

    public int getItemSelected() {
        return gridView.getSelectedItemPosition();
    }

    /**
     * Second step of the ad chain: runs after an Amazon failure when Admob is enabled, or first
     * when Amazon is off; it returns early if the activity is gone or finishing, since the AdView
     * needs a live activity.
     */
    private void loadbannerAdmob() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        admobBanner = new AdView(getActivity());

        admobBanner.setAdSize(com.google.android.gms.ads.AdSize.BANNER);
        admobBanner.setAdUnitId(AdsObj.bannerID);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        admobBanner.setLayoutParams(lp);

        if (bannerContainer != null) {
            // Clears the container first because a failed Amazon AdLayout may already sit there,
            // so only the Admob banner is left.
            bannerContainer.removeAllViews();
            bannerContainer.addView(admobBanner);
        }
        admobBanner.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdFailedToLoad(int i) {

                // Admob failure falls through to Unity, the last network in the chain.
                loadBannerUnity();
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

            }
        });
        com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();
        admobBanner.loadAd(adRequest);
    }

    /**
     * Initializes Unity monetization with this activity, then registers the banner listener before
     * the load call so the loaded view reaches UnityBannerListener, which adds it to the
     * container.
     */
    private void loadBannerUnity() {

        IUnityBannerListener bannerListener = new UnityBannerListener();
        UnityMonetization.initialize(getActivity(), Constants.UNTKEY, new UnityMonetizationListener(), false);
        //Set the listener to get the banner callbacks
        UnityBanners.setBannerListener(bannerListener);
        //Call load to cache a banner ad..
        UnityBanners.loadBanner(getActivity(), "bannerAds");
    }

    /**
     * Amazon banner size: SIZE_AUTO when the stored flag is set; otherwise 728x90 where
     * Utils.isDirectTv reports true and 320x50 everywhere else.
     */
    private void loadBanner() {
        boolean isBannerAuto = tinDb.getBoolean(Constants.IS_BANNER_AUTO);
        AdSize adSize = AdSize.SIZE_AUTO;
        if (!isBannerAuto) {
            if (Utils.isDirectTv(getmContext())) {
                adSize = AdSize.SIZE_728x90;
            } else {
                adSize = AdSize.SIZE_320x50;
            }

        }
        // Kept in a field so cancelRequest can destroy it.
        adView = new AdLayout(getActivity(), adSize);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        adView.setLayoutParams(lp);
        bannerContainer.addView(adView);
        adView.setListener(new AdListener() {
            @Override
            public void onAdLoaded(Ad view, AdProperties adProperties) {

            }

            @Override
            public void onAdFailedToLoad(Ad view, AdError error) {

                // Amazon failure goes to Admob when it is enabled and straight to Unity when it is
                // not.
                if (enableAdmob) {
                    loadbannerAdmob();
                } else {
                    loadBannerUnity();
                }
            }

            @Override
            public void onAdExpanded(Ad view) {

            }

            @Override
            public void onAdCollapsed(Ad view) {

            }

            @Override
            public void onAdDismissed(Ad view) {

            }
        });

        // start loading the ad
        adView.loadAd();


    }

    // BANNER AD
    final void loadBannerStartApp() {

    }

    /**
     * Scoped to the activity through ViewModelProviders.of(getActivity()), so text config posted
     * there reaches this fragment as well.
     */
    private ConfigViewmodel configViewmodel;
    /**
     * Last value delivered by textConfigObserver; the notice click handler reads it, and the
     * notice is visible only after a non-null value arrived, so it is not null when clicked.
     */
    private TextConfig mTextConfig;

    private Observer<TextConfig> textConfigObserver;
    private View vTextContent;
    private TextView tvTextContent, tvTextTitle;
    private ImageView imgClearConfig;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_grid;
    }

    public int getNumberColum() {
        return numberColum;
    }

    /**
     * Depends on tinDb, gridView and refreshLayout set in loadView, so loadView must run first;
     * the fragment arguments must be set too, since getArguments() is dereferenced directly.
     */
    @Override
    public void loadData() {

        mType = getArguments().getInt("type", 0);
        mCategoryId = getArguments().getInt("category_id", -99);
        mYear = getArguments().getString("year", "");

        enable_amz = tinDb.getBooleanWithDefaultValue(Constants.ENABLE_AMZ, true);
        enableAdmob = tinDb.getBoolean(Constants.ENABLE_ADMOB);

        int posterSize = tinDb.getInt(Constants.MEDIA_POSTER_SIZE, 1);
        // The normal count is set first so any posterSize other than 0, 1 or 2 still gets a valid
        // column count.
        numberColum = getResources().getInteger(R.integer.colum_movie_normal);
        if (posterSize == 1) {
            numberColum = getResources().getInteger(R.integer.colum_movie_normal);
        } else if (posterSize == 0) {
            numberColum = getResources().getInteger(R.integer.colum_movie_small);
        } else if (posterSize == 2) {
            numberColum = getResources().getInteger(R.integer.colum_movie_large);
        }
        gridView.setNumColumns(numberColum);
        // Lets the grid pass its scrolls to a nested-scrolling parent; the method exists only from
        // API 21.
        if (Build.VERSION.SDK_INT
                >= Build.VERSION_CODES.LOLLIPOP) {
            gridView.setNestedScrollingEnabled(true);

        }

        // The adapter is built on the same mMovies list, so appending to or clearing mMovies and
        // then calling notifyDataSetChanged is how the grid changes.
        listMovieAdapter = new ListMovieAdapter(mMovies, getmContext(), requestManager, posterSize);
        gridView.setAdapter(listMovieAdapter);


        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {
                // Position i indexes mMovies directly because the adapter shows that same list in
                // order.
                handClickItemMovies(mMovies.get(i));
            }
        });
        // The listener supplies the next page number; it is stored in startPage before
        // getDiscover, which reads it when building the request.
        gridView.setOnScrollListener(new EndLessScrollListener() {
            @Override
            public boolean onLoadMore(int page, int totalItemsCount) {
                // the collection (-100) is loaded in a single page
                if (mCategoryId != -100) {
                    if (mLoadmore != null) {
                        mLoadmore.setVisibility(View.VISIBLE);
                    }
                    startPage = page;
                    getDiscover();
                }
                return true;
            }

        });

        // Pull-to-refresh empties the list, tells the adapter, and starts again from page 1;
        // getDiscover disposes any page load still in flight.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (mMovies != null) {
                    mMovies.clear();
                    if (listMovieAdapter != null) {
                        listMovieAdapter.notifyDataSetChanged();
                    }
                    startPage = 1;
                    getDiscover();
                }
            }
        });
        // Starts the banner chain: Amazon first when enabled, otherwise Admob or Unity; each
        // failure callback then moves on to the next network.
        if (enable_amz) {

            loadBanner();
        } else {
            if (enableAdmob) {
                loadbannerAdmob();
            } else {
                loadBannerUnity();
            }
        }
        // First page request; it runs with startPage still at 1 and the mCategoryId just read from
        // the arguments.
        getDiscover();

    }

    /**
     * mType 0 gives "movie" and any other value gives "tv". Branches: -101 discover by year, -100
     * a fixed collection, -99 trending, -98/-97/-96 named lists, and any other id a category
     * request. Each retries through RetryWhen(5, 5000), runs on the io scheduler and delivers on
     * the main thread.
     */
    private void getDiscover() {
        if (pageRequest != null) {
            // Cancelling the previous request keeps two loads from appending to mMovies out of
            // order after a quick refresh or category switch.
            pageRequest.dispose();
        }
        String type;
        if (mType == 0) {
            type = "movie";
        } else {
            type = "tv";
        }

        if (mCategoryId == -101) {
            // Discover request filtered by mYear, paged by startPage.
            pageRequest = TraktMovieApi.getDisCover(getmContext(), startPage, mYear, type)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .retryWhen(new RetryWhen(5, 5000))
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(succes, new Consumer<Throwable>() {
                        @Override
                        public void accept(@io.reactivex.annotations.NonNull Throwable throwable) throws Exception {
                            if (mLoadmore != null) {
                                mLoadmore.setVisibility(View.GONE);
                            }
                            if (refreshLayout != null) {
                                refreshLayout.setRefreshing(false);
                            }
                            if (mLoading != null)
                                mLoading.setVisibility(View.GONE);
                            // Only a failure on the first page opens the blocking retry dialog;
                            // the toast below shows for every failed page.
                            if (startPage == 1) {
                                showDialogError();
                            }
                            Toast.makeText(getmContext(), "Failed to load data, please try again later!", Toast.LENGTH_SHORT).show();


                        }
                    });

        } else if (mCategoryId == -100) {

            // Always asks for page 1 whatever startPage holds; the scroll listener skips -100, so
            // this collection is loaded once and parsed inline instead of by succes.
            pageRequest = TraktMovieApi.getTMDBCollection(getmContext(), "98042", 1)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .retryWhen(new RetryWhen(5, 5000))
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<JsonElement>() {
                        @Override
                        public void accept(@io.reactivex.annotations.NonNull JsonElement jsonElement) throws Exception {
                            // Each result carries its own media_type, so the type of each item
                            // comes from the data rather than from mType.
                            JsonArray result = jsonElement.getAsJsonObject().get("results").getAsJsonArray();

                            if (result != null && result.size() > 0) {

                                for (int i = 0; i < result.size(); i++) {
                                    com.google.gson.JsonObject object = result.get(i).getAsJsonObject();
                                    int mid = object.get("id").getAsInt();
                                    String media_type = object.get("media_type").getAsString();
                                    int mtype;
                                    String mtitle;
                                    String myear;
                                    Movies movies = new Movies();
                                    // For "movie" the title and release_date fields are read and
                                    // the type is 0; for any other value, e.g. "tv", name and
                                    // first_air_date are read and the type is 1.
                                    if (media_type.equals("movie")) {
                                        mtitle = object.get("title").getAsString();
                                        myear = object.get("release_date").getAsString();
                                        mtype = 0;


                                    } else {
                                        mtitle = object.get("name").getAsString();
                                        myear = object.get("first_air_date").getAsString();
                                        mtype = 1;
                                    }
                                    movies.setTitle(mtitle);
                                    movies.setType(mtype);
                                    movies.setYear(myear);

                                    String moverwview = object.get("overview").getAsString();
                                    String mthumb = "";
                                    // A JSON null poster_path or backdrop_path leaves the thumb or
                                    // cover as an empty string instead of calling getAsString on a
                                    // null element.
                                    if (!object.get("poster_path").isJsonNull()) {
                                        mthumb = object.get("poster_path").getAsString();
                                    }
                                    String mcover = "";
                                    if (!object.get("backdrop_path").isJsonNull()) {
                                        mcover = object.get("backdrop_path").getAsString();
                                    }
                                    movies.setId(mid);
                                    movies.setOverview(moverwview);
                                    movies.setThumb(mthumb);
                                    movies.setCover(mcover);
                                    mMovies.add(movies);
                                }
                                // Items are appended one by one inside the loop, so a single
                                // notify at the end refreshes the grid once for the whole
                                // collection.
                                listMovieAdapter.notifyDataSetChanged();
                                gridView.invalidateViews();


                                if (mLoading != null)
                                    mLoading.setVisibility(View.GONE);
                                if (refreshLayout != null) {
                                    refreshLayout.setRefreshing(false);
                                }
                                if (mLoadmore != null) {
                                    mLoadmore.setVisibility(View.GONE);
                                }
                            } else {
                                // Empty results add nothing but still end the load.
                                if (mLoading != null)
                                    mLoading.setVisibility(View.GONE);
                                if (refreshLayout != null) {
                                    refreshLayout.setRefreshing(false);
                                }
                                mLoadmore.setVisibility(View.GONE);
                            }

                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(@io.reactivex.annotations.NonNull Throwable throwable) throws Exception {
                            if (mLoadmore != null) {
                                mLoadmore.setVisibility(View.GONE);
                            }
                            if (refreshLayout != null) {
                                refreshLayout.setRefreshing(false);
                            }
                            if (mLoading != null)
                                mLoading.setVisibility(View.GONE);
                            if (startPage == 1) {
                                showDialogError();
                            }
                            Toast.makeText(getmContext(), "Failed to load data, please try again later!", Toast.LENGTH_SHORT).show();


                        }
                    });

        } else if (mCategoryId == -99) {

            // Trending list for the chosen type, paged by startPage and parsed by succes.
            pageRequest = TraktMovieApi.getTrending(getmContext(), startPage, type)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .retryWhen(new RetryWhen(5, 5000))
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(succes, new Consumer<Throwable>() {
                        @Override
                        public void accept(@io.reactivex.annotations.NonNull Throwable throwable) throws Exception {
                            if (mLoadmore != null) {
                                mLoadmore.setVisibility(View.GONE);
                            }
                            if (refreshLayout != null) {
                                refreshLayout.setRefreshing(false);
                            }
                            if (mLoading != null)
                                mLoading.setVisibility(View.GONE);
                            if (startPage == 1) {
                                showDialogError();
                            }
                            Toast.makeText(getmContext(), "Failed to load data, please try again later!", Toast.LENGTH_SHORT).show();


                        }
                    });
        } else if (mCategoryId == -98 ||
                mCategoryId == -96 || mCategoryId == -97) {

            // -98 maps to "popular", -97 to "top_rated", and -96 to "now_playing" for movies or
            // "airing_today" for TV.
            String catType;
            if (mCategoryId == -98) {
                catType = "popular";
            } else if (mCategoryId == -97) {
                catType = "top_rated";
            } else {

                if (mType == 0) {
                    catType = "now_playing";
                } else {
                    catType = "airing_today";

                }
            }

            pageRequest = TraktMovieApi.getListType(getmContext(), startPage, type, catType)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .retryWhen(new RetryWhen(5, 5000))
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(succes, new Consumer<Throwable>() {
                        @Override
                        public void accept(@io.reactivex.annotations.NonNull Throwable throwable) throws Exception {
                            if (mLoadmore != null) {
                                mLoadmore.setVisibility(View.GONE);
                            }
                            if (refreshLayout != null) {
                                refreshLayout.setRefreshing(false);
                            }
                            if (mLoading != null)
                                mLoading.setVisibility(View.GONE);
                            if (startPage == 1) {
                                showDialogError();
                            }
                            Toast.makeText(getmContext(), "Failed to load data, please try again later!", Toast.LENGTH_SHORT).show();


                        }
                    });
        } else {
            // Any other id, positive or negative, is sent as a string together with mType and
            // mYear to the category request.
            pageRequest = TraktMovieApi.getDetailCategory(getmContext(), String.valueOf(mCategoryId), startPage, mType, mYear)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .retryWhen(new RetryWhen(5, 5000))
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(succes, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            if (mLoadmore != null) {
                                mLoadmore.setVisibility(View.GONE);
                            }
                            if (refreshLayout != null) {
                                refreshLayout.setRefreshing(false);
                            }
                            if (mLoading != null)
                                mLoading.setVisibility(View.GONE);
                            if (startPage == 1) {
                                showDialogError();
                            }

                            Toast.makeText(getmContext(), "Failed to load data, please try again later!", Toast.LENGTH_SHORT).show();

                        }
                    });
        }


    }

    // category ---reload
    public void refreshCategory() {
        // Resetting to page 1 also means a failure here opens the retry dialog rather than only a
        // toast.
        startPage = 1;
        if (mLoading != null)
            mLoading.setVisibility(View.VISIBLE);
        // The list is cleared before fetching so the new category never mixes with the old one;
        // the grid empties at once through the adapter.
        if (mMovies != null) {
            mMovies.clear();
            if (listMovieAdapter != null) {
                listMovieAdapter.notifyDataSetChanged();
            }
        }
        getDiscover();
    }

    /**
     * Setting the id before refreshCategory matters because getDiscover reads mCategoryId when
     * choosing the endpoint.
     */
    public void loadCategory(int category) {
        mCategoryId = category;
        refreshCategory();
    }

    /**
     * Creates views, the preference store and the text notice wiring; mMovies is made only when
     * absent, so a fragment instance that builds its view again keeps the items already loaded.
     */
    @Override
    public void loadView(View v) {
        if (mMovies == null) {
            mMovies = new ArrayList<>();
        }
        tinDb = new TinDB(getmContext());
        compositeDisposable = new io.reactivex.disposables.CompositeDisposable();
        gridView = (GridView) v.findViewById(R.id.gridview);
        mLoading = (ProgressBar) v.findViewById(R.id.loading);
        mLoadmore = (ProgressBar) v.findViewById(R.id.loadmore);
        refreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.refresh_layout);

        bannerContainer = v.findViewById(R.id.bannerContainer);

        // text config
        vTextContent = v.findViewById(R.id.vTextContent);
        tvTextContent = (TextView) v.findViewById(R.id.tvTextContent);
        tvTextTitle = (TextView) v.findViewById(R.id.tvTextTitle);
        imgClearConfig = (ImageView) v.findViewById(R.id.imgTextClear);

        imgClearConfig.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (vTextContent != null && vTextContent.getVisibility() == View.VISIBLE) {
                    vTextContent.setVisibility(View.GONE);
                }
            }
        });
        // text_type is lowercased before the movie and tv checks, but the "link" check compares
        // the raw value, so only an exact "link" opens the browser; other types do nothing.
        vTextContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String contentType = mTextConfig.getText_type().toLowerCase();
                Log.e("content", "content = " + mTextConfig.getText_type());
                Log.e("content", "content id = " + mTextConfig.getText_id());
                Log.e("content", "content title = " + mTextConfig.getText_title());
                if (contentType.equals("movie") || contentType.equals("tv")) {
                    int type = 0;
                    if (contentType.equals("tv")) {
                        type = 1;
                    }
                    Intent intent = new Intent();
                    intent.setClass(getmContext(), DetailActivity.class);
                    // text_id must parse as a long; a non-numeric id throws NumberFormatException
                    // here.
                    intent.putExtra(Constants.MOVIE_ID, Long.parseLong(mTextConfig.getText_id()));
                    intent.putExtra(Constants.MOVIE_TITLE, mTextConfig.getText_title());
                    intent.putExtra(Constants.MOVIE_OVERVIEW, "");
                    intent.putExtra(Constants.MOVIE_TYPE, type);
                    intent.putExtra(Constants.MOVIE_YEAR, "");
                    intent.putExtra(Constants.MOVIE_THUMB, "");
                    intent.putExtra(Constants.MOVIE_COVER, "");
                    startActivity(intent);
                } else if (mTextConfig.getText_type().equals("link")) {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(mTextConfig.getText_link()));
                    startActivity(browserIntent);
                }
            }
        });
        // Obtained only once and only while attached to an activity, since the view model is
        // shared through that activity.
        if (configViewmodel == null && getActivity() != null) {
            configViewmodel = ViewModelProviders.of(getActivity()).get(ConfigViewmodel.class);
        }

        // The latest config is stored even when null; the notice is shown only for a non-empty
        // text_type other than "hide", and any other value hides it.
        textConfigObserver = new Observer<TextConfig>() {
            @Override
            public void onChanged(@Nullable TextConfig textConfig) {
                mTextConfig = textConfig;
                if (textConfig != null
                        && !TextUtils.isEmpty(textConfig.getText_type())
                        && !textConfig.getText_type().equals("hide")) {
                    vTextContent.setVisibility(View.VISIBLE);
                    tvTextTitle.setText(textConfig.getText_title());
                    tvTextContent.setText(textConfig.getText_content());
                } else {
                    vTextContent.setVisibility(View.GONE);
                }
            }
        };
        // Observed with the fragment as lifecycle owner, and also removed by hand in
        // cancelRequest.
        configViewmodel.getTextConfigMutableLiveData().observe(this, textConfigObserver);


    }

    @Override
    public void cancelRequest() {
        configViewmodel.getTextConfigMutableLiveData().removeObserver(textConfigObserver);
        // Each ad and the request are checked for null, since which ones exist depends on how far
        // the ad chain and loading got.
        if (adView != null) {
            adView.destroy();
        }
        if (admobBanner != null) {
            admobBanner.destroy();
        }
        if (pageRequest != null) {
            pageRequest.dispose();
        }
        if (compositeDisposable != null) {
            compositeDisposable.dispose();
        }
    }

    /**
     * Receives the Unity banner started by loadBannerUnity and places its view in bannerContainer.
     */
    private class UnityBannerListener implements IUnityBannerListener {
        @Override
        public void onUnityBannerLoaded(String placementId, View view) {
            // A view can have only one parent, so the banner is detached from any earlier
            // container before being added here; addView would throw otherwise.
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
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

    /**
     * Passed to UnityMonetization.initialize in loadBannerUnity; each callback has an empty body,
     * so initialization results do not change the banner flow.
     */
    private class UnityMonetizationListener implements IUnityMonetizationListener {

        @Override
        public void onPlacementContentReady(String placementId, PlacementContent placementContent) {
        }

        @Override
        public void onPlacementContentStateChange(String placementId, PlacementContent placementContent,
                                                  UnityMonetization.PlacementContentState previousState,
                                                  UnityMonetization.PlacementContentState newState) {

        }

        @Override
        public void onUnityServicesError(UnityServices.UnityServicesError error, String message) {


        }
    }
}
