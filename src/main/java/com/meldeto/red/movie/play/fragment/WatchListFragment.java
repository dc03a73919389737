/*
 * Shows the Trakt watchlist for the stored token as a grid of movies or shows, loading it from the
 * network when there is a connection and a token, and from the local database otherwise. loadView
 * builds the views, the shared list and the request container; loadData then sets up the grid and
 * adapter and calls getWatchList. Network callbacks run on the main thread. They append WatchList
 * items to mWatchLists, update the empty-state views through four success flags, and then start
 * per-item image lookups that fill in thumb and cover. changeType and cancelRequest cancel pending
 * requests, and sortData orders the shared list by name.
 */
package com.meldeto.red.movie.play.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.meldeto.red.movie.play.DetailActivity;
import com.meldeto.red.movie.play.R;
import com.meldeto.red.movie.play.adapter.ListWatchListAdapter;
import com.meldeto.red.movie.play.base.BaseFragment;
import com.meldeto.red.movie.play.commons.Constants;
import com.meldeto.red.movie.play.commons.TinDB;
import com.meldeto.red.movie.play.commons.Utils;
import com.meldeto.red.movie.play.database.DatabaseHelper;
import com.meldeto.red.movie.play.model.WatchList;
import com.meldeto.red.movie.play.network.RetryWhen;
import com.meldeto.red.movie.play.network.TraktMovieApi;
import com.meldeto.red.movie.play.utils.AnalyticsUlti;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class WatchListFragment extends BaseFragment {

    private GridView gridview;
    private TextView tvEmpty;
    private ImageView imgEmpty;
    private ProgressBar loading;


    private TinDB tinDB;
    private DatabaseHelper databaseHelper;

    /**
     * Holds the main watchlist request and every image request so they can be cancelled together.
     * changeType clears it and keeps it usable, while cancelRequest disposes it; after that,
     * RxJava disposes anything added to it at once.
     */
    private CompositeDisposable multiRequest;

    /**
     * The one list shared by the adapter, the click handler and every loader. Loaders only append
     * to it, and only changeType empties it. It is created in loadView.
     */
    private ArrayList<WatchList> mWatchLists;
    private ListWatchListAdapter watchListAdapter;
    /**
     * Kept outside multiRequest, so changeType and cancelRequest dispose each of these on its own.
     */
    private Disposable requestWatchlistSeason, requestWatchlistEpisode;

    /**
     * 0 means movies; checkTypeAPi and getWatchList treat any other value as shows.
     */
    private int mType = 0;

    private String tokenTrakt;
    /**
     * Media kind for the image lookup, "movie" or "tv", set by checkTypeAPi from mType.
     */
    private String typeApi = "";
    /**
     * Key of the nested object read from each main watchlist entry, "movie" or "show", set in
     * getWatchList before that request starts.
     */
    private String typeJson = "";

    /**
     * Success flags read by checkEmpty: if any one is true, the empty state is hidden.
     * refreshCheck resets all four when the type changes.
     */
    private boolean isSeasonSuccess = false, isEpisodeSuccess = false,
            isWatchlistType = false, isDatabase = false;

    /**
     * The bundle is empty, so loadData's getInt for MOVIE_TYPE returns the Bundle default of 0 and
     * the fragment starts on movies.
     */
    public static WatchListFragment newInstance() {
        Bundle args = new Bundle();
        WatchListFragment fragment = new WatchListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_see_also;
    }

    public int getmType() {
        return mType;
    }

    /**
     * Switches between movies (0) and shows (non-zero). Requests still pending for the old type
     * are cancelled, and the list is cleared and the adapter notified before reloading so that
     * stale rows from the old type are not shown.
     */
    public void changeType(int type) {
        mType = type;
        if (requestWatchlistEpisode != null) {
            requestWatchlistEpisode.dispose();
        }
        if (requestWatchlistSeason != null) {
            requestWatchlistSeason.dispose();
        }
        // clear rather than dispose, so the container still accepts the requests that getWatchList
        // starts below.
        multiRequest.clear();
        if (mWatchLists != null) {
            mWatchLists.clear();
        }
        if (watchListAdapter != null) {
            watchListAdapter.notifyDataSetChanged();
        }
        // The flags are reset after the list is emptied, so getWatchList finds no items, leaves
        // isDatabase false and starts from a clean empty state.
        refreshCheck();
        checkTypeAPi();
        loading.setVisibility(View.VISIBLE);
        getWatchList();
    }

    /**
     * Sorts the shared list in place by name, ignoring case, so "alien" comes before "Batman". It
     * does nothing when the list is null or empty.
     */
    public void sortData() {
        if (mWatchLists != null && mWatchLists.size() > 0) {
            Collections.sort(mWatchLists, new Comparator<WatchList>() {
                @Override
                public int compare(WatchList one, WatchList two) {
                    return one.getName().compareToIgnoreCase(two.getName());
                }
            });
            if (watchListAdapter != null) {
                watchListAdapter.notifyDataSetChanged();
            }
        }
    }

    private void refreshCheck() {
        isWatchlistType = false;
        isSeasonSuccess = false;
        isEpisodeSuccess = false;
        isDatabase = false;
    }

    /**
     * mType 0 gives "movie"; any other value gives "tv".
     */
    private void checkTypeAPi() {
        if (mType == 0) typeApi = "movie";
        else
            typeApi = "tv";
    }

    /**
     * Needs loadView to have run first, because gridview, mWatchLists and multiRequest are created
     * there.
     */
    @Override
    public void loadData() {
        tinDB = new TinDB(getmContext());
        databaseHelper = new DatabaseHelper(getmContext());

        // Arguments from newInstance carry no MOVIE_TYPE key, so this yields 0 unless the caller
        // put one in.
        if (getArguments() != null) {
            mType = getArguments().getInt(Constants.MOVIE_TYPE);
        }
        checkTypeAPi();


        // The poster size setting picks the column count: 0 is small, 1 is normal (also the
        // default when unset) and 2 is large. Any other value keeps the layout's own count. The
        // same value is passed to the adapter.
        int valueLayout = tinDB.getInt(Constants.MEDIA_POSTER_SIZE, 1);
        if (valueLayout == 1) {
            gridview.setNumColumns(getResources().getInteger(R.integer.colum_movie_normal));
        } else if (valueLayout == 0) {
            gridview.setNumColumns(getResources().getInteger(R.integer.colum_movie_small));
        } else if (valueLayout == 2) {
            gridview.setNumColumns(getResources().getInteger(R.integer.colum_movie_large));
        }


        // mWatchLists is passed as is. Later code changes that list and calls notifyDataSetChanged
        // instead of giving the adapter a new list.
        watchListAdapter = new ListWatchListAdapter(mWatchLists, getmContext(), requestManager, valueLayout);
        gridview.setAdapter(watchListAdapter);
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                handClickItemMovies(mWatchLists.get(position));
            }
        });


        getWatchList();
    }

    /**
     * Opens DetailActivity for the tapped item. The stored id string is parsed to a long, so "550"
     * becomes 550L, and name, overview, types, year and image paths go along with it. A
     * NullPointerException, for example when the fragment has no context, is swallowed, so the tap
     * does nothing.
     */
    private void handClickItemMovies(WatchList watchList) {

        try {
            AnalyticsUlti.sendEventWithLabel("Detail", getActivity(), "click", watchList.getName());

            Intent intent = new Intent();
            intent.setClass(getmContext(), DetailActivity.class);
            intent.putExtra(Constants.MOVIE_ID, Long.parseLong(watchList.getmMovieId()));
            intent.putExtra(Constants.MOVIE_TITLE, watchList.getName());
            intent.putExtra(Constants.MOVIE_OVERVIEW, watchList.getInfo());
            intent.putExtra(Constants.MOVIE_TYPE, watchList.getTmdb_type());
            intent.putExtra(Constants.MOVIE_YEAR, watchList.getYear());
            intent.putExtra(Constants.MOVIE_THUMB, watchList.getThumb());
            intent.putExtra(Constants.MOVIE_COVER, watchList.getCover());

            getmContext().startActivity(intent);
        } catch (NullPointerException e) {

        }
    }

    @Override
    public void loadView(View v) {
        gridview = (GridView) v.findViewById(R.id.gridview);
        loading = (ProgressBar) v.findViewById(R.id.loading);
        tvEmpty = (TextView) v.findViewById(R.id.tvEmpty);
        imgEmpty = (ImageView) v.findViewById(R.id.imgEmpty);
        loading.setVisibility(View.VISIBLE);

        // Created here, before loadData, so every request path can add to it.
        multiRequest = new CompositeDisposable();
        // An existing list is kept, so its items survive a view rebuild; getWatchList then counts
        // them as database data.
        if (mWatchLists == null) mWatchLists = new ArrayList<>();
    }

    /**
     * Fetches the season entries of the watchlist, only for shows. Each entry becomes a
     * TRAKT_SEASON item with tmdb type 1 and its season number. Image lookups then start for all
     * TRAKT_SEASON items.
     */
    private void getWatchlistSeason() {
        requestWatchlistSeason = TraktMovieApi.getWatchlistType("seasons", tokenTrakt)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<JsonElement>() {
                    @Override
                    public void accept(@NonNull JsonElement jsonElement) throws Exception {
                        try {
                            JsonArray jsonArray;

                            int tmdbid;
                            String name, year;
                            int season_number;

                            jsonArray = jsonElement.getAsJsonArray();
                            if (jsonArray.size() > 0) {
                                for (int i = 0; i < jsonArray.size(); i++) {
                                    JsonObject tvObj = jsonArray.get(i).getAsJsonObject()
                                            .get("show").getAsJsonObject();
                                    tmdbid = tvObj.get("ids").getAsJsonObject().get("tmdb").getAsInt();
                                    name = tvObj.get("title").getAsString();
                                    year = tvObj.get("year").isJsonNull() ? "" : String.valueOf(tvObj.get("year").getAsInt());
                                    season_number = jsonArray.get(i).getAsJsonObject()
                                            .get("season").getAsJsonObject().get("number")
                                            .getAsInt();


                                    WatchList movie = new WatchList();
                                    movie.setmMovieId(String.valueOf(tmdbid));
                                    movie.setName(name);
                                    movie.setYear(year);
                                    movie.setTmdb_type(1);
                                    movie.setTrakt_type(Constants.TRAKT_SEASON);
                                    movie.setSeason_number(season_number);
                                    mWatchLists.add(movie);

                                    // Becomes true as soon as the shared list holds any item,
                                    // including items added by other loaders.
                                    if (mWatchLists.size() > 0)
                                        isSeasonSuccess = true;

                                    checkEmpty();
                                }
                            }

                            watchListAdapter.notifyDataSetChanged();
                            requestDetailsNotifyData(Constants.TRAKT_SEASON);
                        } catch (Exception e) {
                            // On a parse error, the season items added before the failure still
                            // get their image lookups.
                            requestDetailsNotifyData(Constants.TRAKT_SEASON);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                    }
                });
    }

    /**
     * Picks the source. With a connection and a stored Trakt token it requests the watchlist for
     * the current type, and for shows it also requests seasons and episodes in parallel. Otherwise
     * it reads the database. Results are always appended to what is already listed.
     */
    private void getWatchList() {
        // Items already present, such as ones kept from an earlier view, count as data so the
        // empty state stays hidden.
        if (mWatchLists.size() > 0) isDatabase = true;
        // With an empty list and all flags false, this shows the empty state and hides the
        // progress bar until a callback adds an item.
        checkEmpty();

        if (Utils.isNetworkAvaiable(getmContext())) {
            tokenTrakt = tinDB.getString(Constants.TOKEN_TRAKT);

            String type = "";
            // With no stored token it falls back to the database, just as it does without a
            // connection.
            if (!TextUtils.isEmpty(tokenTrakt)) {
                // mType 0 requests "movies" and reads each entry's "movie" object. Any other value
                // requests "shows", reads "show" and also starts the season and episode requests.
                if (mType == 0) {
                    type = "movies";
                    typeJson = "movie";
                } else {
                    type = "shows";
                    typeJson = "show";

                    getWatchlistSeason();
                    getWatchlistEpisode();
                }


                // Subscribed on the io scheduler and observed on the main thread, so the callback
                // can change views and mWatchLists directly.
                multiRequest.add(TraktMovieApi.getWatchlistType(type, tokenTrakt)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<JsonElement>() {
                            @Override
                            public void accept(@NonNull JsonElement jsonElement) throws Exception {
                                if (loading != null)
                                    loading.setVisibility(View.GONE);
                                try {
                                    JsonArray jsonArray;

                                    int tmdbid;
                                    String name, year;

                                    jsonArray = jsonElement.getAsJsonArray();
                                    if (jsonArray.size() > 0) {
                                        for (int i = 0; i < jsonArray.size(); i++) {
                                            JsonObject movieersObj = jsonArray.get(i).getAsJsonObject()
                                                    .get(typeJson).getAsJsonObject();
                                            // Entries with no TMDB id are skipped, because that id
                                            // is needed for the detail screen and the image
                                            // lookup.
                                            if (movieersObj.get("ids").getAsJsonObject().get("tmdb").isJsonNull()) {
                                                continue;
                                            }

                                            tmdbid = movieersObj.get("ids").getAsJsonObject().get("tmdb").getAsInt();
                                            name = movieersObj.get("title").getAsString();

                                            // Unreleased titles have a null year.
                                            year = movieersObj.get("year").isJsonNull() ? "" : String.valueOf(movieersObj.get("year").getAsInt());

                                            WatchList watchList = new WatchList();

                                            watchList.setmMovieId(String.valueOf(tmdbid));
                                            watchList.setName(name);
                                            watchList.setYear(year);
                                            // The tmdb type is mType as is. The trakt type is set
                                            // only for 0 (movie) and 1 (show).
                                            watchList.setTmdb_type(mType);

                                            if (mType == 0) {
                                                watchList.setTrakt_type(Constants.TRAKT_MOVIE);
                                            } else if (mType == 1) {
                                                watchList.setTrakt_type(Constants.TRAKT_TVSHOW);
                                            }

                                            mWatchLists.add(watchList);

                                            if (mWatchLists.size() > 0)
                                                isWatchlistType = true;

                                            checkEmpty();
                                        }
                                    }

                                    // requestImage then starts lookups for every item of the
                                    // current type's trakt type, including items added earlier.
                                    watchListAdapter.notifyDataSetChanged();
                                    requestImage();
                                } catch (NullPointerException | IndexOutOfBoundsException e) {
                                    requestImage();
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(@NonNull Throwable throwable) throws Exception {
                                // When the request fails, items of this type already in the list
                                // still get image lookups.
                                requestImage();
                            }
                        }));

            } else {
                getWatchListFromDb();
            }
        } else {
            getWatchListFromDb();
        }

    }

    /**
     * Appends the rows saved for the current type to the shared list. The empty-state views are
     * hidden only when the list ends up non-empty; otherwise they stay as getWatchList's
     * checkEmpty left them. No image lookup starts here.
     */
    private void getWatchListFromDb() {
        ArrayList<WatchList> arrayFromDb = databaseHelper.getAllWatchList(mType);
        mWatchLists.addAll(arrayFromDb);
        if (mWatchLists.size() > 0) {
            loading.setVisibility(View.GONE);
            tvEmpty.setVisibility(View.GONE);
            imgEmpty.setVisibility(View.GONE);
        }
        watchListAdapter.notifyDataSetChanged();
    }

    /**
     * Maps mType to the trakt type of the main list: 0 gives TRAKT_MOVIE and anything else gives
     * TRAKT_TVSHOW.
     */
    private void requestImage() {
        if (mType == 0) {
            requestDetailsNotifyData(Constants.TRAKT_MOVIE);
        } else {
            requestDetailsNotifyData(Constants.TRAKT_TVSHOW);
        }
    }


    /**
     * Starts one image request for each item whose trakt type matches, passing its index in the
     * current list. For example, in a show list with two TRAKT_TVSHOW items and three TRAKT_SEASON
     * items, the main callback starts two requests and the season callback starts three.
     */
    private void requestDetailsNotifyData(int trakt_type) {
        for (int i = 0; i < mWatchLists.size(); i++) {
            if (mWatchLists.get(i).getTrakt_type() == trakt_type) {
                if (trakt_type == Constants.TRAKT_MOVIE) {
                    requestImage(i);
                } else {
                    requestImage(i);
                }
            }
        }
    }

    /**
     * Shows the empty-state image and text only when all four flags are false, and hides the
     * progress bar in both cases.
     */
    private void checkEmpty() {
        if (!isDatabase && !isEpisodeSuccess && !isSeasonSuccess && !isWatchlistType) {
            loading.setVisibility(View.GONE);
            tvEmpty.setVisibility(View.VISIBLE);
            imgEmpty.setVisibility(View.VISIBLE);
        } else {
            loading.setVisibility(View.GONE);
            tvEmpty.setVisibility(View.GONE);
            imgEmpty.setVisibility(View.GONE);
        }
    }

    /**
     * Fetches the episode entries of the watchlist, only for shows. Each entry becomes a
     * TRAKT_EPISODE item with tmdb type 1 and its season and episode numbers. Image lookups then
     * start for all TRAKT_EPISODE items.
     */
    private void getWatchlistEpisode() {
        requestWatchlistEpisode = TraktMovieApi.getWatchlistType("episodes", tokenTrakt)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<JsonElement>() {
                    @Override
                    public void accept(@NonNull JsonElement jsonElement) throws Exception {
                        try {
                            JsonArray jsonArray;

                            int tmdbid;
                            String name, year;
                            int season_number, episode_number;

                            jsonArray = jsonElement.getAsJsonArray();
                            if (jsonArray.size() > 0) {
                                for (int i = 0; i < jsonArray.size(); i++) {
                                    JsonObject tvObj = jsonArray.get(i).getAsJsonObject()
                                            .get("show").getAsJsonObject();
                                    tmdbid = tvObj.get("ids").getAsJsonObject().get("tmdb").getAsInt();
                                    name = tvObj.get("title").getAsString();
                                    year = tvObj.get("year").isJsonNull() ? "" : String.valueOf(tvObj.get("year").getAsInt());
                                    JsonObject tvEpisodeObj = jsonArray.get(i).getAsJsonObject()
                                            .get("episode").getAsJsonObject();
                                    // Here the season number comes from the episode object, not
                                    // from a separate "season" object as in getWatchlistSeason.
                                    season_number = tvEpisodeObj.get("season").getAsInt();
                                    episode_number = tvEpisodeObj.get("number").getAsInt();


                                    WatchList movie = new WatchList();
                                    movie.setmMovieId(String.valueOf(tmdbid));
                                    movie.setName(name);
                                    movie.setYear(year);
                                    movie.setTmdb_type(1);
                                    movie.setTrakt_type(Constants.TRAKT_EPISODE);
                                    movie.setSeason_number(season_number);
                                    movie.setEpisode_number(episode_number);
                                    mWatchLists.add(movie);

                                    // This sets isWatchlistType, not an episode flag, so
                                    // isEpisodeSuccess is never set true.
                                    if (mWatchLists.size() > 0)
                                        isWatchlistType = true;

                                    checkEmpty();
                                }
                            }

                            watchListAdapter.notifyDataSetChanged();
                            requestDetailsNotifyData(Constants.TRAKT_EPISODE);
                        } catch (Exception e) {


                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                    }
                });
    }

    /**
     * Loads poster and backdrop for the item at pos by its TMDB id, with typeApi choosing "movie"
     * or "tv". The result goes to that item even if the list has been sorted since. Requests go
     * into multiRequest so cancelRequest disposes them all together.
     */
    private void requestImage(final int pos) {
        // The item is read right away, so pos must be a valid index at call time;
        // requestDetailsNotifyData passes indices taken from the current list.
        final WatchList movie = mWatchLists.get(pos);
        // Season and episode items also use typeApi "tv", so their lookup uses the show's TMDB id.
        multiRequest.add(TraktMovieApi.getImageRequest(getmContext(), typeApi, movie.getmMovieId())
                .subscribeOn(Schedulers.io())
                .retryWhen(new RetryWhen(50, 10000))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<JsonElement>() {
                    @Override
                    public void accept(@NonNull JsonElement jsonElement) throws Exception {

                        // use the seventh poster when there is one, otherwise the first
                        JsonArray jsonArray_posters = jsonElement.getAsJsonObject().get("posters").getAsJsonArray();
                        String posterPath = "";
                        // For example, 10 posters give index 6, 3 posters give index 0, and none
                        // leaves the path empty.
                        if (jsonArray_posters.size() > 6)
                            posterPath = jsonArray_posters.get(6).getAsJsonObject().get("file_path").getAsString();
                        else if (jsonArray_posters.size() > 0)
                            posterPath = jsonArray_posters.get(0).getAsJsonObject().get("file_path").getAsString();

                        JsonArray jsonArray_backdrops = jsonElement.getAsJsonObject().get("backdrops").getAsJsonArray();
                        String backdropsPath = "";
                        if (jsonArray_backdrops.size() > 0) {
                            backdropsPath = jsonArray_backdrops.get(0).getAsJsonObject().get("file_path").getAsString();
                        }


                        // With no backdrop or poster the path is empty, so the cover or thumb is
                        // just the default prefix.
                        movie.setCover(Constants.COVER_DEFAULT + backdropsPath);
                        movie.setThumb(Constants.THUMB_DEFAULT + posterPath);

                        // The whole grid is refreshed, because a sort may have moved the item to
                        // another position.
                        watchListAdapter.notifyDataSetChanged();

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        // On failure the item keeps its earlier thumb and cover, and the grid is
                        // still refreshed.
                        watchListAdapter.notifyDataSetChanged();
                    }
                }));

    }


    /**
     * Disposes the season and episode subscriptions and every subscription in multiRequest. Unlike
     * changeType, this disposes multiRequest itself, so anything added to it later is disposed at
     * once, until loadView creates a new one.
     */
    @Override
    public void cancelRequest() {

        if (requestWatchlistEpisode != null) {
            requestWatchlistEpisode.dispose();
        }
        if (requestWatchlistSeason != null) {
            requestWatchlistSeason.dispose();
        }
        if (multiRequest != null) {
            multiRequest.dispose();
        }
    }
}
