/*
 * Shows TMDB recommendations for one title in a grid. loadView reads the poster-size setting and
 * fixes the column count. loadData reads the type and id from the arguments, binds an adapter to
 * the shared mMovies list and starts the request, and the response refills that list on the main
 * thread. loadData relies on the gridView and sizePoster that loadView sets, so loadView has to
 * run first. cancelRequest disposes the request, and the focus, selection and column getters let
 * the parent screen steer the D-pad.
 */
package com.meldeto.red.movie.play.detail_fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;

import com.meldeto.red.movie.play.R;
import com.meldeto.red.movie.play.adapter.ListMovieAdapter;
import com.meldeto.red.movie.play.base.BaseFragment;
import com.meldeto.red.movie.play.commons.Constants;
import com.meldeto.red.movie.play.commons.TinDB;
import com.meldeto.red.movie.play.model.Movies;
import com.meldeto.red.movie.play.network.TraktMovieApi;
import com.meldeto.red.movie.play.utils.JsonUtils;
import com.google.gson.JsonElement;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

/**
 * See-also page of the TV detail screen: a grid of the titles TMDB relates to this one. The movie
 * page passes only MOVIE_ID, so the type falls back to 0 (movie). DetailFragment reads the grid's
 * focus, selection and column count to move the D-pad focus between the grid and the tabs.
 */
public class SeeAlsoFragment extends BaseFragment {
    private GridView gridView;
    private ProgressBar loading;
    /**
     * The adapter and the click handler use this same list object, so a grid position i always
     * reads mMovies.get(i); when loadData runs again the object is kept, not replaced.
     */
    private ArrayList<Movies> mMovies;
    private ListMovieAdapter listMovieAdapter;
    /**
     * 0 when the argument is absent; the same value goes to the request and to the parser, so both
     * treat the title the same way.
     */
    private int mType;
    private long mMovieId;
    private int sizePoster;
    private int numberColumn;
    /**
     * Handle of the latest request; each loadSeeAlso overwrites it, and cancelRequest disposes
     * only that one.
     */
    private Disposable requestSeeAlso;

    public static SeeAlsoFragment newInstance() {
        Bundle args = new Bundle();

        SeeAlsoFragment fragment = new SeeAlsoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_grid;
    }

    /**
     * The column count is set here, before any data, so getNumberColumn never answers 0.
     */
    @Override
    public void loadView(View v) {
        gridView = (GridView) v.findViewById(R.id.gridview);
        loading = (ProgressBar) v.findViewById(R.id.loading);

        // poster size setting: 0 = small, 1 = normal, 2 = large; any other value keeps normal
        sizePoster = new TinDB(getmContext()).getInt(Constants.MEDIA_POSTER_SIZE, 1);
        // Starts from the normal count, so an unknown setting such as 3 still gets a valid column
        // count.
        numberColumn = getResources().getInteger(R.integer.colum_movie_normal);
        if (sizePoster == 0) {
            numberColumn = getResources().getInteger(R.integer.colum_movie_small);
        } else if (sizePoster == 2) {
            numberColumn = getResources().getInteger(R.integer.colum_movie_large);
        }
        gridView.setNumColumns(numberColumn);
    }

    @Override
    public void loadData() {
        if (getArguments() != null) {
            mType = getArguments().getInt(Constants.MOVIE_TYPE, 0);
            mMovieId = getArguments().getLong(Constants.MOVIE_ID);
        }

        if (mMovies == null) {
            mMovies = new ArrayList<>();
        }
        listMovieAdapter = new ListMovieAdapter(mMovies, getmContext(), requestManager, sizePoster);
        gridView.setAdapter(listMovieAdapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Reads the row from the list the adapter shows, so the tapped position and the
                // row always match.
                handClickMovies(mMovies.get(i));
            }
        });

        loadSeeAlso();
    }

    private void loadSeeAlso() {
        loading.setVisibility(View.VISIBLE);
        // The request runs on the io scheduler and both callbacks run on the main thread, where
        // the grid, adapter and spinner may be touched; once the request is disposed, neither
        // callback runs.
        requestSeeAlso = TraktMovieApi.getSeeAlso(getmContext(), mType, mMovieId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<JsonElement>() {
                    @Override
                    public void accept(@NonNull JsonElement jsonElement) throws Exception {
                        ArrayList<Movies> list = JsonUtils.parseListMovie(jsonElement, mType);
                        // A reload after the view is recreated replaces the earlier rows.
                        mMovies.clear();
                        // The parser may return null; the grid then ends up empty instead of
                        // failing.
                        if (list != null) {
                            mMovies.addAll(list);
                        }
                        listMovieAdapter.notifyDataSetChanged();
                        loading.setVisibility(View.GONE);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        // On failure the rows from any earlier load stay on screen; only the
                        // spinner is hidden.
                        Log.e("seealso", "see also error = " + throwable);
                        loading.setVisibility(View.GONE);
                    }
                });
    }

    public boolean isFocusGrid() {
        // False until loadView has found the grid.
        if (gridView != null) {
            return gridView.isFocused();
        }
        return false;
    }

    /**
     * Position of the selected grid item, or -1 (AdapterView.INVALID_POSITION) when none is.
     */
    public int getSelectedItem() {
        if (gridView != null) {
            return gridView.getSelectedItemPosition();
        }
        return AdapterView.INVALID_POSITION;
    }

    /**
     * 0 until loadView has run, then the column count for the current poster size.
     */
    public int getNumberColumn() {
        return numberColumn;
    }

    @Override
    public void cancelRequest() {
        if (requestSeeAlso != null) {
            requestSeeAlso.dispose();
        }
    }
}
