/*
 * Builds a screen of horizontal movie rows, one per collection. loadData reads the saved
 * collection setting from TinDB, and getDataCollection turns its "info" array into ChoiceCate
 * entries. It starts getCollectionThemovieDb for entries of type "themoviedb" and getCollection
 * for the rest, or asks for four built-in lists when the setting is empty or fails to parse. Each
 * response becomes Movies objects that initView wraps in a row and adds to container; for rows
 * from getCollection it then starts one getMovieFromTmdb request per item to fill in images,
 * overview and year. Requests are held in the two CompositeDisposable fields, which loadView
 * creates and onDestroyView clears.
 */
package com.meldeto.red.movie.play.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.meldeto.red.movie.play.DetailCollectionActivity;
import com.meldeto.red.movie.play.R;
import com.meldeto.red.movie.play.adapter.ChoiceAdapter;
import com.meldeto.red.movie.play.base.BaseFragment;
import com.meldeto.red.movie.play.callback.OnClickItemChoice;
import com.meldeto.red.movie.play.commons.Constants;
import com.meldeto.red.movie.play.commons.TinDB;
import com.meldeto.red.movie.play.custom.DividerRecyclerview;
import com.meldeto.red.movie.play.model.ChoiceCate;
import com.meldeto.red.movie.play.model.Movies;
import com.meldeto.red.movie.play.network.RetryWhen;
import com.meldeto.red.movie.play.network.TraktMovieApi;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class ChoiceFragment extends BaseFragment {


    LinearLayout container;
    ProgressBar loading;

    private int time = 300;
    private int startPage = 1;
    /**
     * Raw JSON saved in TinDB under Constants.COLLECTION_DATA; when it is empty, the four built-in
     * lists are shown.
     */
    private String collection = "";
    private LayoutInflater layoutInflater;
    private RequestManager requestManager;
    /**
     * request holds the list requests and requestDetails the per-item detail requests; loadView
     * creates each only while it is null.
     */
    private CompositeDisposable requestDetails, request;

    public static ChoiceFragment newInstance() {
        return new ChoiceFragment();
    }

    /**
     * Fetches details for the item at pos, writes them into that Movies object, then refreshes
     * only that position in the row's adapter. Type 0 requests "movie" details, retried through
     * RetryWhen(50, 10000), and copies the backdrop, poster, overview and release date. Type 1
     * requests "tv" details, and any other type requests nothing.
     */
    private void getMovieFromTmdb(final long mMovieID, int type, final ChoiceAdapter adapter, final ArrayList<Movies> movies, final int pos, final String list_id) {
        // Detail requests stop once 40 are held, and the set is only cleared when the view is
        // destroyed, so at most 40 items per view get details filled in.
        if (requestDetails.size() < 40) {
            if (type == 1) {
                requestDetails.add(TraktMovieApi.getDetails(getmContext(), "tv", mMovieID)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<JsonElement>() {
                            @Override
                            public void accept(@io.reactivex.annotations.NonNull JsonElement jsonElement) throws Exception {
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(@io.reactivex.annotations.NonNull Throwable throwable) throws Exception {

                            }
                        }));
            } else if (type == 0) {
                requestDetails.add(TraktMovieApi.getDetails(getmContext(), "movie", mMovieID)
                        .subscribeOn(Schedulers.io())
                        .retryWhen(new RetryWhen(50, 10000))
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<JsonElement>() {
                            @Override
                            public void accept(@io.reactivex.annotations.NonNull JsonElement jsonElement) throws Exception {
                                String coverPath, posterPath, overview, year;
                                // Every field is read before any is set, so if a read throws, for
                                // example getAsString on a JSON null, RxJava routes the exception
                                // to the empty error consumer and the item keeps its old values.
                                coverPath = jsonElement.getAsJsonObject().get("backdrop_path").getAsString();
                                posterPath = jsonElement.getAsJsonObject().get("poster_path").getAsString();
                                overview = jsonElement.getAsJsonObject().get("overview").getAsString();
                                // imdb_id is read but its value is not used
                                jsonElement.getAsJsonObject().get("imdb_id").getAsString();
                                year = jsonElement.getAsJsonObject().get("release_date").getAsString();
                                movies.get(pos).setCover(coverPath);
                                if (!TextUtils.isEmpty(posterPath)) {
                                    movies.get(pos).setThumb(posterPath);
                                } else {
                                    movies.get(pos).setThumb("");
                                }
                                movies.get(pos).setOverview(overview);
                                movies.get(pos).setYear(year);
                                // The adapter holds a copy of the list but the same Movies
                                // objects, so the fields set above show once this position is
                                // rebound.
                                adapter.notifyItemChanged(pos);
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(@io.reactivex.annotations.NonNull Throwable throwable) throws Exception {
                            }
                        }));
            }

        }
    }

    private void getCollectionThemovieDb(final String id, final String type, final String name) {
        // The list's id is sent with startPage; failures are retried through RetryWhen(5, 5000)
        // before the result reaches the main thread.
        request.add(TraktMovieApi.getCollectionThemovieDb(id, getmContext(), startPage)
                .subscribeOn(Schedulers.io())
                .retryWhen(new RetryWhen(5, 5000))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<JsonElement>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull JsonElement jsonElement) throws Exception {

                        // media_type keeps the last result's value after the loop and becomes the
                        // row's type.
                        String media_type = "";
                        String title = "";
                        String yearSplit = "";
                        String thumb = "";
                        String cover = "";
                        String overview = "";
                        ArrayList<Movies> movies = new ArrayList<>();

                        if (jsonElement != null) {
                            // A response without "results" makes getAsJsonArray throw, and the
                            // error consumer absorbs it, so that collection adds no row.
                            JsonArray results = jsonElement.getAsJsonObject().get("results").getAsJsonArray();
                            if (results != null && results.size() > 0) {
                                int size = results.size();
                                for (int i = 0; i < size; i++) {
                                    JsonElement item = results.get(i);
                                    // "tv" results read name and first_air_date; any other media
                                    // type reads title and release_date.
                                    media_type = item.getAsJsonObject().get("media_type").getAsString();
                                    if (media_type.equals("tv")) {
                                        title = item.getAsJsonObject().get("name").getAsString();
                                        yearSplit = item.getAsJsonObject().get("first_air_date").getAsString();
                                    } else {
                                        yearSplit = item.getAsJsonObject().get("release_date").getAsString();
                                        title = item.getAsJsonObject().get("title").getAsString();
                                    }

                                    int id = item.getAsJsonObject().get("id").getAsInt();

                                    // thumb and cover are declared outside the loop, so they are
                                    // cleared for each item; a null path gives "".
                                    thumb = "";
                                    cover = "";
                                    if (!item.getAsJsonObject().get("poster_path").isJsonNull()) {
                                        thumb = item.getAsJsonObject().get("poster_path").getAsString();
                                    }

                                    if (!item.getAsJsonObject().get("backdrop_path").isJsonNull()) {
                                        cover = item.getAsJsonObject().get("backdrop_path").getAsString();
                                    }
                                    overview = item.getAsJsonObject().get("overview").getAsString();

                                    Movies item_movies = new Movies();
                                    item_movies.setId(id);
                                    item_movies.setTitle(title);
                                    if (cover != null) {
                                        item_movies.setCover(cover);
                                    }
                                    item_movies.setOverview(overview);
                                    item_movies.setYear(yearSplit);
                                    item_movies.setThumb(thumb);
                                    // Only "movie" maps to 0; "tv" and any other value become 1.
                                    item_movies.setType(media_type.equals("movie") ? 0 : 1);
                                    movies.add(item_movies);
                                }
                            }

                            // An empty results array adds no row.
                            if (movies.size() > 0) {
                                // The literal "themoviedb" in place of an id tells initView to
                                // skip detail requests, since these items already carry images,
                                // overview and year.
                                initView("themoviedb", id, media_type, name, movies);
                            }

                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull Throwable throwable) throws Exception {

                    }
                }));
    }

    /**
     * Fetches a custom list through TraktMovieApi.getItemCustomList and reads only each entry's
     * type, title and "tmdb" id, leaving images, overview and year to the detail requests that
     * initView starts.
     */
    private void getCollection(final String id, final String list_id, final String type, final String name) {
        request.add(TraktMovieApi.getItemCustomList(id, list_id, type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<JsonElement>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull JsonElement jsonElement) throws Exception {
                        String media_type = "";
                        String title = "";
                        ArrayList<Movies> movies = new ArrayList<>();
                        if (jsonElement != null) {
                            JsonArray arrays = jsonElement.getAsJsonArray();
                            if (arrays != null && arrays.size() > 0) {
                                // Example: with 20 entries i runs from 19 down to 12; with 5 it
                                // runs from 4 down to 0, and with none the loop is skipped.
                                int size = arrays.size();
                                // takes at most the last 8 items, newest first
                                for (int i = size - 1; i > size - 9 && i >= 0; i--) {
                                    JsonElement item = arrays.get(i);
                                    media_type = item.getAsJsonObject().get("type").getAsString();
                                    // The entry's details sit under its type, "movie" or "show".
                                    title = item.getAsJsonObject().get(media_type).getAsJsonObject().get("title").getAsString();
                                    int id = item.getAsJsonObject().get(media_type).getAsJsonObject().get("ids").getAsJsonObject().get("tmdb").getAsInt();
                                    Movies item_movies = new Movies();
                                    item_movies.setId(id);
                                    item_movies.setTitle(title);
                                    movies.add(item_movies);
                                    // Any type other than "movie" becomes 1, the TV type.
                                    item_movies.setType(media_type.equals("movie") ? 0 : 1);
                                }
                            }

                            // Unlike getCollectionThemovieDb, this adds a row even for an empty
                            // array, with type "" in that case; otherwise type is that of the
                            // entry with the lowest index taken.
                            initView(id, list_id, media_type, name, movies);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull Throwable throwable) throws Exception {

                    }
                }));
    }

    /**
     * Inflates one row, titles it with name and makes its header open DetailCollectionActivity
     * with id, list_id, type and name as extras. The adapter gets its own copy of arrayList, while
     * the detail requests edit the items of arrayList, which the copy shares.
     */
    private void initView(final String id, final String list_id, final String type, final String name, final ArrayList<Movies> arrayList) {
        // Inflated with no parent, so the root's layout_ attributes are not applied and container
        // supplies default layout params when the row is added.
        final View view = layoutInflater.inflate(R.layout.item_collection_horizontal, null);

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.list_horizontal);
        TextView titleCollection = (TextView) view.findViewById(R.id.tvNameCollection);
        View vHeader = view.findViewById(R.id.vHeader);
        titleCollection.setText(name);

        vHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getmContext(), DetailCollectionActivity.class);
                intent.putExtra("id", id);
                intent.putExtra("list_id", list_id);
                intent.putExtra("type", type);
                intent.putExtra("name", name);
                startActivity(intent);
            }
        });

        ArrayList<Movies> movies = new ArrayList<>();
        movies.addAll(arrayList);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        recyclerView.addItemDecoration(new DividerRecyclerview(getResources().getDrawable(R.drawable.horizontal_divider), false, false));
        recyclerView.setHasFixedSize(true);
        // With no item animator, the notifyItemChanged calls from detail requests redraw items
        // without a change animation.
        recyclerView.setItemAnimator(null);
        final ChoiceAdapter adapter = new ChoiceAdapter(requestManager, movies, getContext(), new OnClickItemChoice() {
            @Override
            public void onClickItemChoice(Movies item_movies, int pos) {
                handClickMovies(item_movies);
            }
        });
        recyclerView.setAdapter(adapter);

        // Posted to the main looper, so the row is added after the current callback returns. Rows
        // therefore appear in the order the responses arrive, not the order of the collection
        // entries, and the first row also hides the spinner.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (loading != null)
                    loading.setVisibility(View.GONE);
                if (container != null)
                    container.addView(view);
            }
        });

        // Only rows not from "themoviedb" start detail requests, one per item; type 0 items ask
        // for movie details and all others for TV details.
        if (!id.equals("themoviedb")) {
            for (int i = 0; i < arrayList.size(); i++) {
                if (arrayList.get(i).getType() == 0) {
                    getMovieFromTmdb(arrayList.get(i).getId(), 0, adapter, arrayList, i, list_id);
                } else {
                    getMovieFromTmdb(arrayList.get(i).getId(), 1, adapter, arrayList, i, list_id);
                }
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_choice;
    }

    @Override
    public void loadData() {
        collection = new TinDB(getmContext()).getString(Constants.COLLECTION_DATA);
        getDataCollection();
    }

    @Override
    public void loadView(View view) {
        container = (LinearLayout) view.findViewById(R.id.container);
        loading = (ProgressBar) view.findViewById(R.id.loading);
        if (request == null)
            request = new CompositeDisposable();
        // The spinner shows until initView adds the first row.
        if (loading != null)
            loading.setVisibility(View.VISIBLE);
        if (requestDetails == null)
            requestDetails = new CompositeDisposable();
        // Glide.with(this) ties the image loads to this fragment's lifecycle.
        if (requestManager == null)
            requestManager = Glide.with(this);
        // Needs the fragment to be attached, because getActivity() is null otherwise.
        layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Starts from an empty container, so only rows from this load are shown.
        container.removeAllViews();
    }

    @Override
    public void cancelRequest() {
    }

    private void getDataCollection() {
        try {

            // TextUtils.isEmpty covers both null and "", so a missing setting also falls back to
            // the defaults.
            if (!TextUtils.isEmpty(collection)) {
                Gson gson = new Gson();
                JsonElement jsonElement = gson.fromJson(collection, JsonElement.class);

                Type colllectType = new TypeToken<ArrayList<ChoiceCate>>() {
                }.getType();
                // The setting must be an object whose "info" field is an array of ChoiceCate. Any
                // exception thrown in this block sends control to the catch, which requests the
                // four default lists.
                ArrayList<ChoiceCate> cates = gson.fromJson(jsonElement.getAsJsonObject().get("info"), colllectType);

                for (ChoiceCate choiceCate : cates) {
                    // "themoviedb" entries are fetched by list_id alone; all others pass id and
                    // list_id to getCollection.
                    if (choiceCate.getType().equals("themoviedb")) {
                        getCollectionThemovieDb(String.valueOf(choiceCate.getList_id()), choiceCate.getType(), choiceCate.getName());
                    } else {
                        getCollection(choiceCate.getId(), String.valueOf(choiceCate.getList_id()), choiceCate.getType(), choiceCate.getName());
                    }
                }
            } else {
                // Built-in lists, each given as id, list_id, type and the row's display name.
                getCollection("curator_one", "reddit-top-250-2017-edition", "movies", "Reddit top 2017");
                getCollection("curator_two", "imdb-top-rated-movies", "movies", "IMDB Top Rate");
                getCollection("curator_three", "dc-extended-universe", "movies", "DC extended");
                getCollection("curator_four", "marvel-cinematic-universe", "movies", "Marvel");
            }
        } catch (Exception e) {
            // The same four lists are used when the saved setting cannot be read.
            getCollection("curator_one", "reddit-top-250-2017-edition", "movies", "Reddit top 2017");
            getCollection("curator_two", "imdb-top-rated-movies", "movies", "IMDB Top Rate");
            getCollection("curator_three", "dc-extended-universe", "movies", "DC extended");
            getCollection("curator_four", "marvel-cinematic-universe", "movies", "Marvel");
        }
    }

    private void getCollectionTvshowPopular() {
    }

    private void getCollectionsUpComming() {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared rather than disposed: the fields are only created while null, and a disposed
        // CompositeDisposable would dispose at once the requests made after the view is rebuilt.
        if (request != null)
            request.clear();
        if (requestManager != null) {
            // Ends the image requests made through this fragment's request manager.
            requestManager.onDestroy();
        }
        if (requestDetails != null)
            requestDetails.clear();
    }
}
