/*
 * Shows one collection list as a poster grid and opens the detail screen for a clicked item.
 * loadData reads the extras, sets the column count from the poster size setting and then picks one
 * of two loaders by the id extra. Both loaders append to the shared mMovies list that the adapter
 * draws, then call notifyDataSetChanged on the main thread. The TMDB loader runs again for every
 * page the scroll listener asks for. The Trakt loader runs once and then starts one TMDB details
 * request per kept entry. cancelRequest disposes the list request and all details requests.
 */
package com.meldeto.red.movie.play;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.meldeto.red.movie.play.adapter.ListMovieAdapter;
import com.meldeto.red.movie.play.base.BaseActivity;
import com.meldeto.red.movie.play.commons.Constants;
import com.meldeto.red.movie.play.commons.TinDB;
import com.meldeto.red.movie.play.custom.EndLessScrollListener;
import com.meldeto.red.movie.play.model.Movies;
import com.meldeto.red.movie.play.network.RetryWhen;
import com.meldeto.red.movie.play.network.TraktMovieApi;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

/**
 * Whole list behind one collection row of ChoiceFragment, opened from the row header with the
 * row's extras "id", "list_id", "type" and "name". When id is "themoviedb", list_id is a TMDB list
 * that is paged on scroll; otherwise id is the Trakt user and list_id the list, read in one request,
 * newest first, with poster, overview and date filled in from each item's TMDB details.
 */
public class DetailCollectionActivity extends BaseActivity {
    /**
     * Value of the id extra that selects the paged TMDB loader; any other value, null included,
     * takes the Trakt path.
     */
    private static final String TMDB_ID = "themoviedb";

    private ImageView imgBack;
    private TextView tvName;
    private GridView gridView;
    private ProgressBar loading, loadmore;

    /**
     * Only appended to in this class, so the grid position of an item stays equal to its index
     * here, which the click listener relies on.
     */
    private ArrayList<Movies> mMovies = new ArrayList<>();
    private ListMovieAdapter listMovieAdapter;
    /**
     * The list request now running, kept alone so that each new load can dispose the one before
     * it.
     */
    private Disposable requestList;
    /**
     * Details requests of the Trakt path, disposed together in cancelRequest; an RxJava composite
     * that is already disposed disposes anything added to it later.
     */
    private CompositeDisposable requestDetails = new CompositeDisposable();

    private String mId;
    private String mListId;
    private String mType;
    private String mName;
    /**
     * TMDB page to ask for next; it starts at 1 and takes the scroll listener's page number before
     * each further load.
     */
    private int startPage = 1;

    @Override
    public int getLayoutId() {
        return R.layout.activity_detail_collection;
    }

    @Override
    public void initView() {
        imgBack = (ImageView) findViewById(R.id.imgBack);
        tvName = (TextView) findViewById(R.id.tvNameCollection);
        gridView = (GridView) findViewById(R.id.gridview);
        loading = (ProgressBar) findViewById(R.id.loading);
        loadmore = (ProgressBar) findViewById(R.id.loadmore);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    @Override
    public void loadData() {
        Intent intent = getIntent();
        mId = intent.getStringExtra("id");
        mListId = intent.getStringExtra("list_id");
        mType = intent.getStringExtra("type");
        mName = intent.getStringExtra("name");
        tvName.setText(mName);

        // Same poster size setting and column counts as the other grids.
        int posterSize = new TinDB(getApplicationContext()).getInt(Constants.MEDIA_POSTER_SIZE, 1);
        // The setting defaults to 1: 0 picks the small column count, 2 the large one, and any
        // other value, 1 included, the normal one.
        if (posterSize == 0) {
            gridView.setNumColumns(getResources().getInteger(R.integer.colum_movie_small));
        } else if (posterSize == 2) {
            gridView.setNumColumns(getResources().getInteger(R.integer.colum_movie_large));
        } else {
            gridView.setNumColumns(getResources().getInteger(R.integer.colum_movie_normal));
        }
        listMovieAdapter = new ListMovieAdapter(mMovies, this, requestManager, posterSize);
        gridView.setAdapter(listMovieAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // i indexes mMovies directly, because the grid's adapter was built on that same
                // list.
                handClickMovies(mMovies.get(i));
            }
        });

        if (TMDB_ID.equals(mId)) {
            // Only the TMDB path pages; the Trakt list arrives whole, so it gets no scroll
            // listener.
            gridView.setOnScrollListener(new EndLessScrollListener() {
                @Override
                public boolean onLoadMore(int page, int totalItemsCount) {
                    // The listener's page number becomes the page of the next request, and
                    // loadmore stays visible until hideProgress runs in either result handler.
                    startPage = page;
                    loadmore.setVisibility(View.VISIBLE);
                    getCollectionThemovieDb();
                    return true;
                }
            });
            // First page, asked for with startPage still at 1.
            getCollectionThemovieDb();
        } else {
            getCollectionTrakt();
        }
    }

    /**
     * Opens DetailActivity with the same extras as BaseFragment.handClickMovies.
     */
    private void handClickMovies(Movies movies) {
        Intent intent = new Intent();
        intent.setClass(this, DetailActivity.class);
        intent.putExtra(Constants.MOVIE_ID, movies.getId());
        intent.putExtra(Constants.MOVIE_TITLE, movies.getTitle());
        intent.putExtra(Constants.MOVIE_OVERVIEW, movies.getOverview());
        intent.putExtra(Constants.MOVIE_TYPE, movies.getType());
        intent.putExtra(Constants.MOVIE_YEAR, movies.getYearSplit());
        intent.putExtra(Constants.MOVIE_THUMB, movies.getThumb());
        intent.putExtra(Constants.MOVIE_COVER, movies.getCover());
        startActivity(intent);
    }

    /**
     * Loads startPage of the TMDB list and appends it; an empty page ends the list.
     */
    private void getCollectionThemovieDb() {
        // Disposing the earlier request keeps two pages from being appended out of order; a page
        // still in flight is dropped, and the new request hides the bars when it ends.
        if (requestList != null) {
            requestList.dispose();
        }
        // The request runs on the io scheduler and its results come back on the main thread, where
        // mMovies and the adapter are touched.
        requestList = TraktMovieApi.getCollectionThemovieDb(mListId, getApplicationContext(), startPage)
                .subscribeOn(Schedulers.io())
                .retryWhen(new RetryWhen(5, 5000))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<JsonElement>() {
                    @Override
                    public void accept(@NonNull JsonElement jsonElement) throws Exception {
                        JsonElement results = jsonElement.getAsJsonObject().get("results");
                        // A missing or non-array results member adds nothing but still hides the
                        // bars, so the grid just stops growing.
                        if (results != null && results.isJsonArray()) {
                            JsonArray items = results.getAsJsonArray();
                            for (int i = 0; i < items.size(); i++) {
                                JsonObject item = items.get(i).getAsJsonObject();
                                Movies movies = new Movies();
                                movies.setId(item.get("id").getAsLong());
                                // "movie" is type 0; every other media type is read as a show.
                                if ("movie".equals(getString(item, "media_type"))) {
                                    movies.setType(0);
                                    movies.setTitle(getString(item, "title"));
                                    movies.setYear(getString(item, "release_date"));
                                } else {
                                    movies.setType(1);
                                    movies.setTitle(getString(item, "name"));
                                    movies.setYear(getString(item, "first_air_date"));
                                }
                                movies.setOverview(getString(item, "overview"));
                                movies.setThumb(getString(item, "poster_path"));
                                movies.setCover(getString(item, "backdrop_path"));
                                mMovies.add(movies);
                            }
                            listMovieAdapter.notifyDataSetChanged();
                        }
                        hideProgress();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        hideProgress();
                    }
                });
    }

    /**
     * Loads the whole Trakt list, newest first like the ChoiceFragment row. Each entry is read
     * from the object named by its "type"; only movies and shows with a TMDB id are kept.
     */
    private void getCollectionTrakt() {
        if (requestList != null) {
            requestList.dispose();
        }
        // Unlike the TMDB request, this one has no retry and is made only once.
        requestList = TraktMovieApi.getItemCustomList(mId, mListId, mType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<JsonElement>() {
                    @Override
                    public void accept(@NonNull JsonElement jsonElement) throws Exception {
                        if (jsonElement.isJsonArray()) {
                            JsonArray items = jsonElement.getAsJsonArray();
                            // Walks from the last element to the first, so the grid shows the list
                            // reversed: items A, B, C become C, B, A.
                            for (int i = items.size() - 1; i >= 0; i--) {
                                JsonObject item = items.get(i).getAsJsonObject();
                                // The type names the nested object to read as well as the kind;
                                // with no type, getString gives "" and the entry is skipped by the
                                // next check.
                                String itemType = getString(item, "type");
                                JsonElement content = item.get(itemType);
                                if (!("movie".equals(itemType) || "show".equals(itemType))
                                        || content == null || !content.isJsonObject()) {
                                    continue;
                                }
                                JsonElement ids = content.getAsJsonObject().get("ids");
                                if (ids == null || !ids.isJsonObject()) {
                                    continue;
                                }
                                JsonElement tmdb = ids.getAsJsonObject().get("tmdb");
                                // Entries without a TMDB id are dropped, because that id is the
                                // key for both the details request and DetailActivity.
                                if (tmdb == null || tmdb.isJsonNull()) {
                                    continue;
                                }
                                Movies movies = new Movies();
                                movies.setId(tmdb.getAsLong());
                                movies.setTitle(getString(content.getAsJsonObject(), "title"));
                                // Only "movie" and "show" get this far, so the type is 0 for a
                                // movie and 1 for a show.
                                movies.setType("movie".equals(itemType) ? 0 : 1);
                                mMovies.add(movies);
                            }
                            // Titles show at once; poster, overview and date are filled in later,
                            // entry by entry, as the details arrive.
                            listMovieAdapter.notifyDataSetChanged();
                            // On this path mMovies holds only the entries just added, since the
                            // Trakt list is read once into an empty list.
                            for (Movies movies : mMovies) {
                                getDetails(movies);
                            }
                        }
                        hideProgress();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        hideProgress();
                    }
                });
    }

    /**
     * Fills poster, backdrop, overview and date of one Trakt entry from TMDB and redraws the grid.
     */
    private void getDetails(final Movies movies) {
        // The TMDB path differs by kind: type 0 asks for "movie", and any other type asks for
        // "tv".
        requestDetails.add(TraktMovieApi.getDetails(getApplicationContext(),
                movies.getType() == 0 ? "movie" : "tv", movies.getId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<JsonElement>() {
                    @Override
                    public void accept(@NonNull JsonElement jsonElement) throws Exception {
                        JsonObject details = jsonElement.getAsJsonObject();
                        movies.setThumb(getString(details, "poster_path"));
                        movies.setCover(getString(details, "backdrop_path"));
                        movies.setOverview(getString(details, "overview"));
                        movies.setYear(getString(details,
                                movies.getType() == 0 ? "release_date" : "first_air_date"));
                        // Every answer redraws the whole grid, so a list of n entries is redrawn
                        // up to n more times.
                        listMovieAdapter.notifyDataSetChanged();
                    }
                }, new Consumer<Throwable>() {
                    // A failed details request leaves that entry with its title and id only.
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                    }
                }));
    }

    /**
     * Returns the member as text, or "" when it is missing or JSON null.
     */
    private static String getString(JsonObject object, String name) {
        // Members that are not primitives, such as an object, make getAsString throw; only a
        // missing member or JSON null is turned into the empty string.
        JsonElement element = object.get(name);
        if (element == null || element.isJsonNull()) {
            return "";
        }
        return element.getAsString();
    }

    /**
     * Hides both bars, so the same call ends the first load and every later page.
     */
    private void hideProgress() {
        loading.setVisibility(View.GONE);
        loadmore.setVisibility(View.GONE);
    }

    @Override
    public void cancelRequest() {
        // requestList is still null when neither loader has run yet.
        if (requestList != null) {
            requestList.dispose();
        }
        // This also cancels details requests that are still running; the composite cannot take new
        // requests after this.
        requestDetails.dispose();
    }
}
