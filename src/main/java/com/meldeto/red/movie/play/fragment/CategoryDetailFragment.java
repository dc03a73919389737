/*
 * Shows one category's movies in a grid that grows page by page. loadData reads the type and
 * category from the fragment arguments, builds listMovieAdapter over the movies list and requests
 * page 1. Pull-to-refresh empties the list and starts again from page 1, while scrolling near the
 * end sets currentPage to the page the scroll listener reports. Both paths go through
 * getCategoryData, whose success and error consumers run on the main thread, append the parsed
 * items and hide the spinners. loadView must run before loadData, which uses gridView and
 * refreshLayout without null checks.
 */
package com.meldeto.red.movie.play.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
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
import com.meldeto.red.movie.play.model.Category;
import com.meldeto.red.movie.play.model.Movies;
import com.meldeto.red.movie.play.network.TraktMovieApi;
import com.meldeto.red.movie.play.utils.AnalyticsUlti;
import com.meldeto.red.movie.play.utils.JsonUtils;
import com.google.gson.JsonElement;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class CategoryDetailFragment extends BaseFragment {

    /**
     * Page sent with the next category request; a refresh sets it to 1 and scrolling sets it to
     * the listener's page.
     */
    private int currentPage = 1;
    private ProgressBar loadMore, loading;
    /**
     * Handle of the newest category request, disposed through cancelRequest before each new
     * request starts.
     */
    private Disposable requestDetailCategory;
    private SwipeRefreshLayout refreshLayout;
    private ArrayList<Movies> movies;
    private ListMovieAdapter listMovieAdapter;
    private GridView gridView;
    /**
     * Content type from the "type" argument, passed both to the request and to
     * JsonUtils.parseListMovie.
     */
    private int mType;
    private Category mCategory;

    /**
     * The Bundle is empty, so the caller must add "type" and Constants.CATEGORY_ITEM before
     * loadData runs, because getCategoryData reads the category's id.
     */
    public static CategoryDetailFragment newInstance() {
        Bundle args = new Bundle();

        CategoryDetailFragment fragment = new CategoryDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_grid;
    }

    /**
     * Sends an analytics event labelled with the movie's title, then starts DetailActivity with
     * the movie's id, title, overview, type, year, thumbnail and cover as extras under the
     * Constants keys.
     */
    private void handClickItemMovies(Movies item) {
        AnalyticsUlti.sendEventWithLabel("Detail",  getActivity(), "click", item.getTitle());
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

    /**
     * Appends rather than replaces, so each page lands after the pages before it; a null parse
     * result leaves the grid unchanged but still hides the spinners.
     */
    private Consumer<JsonElement> success = new Consumer<JsonElement>() {
        @Override
        public void accept(JsonElement jsonElement) throws Exception {
            ArrayList<Movies> data = JsonUtils.parseListMovie(jsonElement, mType);
            hideLoading();
            if (data != null) {
                movies.addAll(data);
                //noinspection ConstantConditions
                listMovieAdapter.notifyDataSetChanged();
                gridView.invalidateViews();
            }
        }
    };

    private Consumer<Throwable> error = new Consumer<Throwable>() {
        @Override
        public void accept(Throwable throwable) throws Exception {
            // Failures end the load like a success does and tell the user.
            Log.e("getCategorySuccess", "getCategorySuccess error " + throwable);
            hideLoading();
            Toast.makeText(getmContext(), "Failed to load data, please try again later!", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Hides the loading and load-more spinners and ends the pull-to-refresh.
     */
    private void hideLoading() {
        // Each view is checked because findViewById in loadView returns null when the layout lacks
        // that id.
        if (loading != null)
            loading.setVisibility(View.GONE);
        if (loadMore != null)
            loadMore.setVisibility(View.GONE);
        if (refreshLayout != null)
            refreshLayout.setRefreshing(false);
    }

    @Override
    public void loadData() {

        // Without arguments mType keeps its current value, 0 on a new fragment, and mCategory
        // stays null.
        if (getArguments() != null) {
            mType = getArguments().getInt("type");
            mCategory = getArguments().getParcelable(Constants.CATEGORY_ITEM);
        }

        movies = new ArrayList<>();
        // Poster size setting, 1 when none is saved. Example: 0 uses the small column count, 1 the
        // normal one and 2 the large one; any other value keeps the columns set in the layout.
        int sizePoster = new TinDB(getmContext()).getInt(Constants.MEDIA_POSTER_SIZE, 1);

        if (sizePoster == 1) {
            gridView.setNumColumns(getResources().getInteger(R.integer.colum_movie_normal));
        } else if (sizePoster == 0) {
            gridView.setNumColumns(getResources().getInteger(R.integer.colum_movie_small));
        } else if (sizePoster == 2) {
            gridView.setNumColumns(getResources().getInteger(R.integer.colum_movie_large));
        }

        listMovieAdapter = new ListMovieAdapter(movies, getmContext(), requestManager, sizePoster);
        gridView.setAdapter(listMovieAdapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // i indexes movies directly because the adapter was built over that same list.
                handClickItemMovies(movies.get(i));
            }
        });

        // The list is cleared and the adapter notified before the request, so old items disappear
        // at once and page 1 is not appended after them.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (loading != null)
                    loading.setVisibility(View.VISIBLE);
                movies.clear();
                listMovieAdapter.notifyDataSetChanged();
                currentPage = 1;
                getCategoryData();
            }
        });

        // Example: when the listener reports page 3, currentPage becomes 3 and success appends
        // that page's items to the grid.
        gridView.setOnScrollListener(new EndLessScrollListener() {
            @Override
            public boolean onLoadMore(int page, int totalItemsCount) {
                if (loadMore != null)
                    loadMore.setVisibility(View.VISIBLE);
                currentPage = page;
                getCategoryData();
                return true;
            }
        });

        getCategoryData();

    }

    private void getCategoryData() {
        // Only the newest request is kept; an earlier page still in flight is disposed, so it
        // cannot add its items after a refresh.
        cancelRequest();
        // Subscribed on the io scheduler and observed on the main thread, so success and error may
        // touch views; the category id is sent as a string, with an empty final argument.
        requestDetailCategory = TraktMovieApi.getDetailCategory(getmContext(), String.valueOf(mCategory.getId()), currentPage, mType, "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(success, error);
    }

    @Override
    public void loadView(View view) {
        loadMore = (ProgressBar) view.findViewById(R.id.loadmore);
        loading = (ProgressBar) view.findViewById(R.id.loading);
        gridView = (GridView) view.findViewById(R.id.gridview);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh_layout);
    }

    @Override
    public void cancelRequest() {
        // Disposing a request that has already ended does nothing, so this may run at any time.
        if (requestDetailCategory != null)
            requestDetailCategory.dispose();
    }
}
