/*
 * Shows a paged grid of titles from a collection request made through
 * TraktMovieApi.getTMDBCollection, and opens DetailActivity when a title is tapped. loadView finds
 * the grid, the two spinners and the refresh layout, and loadData must run after it. loadData
 * sizes the columns from the stored poster size, binds the adapter to mMovies and requests the
 * first page. getListHd shares mMovies and startPage with the scroll and refresh listeners:
 * reaching the end of the grid moves to the next page and appends to the list, while
 * pull-to-refresh clears the list and starts again at page 1. Each result item becomes a Movies
 * added to mMovies, then the adapter is notified and every spinner is stopped.
 */
package com.meldeto.red.movie.play.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.meldeto.red.movie.play.DetailActivity;
import com.meldeto.red.movie.play.R;
import com.meldeto.red.movie.play.adapter.ListMovieAdapter;
import com.meldeto.red.movie.play.base.BaseFragment;
import com.meldeto.red.movie.play.commons.Constants;
import com.meldeto.red.movie.play.commons.TinDB;
import com.meldeto.red.movie.play.custom.EndLessScrollListener;
import com.meldeto.red.movie.play.model.Movies;
import com.meldeto.red.movie.play.network.RetryWhen;
import com.meldeto.red.movie.play.network.TraktMovieApi;
import com.meldeto.red.movie.play.utils.AnalyticsUlti;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class HDReleaseFragment extends BaseFragment {

    private GridView gridview;
    private ProgressBar loading, loadmore;
    private ListMovieAdapter listMovieAdapter;
    /**
     * Items are added or cleared only on the main thread, and each change is followed by
     * notifyDataSetChanged.
     */
    private ArrayList<Movies> mMovies;
    /**
     * Page number sent with each request, starting at 1; onLoadMore increments it and refresh sets
     * it back to 1.
     */
    private int startPage = 1;
    private SwipeRefreshLayout refreshLayout;


    public static HDReleaseFragment newInstance() {

        Bundle bundle = new Bundle();
        HDReleaseFragment fragment = new HDReleaseFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_grid;
    }

    @Override
    public void loadData() {
        // The list is kept if loadData runs again, so earlier items stay in the grid.
        if (mMovies == null) {
            mMovies = new ArrayList<>();
        }
        TinDB tinDB = new TinDB(getmContext());
        // Stored poster size is 0 for small, 1 for normal (also the default) and 2 for large. Any
        // other value keeps the layout's column count but is still handed to the adapter.
        int currentSize = tinDB.getInt(Constants.MEDIA_POSTER_SIZE, 1);
        if (currentSize == 1) {
            gridview.setNumColumns(getResources().getInteger(R.integer.colum_movie_normal));
        } else if (currentSize == 0) {
            gridview.setNumColumns(getResources().getInteger(R.integer.colum_movie_small));
        } else if (currentSize == 2) {
            gridview.setNumColumns(getResources().getInteger(R.integer.colum_movie_large));
        }
        listMovieAdapter = new ListMovieAdapter(mMovies, getmContext(), requestManager, currentSize);

        gridview.setAdapter(listMovieAdapter);
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The grid position is used directly as an index into mMovies.
                handClickItemMovies(mMovies.get(i));
            }
        });

        gridview.setOnScrollListener(new EndLessScrollListener() {
            @Override
            public boolean onLoadMore(int page, int totalItemsCount) {
                // For example, after page 1 is shown, reaching the end requests page 2, and its
                // items are appended rather than replacing page 1.
                startPage++;
                loadmore.setVisibility(View.VISIBLE);
                getListHd();
                return true;
            }
        });

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The list is cleared and the grid notified first so the grid empties before the
                // reload; the page is then set back so the request starts over at page 1.
                if (mMovies != null) {
                    mMovies.clear();
                    listMovieAdapter.notifyDataSetChanged();
                }
                startPage = 1;
                getListHd();
            }
        });


        getListHd();
    }

    private void handClickItemMovies(Movies movies) {
        // Sends a "Detail" click event labelled with the title before the screen opens.
        AnalyticsUlti.sendEventWithLabel("Detail", getActivity(), "click", movies.getTitle());

        // The detail screen gets the id, title, overview, type, year, thumb and cover as extras;
        // the year is taken through getYearSplit, not as the raw date stored by the parser.
        Intent intent = new Intent();
        intent.setClass(getmContext(), DetailActivity.class);
        intent.putExtra(Constants.MOVIE_ID, movies.getId());
        intent.putExtra(Constants.MOVIE_TITLE, movies.getTitle());
        intent.putExtra(Constants.MOVIE_OVERVIEW, movies.getOverview());
        intent.putExtra(Constants.MOVIE_TYPE, movies.getType());
        intent.putExtra(Constants.MOVIE_YEAR, movies.getYearSplit());
        intent.putExtra(Constants.MOVIE_THUMB, movies.getThumb());
        intent.putExtra(Constants.MOVIE_COVER, movies.getCover());
        getmContext().startActivity(intent);
    }

    @Override
    public void loadView(View v) {
        loadmore = (ProgressBar) v.findViewById(R.id.loadmore);
        loading = (ProgressBar) v.findViewById(R.id.loading);
        gridview = (GridView) v.findViewById(R.id.gridview);
        refreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.refresh_layout);

    }

    @Override
    public void cancelRequest() {
        // The field is null before the first request. Disposing drops a pending page so its
        // callbacks never run.
        if (requestListHd != null) {
            requestListHd.dispose();
        }
    }

    /**
     * Only the latest request is held; getListHd disposes the one before, so loads never overlap.
     */
    private Disposable requestListHd;

    private void getListHd() {
        cancelRequest();
        // The network work runs on the io scheduler and results arrive on the main thread, where
        // the views and mMovies are changed.
        requestListHd =
                TraktMovieApi.getTMDBCollection(getmContext(), "122592", startPage)
                        .subscribeOn(Schedulers.io())
                        .retryWhen(new RetryWhen(5, 5000))
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<JsonElement>() {
                            @Override
                            public void accept(@NonNull JsonElement jsonElement) throws Exception {
                                JsonArray jsonArray = jsonElement.getAsJsonObject().get("results").getAsJsonArray();
                                // An empty page means the end of the list: the spinners are
                                // hidden and nothing is added.
                                if (jsonArray != null && jsonArray.size() > 0) {
                                    for (int i = 0; i < jsonArray.size(); i++) {
                                        JsonObject object = jsonArray.get(i).getAsJsonObject();
                                        int id = object.get("id").getAsInt();
                                        String type = object.get("media_type").getAsString();
                                        String title;
                                        String year;
                                        int typeInt = 0;
                                        Movies movies = new Movies();
                                        // Only "movie" reads title and release_date and gets type
                                        // 0. Any other media_type reads name and first_air_date
                                        // and gets type 1; for example, a "tv" entry is titled
                                        // from its name field.
                                        if (type.equals("movie")) {
                                            title = object.get("title").getAsString();
                                            year = object.get("release_date").getAsString();
                                            typeInt = 0;
                                        } else {
                                            typeInt = 1;
                                            title = object.get("name").getAsString();
                                            year = object.get("first_air_date").getAsString();
                                        }
                                        movies.setTitle(title);
                                        movies.setType(typeInt);
                                        movies.setYear(year);
                                        String overview = object.get("overview").getAsString();
                                        String thumb;
                                        String cover;
                                        // A JSON null poster or backdrop is stored as an empty
                                        // string.
                                        if (!object.get("poster_path").isJsonNull()) {
                                            thumb = object.get("poster_path").getAsString();
                                        } else {
                                            thumb = "";
                                        }

                                        if (!object.get("backdrop_path").isJsonNull()) {
                                            cover = object.get("backdrop_path").getAsString();
                                        } else {
                                            cover = "";
                                        }

                                        movies.setId(id);
                                        movies.setOverview(overview);
                                        movies.setThumb(thumb);
                                        movies.setCover(cover);
                                        mMovies.add(movies);
                                    }

                                    // The adapter is notified once after the whole page, not once
                                    // per item.
                                    listMovieAdapter.notifyDataSetChanged();
                                    loading.setVisibility(View.GONE);
                                    loadmore.setVisibility(View.GONE);
                                    refreshLayout.setRefreshing(false);

                                } else {
                                    // An empty page only stops the spinners.
                                    loading.setVisibility(View.GONE);
                                    loadmore.setVisibility(View.GONE);
                                    refreshLayout.setRefreshing(false);
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(@NonNull Throwable throwable) throws Exception {
                                // Stops every spinner and shows a short toast; items already in
                                // mMovies stay.
                                if (loading != null) loading.setVisibility(View.GONE);
                                if (loadmore != null) loadmore.setVisibility(View.GONE);
                                if (refreshLayout != null) refreshLayout.setRefreshing(false);
                                Toast.makeText(getmContext(), "Failed to load data, please try again later!", Toast.LENGTH_SHORT).show();
                            }
                        });
    }
}
