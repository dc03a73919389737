/*
 * Shows one tab of search results, either movies or TV shows, in a paged grid with an ad banner.
 * loadData reads the tab and the key from the arguments, sets up endless scrolling,
 * pull-to-refresh and taps, picks a banner, and sends the first search. performSearch and a
 * refresh reset currentPage to 1 and clear movies, while scrolling moves currentPage forward. Each
 * search reply passes through getDataSuccess, which appends to the shared movies list, and each
 * failure through getDataError; both hide the loading indicators. loadView must run before
 * loadData, because it creates the list and the TinDB that getDataSeach reads.
 */
package com.meldeto.red.movie.play.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.amazon.device.ads.Ad;
import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdLayout;
import com.amazon.device.ads.AdListener;
import com.amazon.device.ads.AdProperties;
import com.amazon.device.ads.AdSize;
import com.applovin.adview.AppLovinAdView;
import com.meldeto.red.movie.play.DetailActivity;
import com.meldeto.red.movie.play.R;
import com.meldeto.red.movie.play.adapter.ListMovieAdapter;
import com.meldeto.red.movie.play.base.BaseFragment;
import com.meldeto.red.movie.play.commons.Constants;
import com.meldeto.red.movie.play.commons.TinDB;
import com.meldeto.red.movie.play.commons.Utils;
import com.meldeto.red.movie.play.custom.EndLessScrollListener;
import com.meldeto.red.movie.play.model.Movies;
import com.meldeto.red.movie.play.network.TraktMovieApi;
import com.meldeto.red.movie.play.utils.AnalyticsUlti;
import com.meldeto.red.movie.play.utils.JsonUtils;
import com.google.gson.JsonElement;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class SearchDetailFragment extends BaseFragment {
    private GridView gridview;
    private ListMovieAdapter adapter;
    /**
     * 0 means movies and 1 means TV shows. loadData only ever sets one of these two values.
     */
    private int mType;
    private String keySearch;
    /**
     * The page sent with the next search. It is 1 after a new key or a refresh and takes the
     * scroll listener's page number when loading more.
     */
    private int currentPage = 1;
    /**
     * Created once in loadView and then only cleared or appended in place, so the adapter keeps
     * the same list.
     */
    private ArrayList<Movies> movies;
    private SwipeRefreshLayout    refreshLayout;
    private Disposable requestSearch;
    /**
     * The extra thetvdb search, sent only for TV and only when a TVDB token is stored.
     */
    private Disposable    requestSearchTvdb;
    private Disposable    reuqestSearchTvShow;
    /**
     * Chooses the Amazon banner when true, and the StartApp path otherwise.
     */
    private boolean               enable_amz;
    private AppLovinAdView        bannerApplovin;
    private TinDB  tinDB;
    private ProgressBar           loading;
    private ProgressBar           loadMore;

    LinearLayout                        bannerContainer;
    AdLayout                      adView;

    public static SearchDetailFragment newInstance() {
        Bundle args = new Bundle();
        SearchDetailFragment fragment = new SearchDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_grid;
    }

    @Override
    public void loadData() {
        // The arguments must hold "position" and the key. Tab 0 gives movies and every other tab
        // gives TV, so getDataSeach always gets a type it handles.
        int tab = getArguments().getInt("position");
        keySearch = getArguments().getString(Constants.SEARCH_KEY);
        if (tab == 0) {
            mType = 0;
        } else {
            mType = 1;
        }
        // This local TinDB serves only the settings read here; getDataSeach reads the field set in
        // loadView.
        TinDB tinDB = new TinDB(getmContext());
        // Defaults to true, so the Amazon banner is used unless it has been turned off.
        enable_amz = tinDB.getBooleanWithDefaultValue(Constants.ENABLE_AMZ, true);
        // Defaults to 1 (normal); 0 is small and 2 is large. Any other value leaves the layout's
        // column count unchanged.
        int posterSize = tinDB.getInt(Constants.MEDIA_POSTER_SIZE, 1);
        if (posterSize == 1) {
            gridview.setNumColumns(getResources().getInteger(R.integer.colum_movie_normal));
        } else if (posterSize == 0) {
            gridview.setNumColumns(getResources().getInteger(R.integer.colum_movie_small));
        } else if (posterSize == 2) {
            gridview.setNumColumns(getResources().getInteger(R.integer.colum_movie_large));
        }

        adapter = new ListMovieAdapter(movies, getmContext(), requestManager, posterSize);
        gridview.setAdapter(adapter);
        gridview.setOnScrollListener(new EndLessScrollListener() {
            @Override
            public boolean onLoadMore(int page, int totalItemsCount) {
                if (loadMore != null) {
                    loadMore.setVisibility(View.VISIBLE);
                }
                // The page number the listener reports becomes currentPage, which getDataSeach
                // sends with the key. The results are appended below the earlier pages.
                currentPage = page;
                getDataSeach();
                return true;
            }
        });

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh does nothing until loadView has created the list. When it runs, it
                // starts again from page 1 with the current key.
                if (movies != null) {
                    movies.clear();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    currentPage = 1;
                    getDataSeach();
                }
            }
        });

        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                handClickItemMovies(movies.get(i));
            }
        });

        if (enable_amz) {
            loadBanner();
        } else {
            loadBannerStartApp();

        }


        getDataSeach();
    }

    /**
     * Does nothing until loadView has found the grid.
     */
    public void focusGridview() {
        if (gridview != null) {
            gridview.requestFocus();
        }
    }


    private void loadBanner() {
        // The banner is 320x50 by default and 728x90 when Utils.isDirectTv returns true.
        AdSize bannerSizing = AdSize.SIZE_320x50;
        if (Utils.isDirectTv(getmContext())) {
            bannerSizing = AdSize.SIZE_728x90;
        }
        adView = new AdLayout(getActivity(), bannerSizing);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                                                         LinearLayout.LayoutParams.WRAP_CONTENT);
        adView.setLayoutParams(params);
        // The ad view is added to bannerContainer, found in loadView, before the ad is requested.
        bannerContainer.addView(adView);

        adView.setListener(new AdListener() {
            @Override
            public void onAdLoaded(final Ad ad, final AdProperties advertisingProperties) {

            }

            @Override
            public void onAdFailedToLoad(final Ad ad, final AdError error) {
                // When the Amazon ad fails, the AppLovin banner is tried next.
                loadbannerApplovin();
            }

            @Override
            public void onAdExpanded(final Ad ad) {

            }

            @Override
            public void onAdCollapsed(final Ad ad) {

            }

            @Override
            public void onAdDismissed(final Ad ad) {

            }
        });
        adView.loadAd();
    }

    /**
     * Package-visible because BannerAdLoadListener, in the same package, calls it when AppLovin
     * fails to deliver an ad.
     */
    final void loadBannerStartApp() {

    }
    private void loadbannerApplovin() {


    }


    private void handClickItemMovies(Movies movies) {
        AnalyticsUlti.sendEventWithLabel("Detail", getActivity(), "click", movies.getTitle());
        Intent intent = new Intent();
        intent.setClass(getmContext(), DetailActivity.class);
        intent.putExtra(Constants.MOVIE_ID, movies.getId());
        intent.putExtra(Constants.MOVIE_TITLE, movies.getTitle());
        intent.putExtra(Constants.MOVIE_OVERVIEW, movies.getOverview());
        intent.putExtra(Constants.MOVIE_TYPE, movies.getType());
        // Sends the year from getYearSplit, not the full date.
        intent.putExtra(Constants.MOVIE_YEAR, movies.getYearSplit());
        intent.putExtra(Constants.MOVIE_THUMB, movies.getThumb());
        intent.putExtra(Constants.MOVIE_COVER, movies.getCover());
        getmContext().startActivity(intent);
    }

    private void getDataSuccess(JsonElement jsonElement) {
        // A null list leaves movies unchanged, but hideLoading still runs, so a reply with no
        // results also ends the spinners.
        ArrayList<Movies> list = JsonUtils.parseListMovie(jsonElement, mType);
        if (list != null) {
            movies.addAll(list);
            adapter.notifyDataSetChanged();
            // Rebuilds the visible cells in addition to notifying the adapter, so rows already on
            // screen show the new data.
            gridview.invalidateViews();
        }
        hideLoading();
    }

    /**
     * A failed search hides the loading indicators, as a reply does, and says so.
     */
    private void getDataError() {
        hideLoading();
        Toast.makeText(getmContext(), "Failed to load data, please try again later!", Toast.LENGTH_SHORT).show();
    }

    /**
     * Hides the loading indicators and ends the pull-to-refresh.
     */
    private void hideLoading() {
        if (loading != null) {
            loading.setVisibility(View.GONE);
        }
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
        if (loadMore != null) {
            loadMore.setVisibility(View.GONE);
        }
    }

    /**
     * A new key resets the search to page 1 and clears the old results before the request is sent.
     * The key is kept in the arguments too, so a recreated tab searches it again.
     */
    public void performSearch(String key) {
        if (movies != null) {
            movies.clear();
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        currentPage = 1;
        this.keySearch = key;
        // getArguments is not null here because newInstance always sets a Bundle. Keeping the key
        // there means a recreated view's loadData reads it again.
        getArguments().putString(Constants.SEARCH_KEY, key);
        getDataSeach();
    }

    /**
     * Any type other than 0 or 1 sends no request. A request still in flight is disposed first, so
     * its late results are not appended to a list that a new search or refresh has cleared.
     */
    public void getDataSeach() {
        if (mType == 0) {
            if (requestSearch != null) {
                requestSearch.dispose();
            }
            requestSearch = TraktMovieApi.searchData(getmContext(), keySearch, currentPage, "movie")
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<JsonElement>() {
                        @Override
                        public void accept(@NonNull JsonElement jsonElement) throws Exception {
                            getDataSuccess(jsonElement);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(@NonNull Throwable throwable) throws Exception {
                            getDataError();
                        }
                    });
        } else if (mType == 1) {
            if (reuqestSearchTvShow != null) {
                reuqestSearchTvShow.dispose();
            }
            reuqestSearchTvShow = TraktMovieApi.searchData(getmContext(), keySearch, currentPage, "tv")
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<JsonElement>() {
                        @Override
                        public void accept(@NonNull JsonElement jsonElement) throws Exception {
                            getDataSuccess(jsonElement);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(@NonNull Throwable throwable) throws Exception {
                            getDataError();
                        }
                    });
            // For TV only: when a TVDB token is stored, the key is also sent to thetvdb, without a
            // page number. Its reply and its error are only logged and never reach the grid.
            String token = tinDB.getString(Constants.TOKEN_TVDB);
            if (!TextUtils.isEmpty(token)) {
                requestSearchTvdb = TraktMovieApi.searchThetvdb(getmContext(), keySearch, token).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<JsonElement>() {
                            @Override
                            public void accept(@NonNull JsonElement jsonElement) throws Exception {
                                Log.e("tvdb", "tvdb json = " + jsonElement);
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(@NonNull Throwable throwable) throws Exception {
                                Log.e("tvdb", "tvdb error = " + throwable.toString());
                            }
                        });
            }
        }
    }

    @Override
    public void loadView(View v) {
        // The list is created only if missing, so results from a fragment instance that is still
        // alive survive the view being recreated.
        if (movies == null) {
            movies = new ArrayList<Movies>();
        }
        // getDataSeach reads the TVDB token from this TinDB.
        tinDB = new TinDB(getmContext());
        bannerContainer = (LinearLayout) v.findViewById(R.id.bannerContainer);
        loading = (ProgressBar) v.findViewById(R.id.loading);
        gridview = (GridView) v.findViewById(R.id.gridview);
        loadMore = (ProgressBar) v.findViewById(R.id.loadmore);
        refreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.refresh_layout);
    }

    /**
     * Disposes all three search requests. The banner's own loading is not handled here.
     */
    @Override
    public void cancelRequest() {
        if (requestSearch != null) {
            requestSearch.dispose();
        }
        if (requestSearchTvdb != null) {
            requestSearchTvdb.dispose();
        }
        if (reuqestSearchTvShow != null) {
            reuqestSearchTvShow.dispose();
        }
    }
}
