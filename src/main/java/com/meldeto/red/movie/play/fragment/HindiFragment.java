/*
 * Shows a paged grid of titles from the collection request made by
 * TraktMovieApi.getCollectionThemovieDb, with no retry and a fixed normal poster size. loadView
 * must run first: it creates mMovies and finds the views, and loadData then binds them to a
 * ListMovieAdapter and requests page 1. getCollectionThemovieDb parses one page into a new local
 * list and hands it to getDataSuccess, the only place that appends to mMovies and stops the
 * spinners. mPage and mMovies are shared with the scroll listener, which moves to the next page,
 * and with the refresh listener, which clears the list and goes back to page 1. Tapping an item
 * opens DetailActivity with that item's fields.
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
import com.meldeto.red.movie.play.network.TraktMovieApi;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class HindiFragment extends BaseFragment {

    private GridView gridView;
    /**
     * Created in loadView rather than loadData, so the list exists before the adapter is built. It
     * grows only through getDataSuccess and is emptied only on refresh.
     */
    private ArrayList<Movies> mMovies;
    private ListMovieAdapter filmAdapter;
    /**
     * Page number sent with each request, starting at 1.
     */
    private int mPage = 1;
    private ProgressBar mLoading, mLoadmore;
    private TinDB tinDB;
    private SwipeRefreshLayout refreshLayout;

    public static HindiFragment newInstance() {

        Bundle bundle = new Bundle();
        HindiFragment fragment = new HindiFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_grid;
    }

    @Override
    public void loadData() {
        // Poster size is fixed at 1 here instead of being read from settings, and the column count
        // stays as the layout sets it.
        filmAdapter = new ListMovieAdapter(mMovies, getmContext(), requestManager, 1);
        gridView.setAdapter(filmAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                handClickItemMovies(mMovies.get(position));
            }
        });
        gridView.setOnScrollListener(new EndLessScrollListener() {
            @Override
            public boolean onLoadMore(int page, int totalItemsCount) {
                // For example, from page 3 the next scroll to the end fetches page 4 and appends
                // it.
                mPage++;
                mLoadmore.setVisibility(View.VISIBLE);
                getCollectionThemovieDb();
                return true;
            }
        });

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // No null check is needed because loadView always creates the list. The page then
                // goes back to 1 so the reload starts from the top.
                mMovies.clear();
                filmAdapter.notifyDataSetChanged();
                mPage = 1;
                getCollectionThemovieDb();
            }
        });

        getCollectionThemovieDb();
    }

    private void handClickItemMovies(Movies movies) {
        // The extras copy the Movies fields, and the year is passed through getYearSplit.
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
        if (mMovies == null) {
            mMovies = new ArrayList<>();
        }
        tinDB = new TinDB(getmContext());
        gridView = (GridView) v.findViewById(R.id.gridview);
        mLoading = (ProgressBar) v.findViewById(R.id.loading);
        mLoadmore = (ProgressBar) v.findViewById(R.id.loadmore);
        refreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.refresh_layout);
    }

    @Override
    public void cancelRequest() {
        // The field is null until the first request is made.
        if (requestDetailCollection != null) {
            requestDetailCollection.dispose();
        }
    }

    private Disposable requestDetailCollection;

    private void getCollectionThemovieDb() {
        // A page still in flight is dropped, so it cannot be appended after a refresh.
        cancelRequest();
        // The request runs on the io scheduler and delivers on the main thread, where mMovies and
        // the views are changed. No retry is applied, so a failure goes straight to the error
        // consumer.
        requestDetailCollection = TraktMovieApi.getCollectionThemovieDb("115665", getmContext(), mPage)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<JsonElement>() {
                    @Override
                    public void accept(@NonNull JsonElement jsonElement) throws Exception {
                        // Items are gathered in a local list and reach mMovies in a single addAll,
                        // so the grid is notified once per page.
                        ArrayList<Movies> mList = new ArrayList<Movies>();
                        // An empty "results" ends the load with nothing added.
                        if (jsonElement != null) {
                            JsonArray resuilts = jsonElement.getAsJsonObject().get("results").getAsJsonArray();

                            // An empty page still goes through getDataSuccess so that the spinners
                            // stop.
                            if (resuilts == null || resuilts.size() <= 0) {
                                getDataSuccess(mList);
                                return;
                            }
                            int length = resuilts.size();
                            for (int i = 0; i < length; i++) {
                                JsonElement object = resuilts.get(i);
                                String Name, date;
                                String type = object.getAsJsonObject().get("media_type").getAsString();
                                Movies movies = new Movies();
                                // "tv" reads name and first_air_date, everything else title and
                                // release_date; the type set below is 0 only for "movie", so other kinds
                                // become 1.
                                if (type.equals("tv")) {
                                    Name = object.getAsJsonObject().get("name").getAsString();
                                    date = object.getAsJsonObject().get("first_air_date").getAsString();
                                } else {
                                    date = object.getAsJsonObject().get("release_date").getAsString();
                                    Name = object.getAsJsonObject().get("title").getAsString();
                                }
                                // The full date string is stored as the year.
                                movies.setYear(date);
                                int id = object.getAsJsonObject().get("id").getAsInt();

                                // Poster and backdrop default to empty strings and stay empty when
                                // the JSON value is null.
                                String thumb = "", overview, background = "";
                                if (!object.getAsJsonObject().get("poster_path").isJsonNull()) {
                                    thumb = object.getAsJsonObject().get("poster_path").getAsString();
                                }

                                if (!object.getAsJsonObject().get("backdrop_path").isJsonNull()) {
                                    background = object.getAsJsonObject().get("backdrop_path").getAsString();
                                }
                                overview = object.getAsJsonObject().get("overview").getAsString();

                                movies.setId(id);
                                movies.setTitle(Name);
                                movies.setCover(background);
                                movies.setOverview(overview);
                                movies.setThumb(thumb);
                                // For example, "movie" gives type 0 and "tv" gives type 1.
                                movies.setType(type.equals("movie") ? 0 : 1);
                                mList.add(movies);
                            }
                            getDataSuccess(mList);

                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        // Spinners stop and a toast is shown; mMovies is left unchanged.
                        if (mLoading != null) mLoading.setVisibility(View.GONE);
                        if (mLoadmore != null) mLoadmore.setVisibility(View.GONE);
                        if (refreshLayout != null) refreshLayout.setRefreshing(false);
                        Toast.makeText(getmContext(), "Failed to load data, please try again later!", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    // handle successfully loaded data
    private void getDataSuccess(ArrayList<Movies> listItem) {
        // Pages build up one after another because each page is appended after what is already
        // shown; only refresh clears the list.
        mMovies.addAll(listItem);
        filmAdapter.notifyDataSetChanged();
        if (mLoadmore != null) mLoadmore.setVisibility(View.GONE);
        mLoading.setVisibility(View.GONE);
        refreshLayout.setRefreshing(false);

    }


}
