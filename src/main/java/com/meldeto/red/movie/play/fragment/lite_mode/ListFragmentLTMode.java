/*
 * Shows a grid of lite-mode titles that either pages through a list for one type or shows search
 * results for a key, both read from the fragment arguments. loadView binds the views and creates
 * mMovies. loadData then sizes the grid, wires item clicks, endless scrolling and pull-to-refresh,
 * and sends the first request. getData picks the request, disposes the previous one, and hands the
 * parsed JSON to one of two callbacks that append to the shared mMovies list. startPage is the
 * offset of the next page and equals the number of items loaded, so every refresh path clears
 * mMovies and sets it back to 0.
 */
package com.meldeto.red.movie.play.fragment.lite_mode;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.meldeto.red.movie.play.R;
import com.meldeto.red.movie.play.adapter.lite_mode.LiteModeListAdapter;
import com.meldeto.red.movie.play.base.BaseFragment;
import com.meldeto.red.movie.play.commons.Constants;
import com.meldeto.red.movie.play.commons.TinDB;
import com.meldeto.red.movie.play.custom.EndLessScrollListener;
import com.meldeto.red.movie.play.lite_mote_ui.LiteModeDetailActivity;
import com.meldeto.red.movie.play.model.lite_mode.LiteModeMovie;
import com.meldeto.red.movie.play.network.TraktMovieApi;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;

public class ListFragmentLTMode extends BaseFragment {

    private GridView gridView;
    /**
     * List handed to the adapter; every change made here is followed by notifyDataSetChanged so
     * the grid stays in step.
     */
    private ArrayList<LiteModeMovie> mMovies;
    private LiteModeListAdapter listMovieAdapter;
    /**
     * Disposable of the last request; getData and cancelRequest dispose it before anything else is
     * sent.
     */
    private Disposable requestData;
    private ProgressBar mLoading;
    private ProgressBar mLoadmore;
    /**
     * Offset sent with the next list request. It counts loaded items, not pages: after two pages
     * of 20 items it is 40.
     */
    private int startPage = 0;
    private SwipeRefreshLayout refreshLayout;
    private TinDB tinDb;
    /**
     * Type read from the arguments in loadData; it is passed to both requests and stored on each
     * movie.
     */
    private int mType = 0;
    /**
     * Search key from the arguments; when it is non-empty, one search request replaces paging.
     */
    private String mKey = "";
    /**
     * Made visible only by the search callback, when a search returns no entries.
     */
    private TextView tvEmpty;

    /**
     * Search callback: each entry of the "data" array becomes a LiteModeMovie appended to mMovies,
     * and a missing or empty array shows the empty label instead. Each entry must carry title, id,
     * themoviedb_id, thumb and year as strings.
     */
    private Consumer<JsonElement> succesSearch = new Consumer<JsonElement>() {
        @Override
        public void accept(JsonElement jsonElement) throws Exception {
            Log.e("json", "litemode json = " + jsonElement);
            JsonObject jsonObject = jsonElement.getAsJsonObject();
            JsonArray jsonArray = jsonObject.getAsJsonArray("data");
            // Spinners are hidden before parsing, so they go away on both the empty and the
            // non-empty branch.
            hideLoading();
            if (jsonArray != null && jsonArray.size() > 0) {
                tvEmpty.setVisibility(View.GONE);
                for (int i = 0; i < jsonArray.size(); i++) {
                    JsonObject j = jsonArray.get(i).getAsJsonObject();
                    String title = j.get("title").getAsString();
                    String id = j.get("id").getAsString();
                    String themoviedb_id = j.get("themoviedb_id").getAsString();
                    String thumb = j.get("thumb").getAsString();
                    String year = j.get("year").getAsString();
                    LiteModeMovie litemodeMovie = new LiteModeMovie();
                    litemodeMovie.setId(id);
                    litemodeMovie.setTitle(title);
                    litemodeMovie.setThemoviedb_id(themoviedb_id);
                    litemodeMovie.setThumb(thumb);
                    litemodeMovie.setYear(year);
                    litemodeMovie.setType(mType);
                    mMovies.add(litemodeMovie);
                }
                listMovieAdapter.notifyDataSetChanged();
                // Kept equal to the item count, although onLoadMore never asks for a further page
                // in search mode.
                startPage = mMovies.size();
            }else{
                tvEmpty.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * Paged list callback: clears the spinners, then appends each entry to mMovies and advances
     * startPage only when the "data" array has at least one entry.
     */
    private Consumer<JsonElement> succes = new Consumer<JsonElement>() {
        @Override
        public void accept(JsonElement jsonElement) throws Exception {
            Log.e("json", "litemode json = " + jsonElement);
            JsonObject jsonObject = jsonElement.getAsJsonObject();
            JsonArray jsonArray = jsonObject.getAsJsonArray("data");
            hideLoading();
            // On an empty page startPage does not move.
            if (jsonArray != null && jsonArray.size() > 0) {
                // Reads the same keys as succesSearch; unlike it, an empty page leaves the empty
                // label untouched.
                for (int i = 0; i < jsonArray.size(); i++) {
                    JsonObject j = jsonArray.get(i).getAsJsonObject();
                    String title = j.get("title").getAsString();
                    String id = j.get("id").getAsString();
                    String themoviedb_id = j.get("themoviedb_id").getAsString();
                    String thumb = j.get("thumb").getAsString();
                    String year = j.get("year").getAsString();
                    LiteModeMovie litemodeMovie = new LiteModeMovie();
                    litemodeMovie.setId(id);
                    litemodeMovie.setTitle(title);
                    litemodeMovie.setThemoviedb_id(themoviedb_id);
                    litemodeMovie.setThumb(thumb);
                    litemodeMovie.setYear(year);
                    litemodeMovie.setType(mType);
                    mMovies.add(litemodeMovie);
                }
                listMovieAdapter.notifyDataSetChanged();
                // The offset only grows with the list; a refresh resets it to 0 after clearing
                // mMovies.
                startPage = mMovies.size();
            }
        }
    };

    /**
     * Error callback of both requests: hides the spinners and shows a toast.
     */
    private Consumer<Throwable> error = new Consumer<Throwable>() {
        @Override
        public void accept(@NonNull Throwable throwable) throws Exception {
            hideLoading();
            Toast.makeText(getmContext(), "Failed to load data, please try again later!", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Hides the loading and load-more spinners and ends the pull-to-refresh.
     */
    private void hideLoading() {
        if (mLoading != null) {
            mLoading.setVisibility(View.GONE);
        }
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
        if (mLoadmore != null) {
            mLoadmore.setVisibility(View.GONE);
        }
    }

    /**
     * Public no-argument constructor for the framework; newInstance is the factory that also sets
     * the arguments.
     */
    public ListFragmentLTMode() {
    }

    /**
     * True while a scroll-triggered page request is pending, because hideLoading hides this
     * spinner when the response or error arrives.
     */
    public boolean isLoadMore() {
        return mLoadmore != null && mLoadmore.getVisibility() == View.VISIBLE;
    }

    /**
     * Gives the grid focus only if it lacks it, and does nothing before loadView has found the
     * grid.
     */
    public void focusListView() {
        if (gridView == null) {
            return;
        }
        if (!gridView.isFocused()) gridView.requestFocus();
    }

    public boolean gridviewIsForcus() {
        return gridView != null ? gridView.isFocused() : false;
    }

    /**
     * Unlike the other helpers this has no null check, so it needs loadView to have run.
     */
    public int getItemSelected() {
        return gridView.getSelectedItemPosition();
    }

    /**
     * Arguments start empty, so loadData reads type 0 and an empty key, which means paged list
     * mode, unless "type" or "key" is put into them before loadData runs.
     */
    public static ListFragmentLTMode newInstance() {

        Bundle args = new Bundle();
        ListFragmentLTMode f = new ListFragmentLTMode();
        f.setArguments(args);
        return f;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_grid;
    }

    /**
     * Column count chosen in loadData from the poster size setting; it is 0 until then.
     */
    private int numberColum;

    public int getNumberColum() {
        return numberColum;
    }

    @Override
    public void loadData() {
        // Relies on arguments being set, as newInstance does; the defaults give list mode for type
        // 0.
        mType = getArguments().getInt("type", 0);
        mKey = getArguments().getString("key", "");


        // Poster size setting: 0 small, 1 normal (also the default), 2 large; any other value
        // keeps the normal count set on the next line.
        int posterSize = tinDb.getInt(Constants.MEDIA_POSTER_SIZE, 1);
        numberColum = getResources().getInteger(R.integer.colum_movie_normal);
        if (posterSize == 1) {
            numberColum = getResources().getInteger(R.integer.colum_movie_normal);
        } else if (posterSize == 0) {
            numberColum = getResources().getInteger(R.integer.colum_movie_small);
        } else if (posterSize == 2) {
            numberColum = getResources().getInteger(R.integer.colum_movie_large);
        }
        gridView.setNumColumns(numberColum);
        listMovieAdapter = new LiteModeListAdapter(mMovies, getmContext(), requestManager, posterSize);
        gridView.setAdapter(listMovieAdapter);
        // A click opens the detail screen with the "id", "year" and "type" extras that
        // LiteModeDetailActivity.loadData reads back.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Intent intent = new Intent(getmContext(), LiteModeDetailActivity.class);
                intent.putExtra("id", mMovies.get(position).getId());
                intent.putExtra("year", mMovies.get(position).getYear());
                intent.putExtra("type", mMovies.get(position).getType());
                startActivity(intent);
            }
        });

        // Scrolling near the end fetches the page at startPage and shows the load-more spinner
        // until hideLoading runs.
        gridView.setOnScrollListener(new EndLessScrollListener() {
            @Override
            public boolean onLoadMore(int page, int totalItemsCount) {

                // A search comes in one call, so scrolling does not send it again.
                if (!TextUtils.isEmpty(mKey)) {
                    return false;
                }
                if (mLoadmore != null) {
                    mLoadmore.setVisibility(View.VISIBLE);
                }
                Log.e("startpage", "startpage = " + startPage);
                getData();
                return true;
            }
        });

        // Pull-to-refresh empties the grid first, so the new first page replaces the old items
        // instead of following them.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (mMovies != null) {
                    mMovies.clear();
                    if (listMovieAdapter != null) {
                        listMovieAdapter.notifyDataSetChanged();
                    }
                    // The offset goes back to 0 here, as later offsets equal the item count.
                    startPage = 0;
                    getData();
                }
            }
        });

        getData();
    }

    /**
     * A non-empty key selects search, and the result is delivered to succesSearch; otherwise the
     * page at startPage is requested for mType. The work runs on an RxJava worker thread and the
     * result is observed on the main thread. Errors hide the spinners and show a toast.
     */
    private void getData() {
        // A request still in flight, such as the next page when the list is refreshed, is
        // disposed first, so its items are not appended to the new list.
        cancelRequest();
        if (!TextUtils.isEmpty(mKey)) {
            requestData = TraktMovieApi.searchLiteMode(mType, mKey)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(succesSearch, error);
        } else {
            // startPage is the offset: 0 for the first request, 40 once 40 items are loaded.
            requestData = TraktMovieApi.getLiteModelist(startPage, mType)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(succes, error);
        }
    }

    /**
     * Reloads from offset 0 with the full-screen spinner rather than the pull-to-refresh one,
     * emptying the grid before the request.
     */
    public void refreshCategory() {
        startPage = 0;
        if (mLoading != null) {
            mLoading.setVisibility(View.VISIBLE);
        }

        if (mMovies != null) {
            mMovies.clear();
            if (listMovieAdapter != null) {
                listMovieAdapter.notifyDataSetChanged();
            }
        }
        getData();
    }

    /**
     * Reloads the current type from the start through refreshCategory.
     */
    public void loadCategory(int mCategoryId) {
        refreshCategory();
    }

    /**
     * loadData depends on the views and tinDb set here. An existing mMovies is kept, so a rebuilt
     * view reuses the same list.
     */
    @Override
    public void loadView(View v) {
        if (mMovies == null) {
            mMovies = new ArrayList<>();
        }
        tinDb = new TinDB(getmContext());
        gridView = (GridView) v.findViewById(R.id.gridview);
        mLoading = (ProgressBar) v.findViewById(R.id.loading);
        mLoadmore = (ProgressBar) v.findViewById(R.id.loadmore);
        refreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.refresh_layout);
        tvEmpty = (TextView) v.findViewById(R.id.tvEmpty);
    }

    /**
     * Disposing stops the pending callbacks from running; getData calls this before each new
     * request.
     */
    @Override
    public void cancelRequest() {
        if (requestData != null) {
            requestData.dispose();
        }
    }

}
