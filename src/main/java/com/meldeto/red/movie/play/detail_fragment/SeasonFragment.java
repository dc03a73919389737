package com.meldeto.red.movie.play.detail_fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;

import com.meldeto.red.movie.play.EpisodeActivity;
import com.meldeto.red.movie.play.R;
import com.meldeto.red.movie.play.adapter.SeasonAdapter;
import com.meldeto.red.movie.play.base.BaseFragment;
import com.meldeto.red.movie.play.commons.Constants;
import com.meldeto.red.movie.play.commons.TinDB;
import com.meldeto.red.movie.play.model.Season;

import java.util.ArrayList;

/**
 * Seasons page of the TV detail screen: a grid of the show's seasons, which arrive with the
 * arguments from DetailFragment. Tapping a season opens EpisodeActivity with the same extras as
 * the season row of DetailFragmentMobile.
 */
public class SeasonFragment extends BaseFragment {
    private GridView gridView;
    private ProgressBar loading;
    private SeasonAdapter seasonAdapter;
    private ArrayList<Season> seasons;
    private long mMovieId;
    private int mType;
    private String titleMovies, year, thumbUrl, coverUrl;

    /**
     * The bundle starts empty. Without MOVIE_TYPE the type falls back to 1, and without TV_SEASONS
     * the grid is empty.
     */
    public static SeasonFragment newInstance() {
        Bundle args = new Bundle();

        SeasonFragment fragment = new SeasonFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_grid;
    }

    @Override
    public void loadView(View v) {
        gridView = (GridView) v.findViewById(R.id.gridview);
        loading = (ProgressBar) v.findViewById(R.id.loading);
    }

    @Override
    public void loadData() {
        if (getArguments() != null) {
            mMovieId = getArguments().getLong(Constants.MOVIE_ID);
            year = getArguments().getString(Constants.MOVIE_YEAR);
            titleMovies = getArguments().getString(Constants.MOVIE_TITLE);
            mType = getArguments().getInt(Constants.MOVIE_TYPE, 1);
            thumbUrl = getArguments().getString(Constants.MOVIE_THUMB);
            coverUrl = getArguments().getString(Constants.MOVIE_COVER);
            // May be null when the key is missing. The next step replaces null with an empty list,
            // so the adapter and openEpisodes never see null.
            seasons = getArguments().getParcelableArrayList(Constants.TV_SEASONS);
        }
        if (seasons == null) {
            seasons = new ArrayList<>();
        }

        // poster size setting: 0 = small, 1 = normal, 2 = large; the adapter picks the same cell
        int sizePoster = new TinDB(getmContext()).getInt(Constants.MEDIA_POSTER_SIZE, 1);
        // Any other stored value leaves the column count from the layout.
        if (sizePoster == 1) {
            gridView.setNumColumns(getResources().getInteger(R.integer.colum_movie_normal));
        } else if (sizePoster == 0) {
            gridView.setNumColumns(getResources().getInteger(R.integer.colum_movie_small));
        } else if (sizePoster == 2) {
            gridView.setNumColumns(getResources().getInteger(R.integer.colum_movie_large));
        }
        // The adapter gets this same list, so a grid position is also an index into seasons.
        seasonAdapter = new SeasonAdapter(seasons, getmContext(), requestManager, sizePoster);
        gridView.setAdapter(seasonAdapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // i is the adapter position and indexes seasons directly.
                openEpisodes(i);
            }
        });

        // The seasons came with the arguments, so there is nothing left to wait for.
        loading.setVisibility(View.GONE);
    }

    /**
     * Opens the episode list of the season at pos, passing the whole season list along.
     */
    private void openEpisodes(int pos) {
        Intent intent = new Intent(getmContext(), EpisodeActivity.class);
        // Despite the key name, this carries the whole Season, which is parcelled with its fixed
        // field order.
        intent.putExtra(Constants.SEASON_NUMBER, seasons.get(pos));
        intent.putExtra(Constants.MOVIE_TYPE, mType);
        intent.putExtra(Constants.MOVIE_TITLE, titleMovies);
        intent.putExtra(Constants.MOVIE_YEAR, year);
        intent.putExtra(Constants.MOVIE_COVER, coverUrl);
        // The full list goes along with the chosen season, as a parcelable ArrayList.
        intent.putExtra(Constants.TV_SEASONS, seasons);
        intent.putExtra(Constants.MOVIE_ID, mMovieId);
        intent.putExtra(Constants.MOVIE_THUMB, thumbUrl);
        startActivity(intent);
    }

    @Override
    public void cancelRequest() {
        // no request of its own: the seasons come from DetailFragment
    }
}
