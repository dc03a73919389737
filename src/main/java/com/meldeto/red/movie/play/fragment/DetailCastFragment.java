/*
 * Shows, in a grid, the movies and TV shows credited to one cast member. loadData reads the Cast
 * from the arguments and sizes the grid from the stored poster-size setting. It then binds a
 * ListMovieAdapter to the mMovies list and starts two requests, one for movie credits and one for
 * TV credits. Each success callback appends its parsed entries to that same list and refreshes the
 * adapter, so the grid holds both kinds in the order the responses arrive. A tap opens
 * DetailActivity for the chosen entry, and cancelRequest disposes whatever requests are still
 * pending.
 */
package com.meldeto.red.movie.play.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.meldeto.red.movie.play.CastDetailActivity;
import com.meldeto.red.movie.play.DetailActivity;
import com.meldeto.red.movie.play.R;
import com.meldeto.red.movie.play.adapter.ListMovieAdapter;
import com.meldeto.red.movie.play.base.BaseFragment;
import com.meldeto.red.movie.play.commons.Constants;
import com.meldeto.red.movie.play.commons.TinDB;
import com.meldeto.red.movie.play.model.Cast;
import com.meldeto.red.movie.play.model.Movies;
import com.meldeto.red.movie.play.network.TraktMovieApi;
import com.meldeto.red.movie.play.utils.AnalyticsUlti;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class DetailCastFragment extends BaseFragment {
    private GridView gridView;
    private CompositeDisposable compositeDisposable;
    private ProgressBar loading;
    /**
     * Set from the arguments in loadData; getDataMovies reads its person id, so a Cast must be
     * stored under CastDetailActivity.INTENT_KEY_CAST before loadData runs.
     */
    private Cast mCast;
    /**
     * The same list instance is handed to the adapter, so entries added by the callbacks show up
     * after notifyDataSetChanged without rebinding.
     */
    private ArrayList<Movies> mMovies;
    private ListMovieAdapter listMovieAdapter;

    /**
     * The arguments start empty, so the caller has to add the Cast itself.
     */
    public static DetailCastFragment newInstance() {
        Bundle args = new Bundle();

        DetailCastFragment fragment = new DetailCastFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_grid;
    }

    @Override
    public void loadData() {
        if (getArguments() != null) {

            mCast = getArguments().getParcelable(CastDetailActivity.INTENT_KEY_CAST);
        }

        // A fresh container is made on each loadData, so disposing the old one in cancelRequest
        // does not block the new requests.
        compositeDisposable = new CompositeDisposable();

        // The list is kept if it already exists, so entries from an earlier load stay and new
        // results are appended after them.
        if (mMovies == null) {
            mMovies = new ArrayList<>();
        }

        // poster size setting: 0 = small, 1 = normal, 2 = large
        int sizePoster = new TinDB(getmContext()).getInt(Constants.MEDIA_POSTER_SIZE, 1);
        // A stored value other than 0, 1 or 2 leaves the column count as the layout set it, while
        // the raw value still goes to the adapter.
        if (sizePoster == 1) {
            // gridView comes from loadView, which must have run before this.
            gridView.setNumColumns(getResources().getInteger(R.integer.colum_movie_normal));
        } else if (sizePoster == 0) {
            gridView.setNumColumns(getResources().getInteger(R.integer.colum_movie_small));
        } else if (sizePoster == 2) {
            gridView.setNumColumns(getResources().getInteger(R.integer.colum_movie_large));
        }
        listMovieAdapter = new ListMovieAdapter(mMovies, getmContext(), requestManager, sizePoster);

        gridView.setAdapter(listMovieAdapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i indexes mMovies directly, which matches the grid because the adapter
                // draws from the same list.
                handClickItemMovies(mMovies.get(i));
            }
        });

        // Both requests run at once and append to one list on the main thread; whichever answers
        // first is listed first.
        getDataMovies("movie_credits");
        getDataMovies("tv_credits");
    }

    /**
     * Copies the entry's fields into extras for DetailActivity; the type is 0 for a movie and 1
     * for a TV show, as set in getDataMovies.
     */
    private void handClickItemMovies(Movies movies) {
        AnalyticsUlti.sendEventWithLabel("Detail", getActivity(), "click",
                movies.getTitle());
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
        gridView = (GridView) v.findViewById(R.id.gridview);
        loading = (ProgressBar) v.findViewById(R.id.loading);
    }

    @Override
    public void cancelRequest() {
        // Guards the case where loadData never ran and no container exists.
        if (compositeDisposable != null) {
            compositeDisposable.dispose();
        }
    }

    private void getDataMovies(String type) {
        // 0 = movie, 1 = tv show
        int movieType = type.equals("movie_credits") ? 0 : 1;
        compositeDisposable.add(TraktMovieApi.getDetailCast(getmContext(), type, mCast.getPerson_id())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<JsonElement>() {
                    @Override
                    public void accept(JsonElement jsonElement) throws Exception {
                        Log.e("cast", "cast detail success = " + jsonElement);
                        // A missing "cast" field makes this throw, and RxJava then passes the
                        // exception to the error consumer below.
                        JsonArray jsonArray = jsonElement.getAsJsonObject().get("cast").getAsJsonArray();
                        // An empty array leaves the list, the adapter and the loader untouched.
                        if (jsonArray != null && jsonArray.size() > 0) {
                            for (int i = 0; i < jsonArray.size(); i++) {
                                JsonObject jsonObject = jsonArray.get(i).getAsJsonObject();

                                int id = jsonObject.get("id").getAsInt();
                                Movies movies = new Movies();
                                String title = "";
                                String date = "";
                                // Movie entries carry "title" and "release_date", TV entries
                                // "name" and "first_air_date".
                                if (movieType == 0) {
                                    title = jsonObject.get("title").getAsString();
                                    if (jsonObject.has("release_date") && !jsonObject.get("release_date").isJsonNull())
                                        date = jsonObject.get("release_date").getAsString();

                                } else {
                                    title = jsonObject.get("name").getAsString();
                                    if (jsonObject.has("first_air_date") && !jsonObject.get("first_air_date").isJsonNull())
                                        date = jsonObject.get("first_air_date").getAsString();
                                }

                                movies.setTitle(title);
                                movies.setType(movieType);
                                // The full date string is stored; a missing or null date stays "".
                                movies.setYear(date);
                                // A null or missing overview or date, and null poster and backdrop
                                // paths, become "" rather than throwing.
                                String des = jsonObject.has("overview") && !jsonObject.get("overview").isJsonNull() ? jsonObject.get("overview").getAsString() : "";
                                String thumB = jsonObject.get("poster_path").isJsonNull() ? "" : jsonObject.get("poster_path").getAsString();
                                String cover = jsonObject.get("backdrop_path").isJsonNull() ? "" : jsonObject.get("backdrop_path").getAsString();
                                movies.setId(id);
                                movies.setOverview(des);
                                movies.setThumb(thumB);
                                movies.setCover(cover);
                                mMovies.add(movies);
                            }

                            // Whichever non-empty response or error comes first hides the loader,
                            // and nothing shows it again.
                            listMovieAdapter.notifyDataSetChanged();
                            loading.setVisibility(View.GONE);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        Log.e("cast", "cast = error " + throwable.toString());
                        // A failure hides the loader and shows a toast; entries already added by
                        // the other request stay in the grid.
                        loading.setVisibility(View.GONE);
                        Toast.makeText(getmContext(), "Failed to load data, please try again later!", Toast.LENGTH_SHORT).show();
                    }
                }));
    }
}
