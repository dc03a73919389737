/*
 * Shared lifecycle wiring for the app's fragments. onCreateView inflates the subclass layout and
 * hands it to loadView. onViewCreated then creates a Glide RequestManager bound to the fragment
 * and, only when Uf.paA() returns true, calls loadData. onDestroyView cancels requests and
 * destroys that manager. handClickMovies opens DetailActivity for a tapped movie.
 */
package com.meldeto.red.movie.play.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.RequestManager;
import com.meldeto.red.movie.play.DetailActivity;
import com.meldeto.red.movie.play.commons.Constants;
import com.meldeto.red.movie.play.model.Movies;
import com.google.firebase.messaging.Uf;

public abstract class BaseFragment extends Fragment {
    private Context mContext;
    public RequestManager requestManager;

    public Context getmContext() {
        return mContext;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Stored so getmContext can supply a context for starting activities; it stays null until
        // the first attach.
        this.mContext = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        loadView(view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This is created after loadView has run, so requestManager is not yet set inside
        // loadView; it is ready by the time loadData runs.
        requestManager = com.bumptech.glide.Glide.with(this);
        if (Uf.paA()) {
            loadData();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        cancelRequest();
        // The check covers the case where onViewCreated never ran, which leaves requestManager
        // null.
        if (requestManager != null) {
            requestManager.onDestroy();
        }
    }

    public abstract int getLayoutId();

    public abstract void loadView(View view);

    public abstract void loadData();

    public abstract void cancelRequest();

    public void handClickMovies(Movies movies) {
        // A null movie is ignored. Otherwise the id, title, overview, type, year (from
        // getYearSplit), thumb and cover go out as extras keyed by Constants.
        if (movies != null) {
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
    }
}
