/*
 * Shows a grid of categories read from a JSON string stored in TinDB, and a second grid of movie
 * or show items for the chosen category. loadData uses the grids bound in loadView, so loadView
 * must run first. loadData picks the content grid's column count from the stored poster size,
 * wires that grid to the shared movies list, then parses the categories and loads the first one.
 * Each category fetches through TraktMovieApi, either from a "themoviedb" list or from a custom
 * list. Every response is appended to movies, and the adapter is refreshed. Two
 * CompositeDisposables hold the requests; a category click clears both, and cancelRequest disposes
 * them.
 */
package com.meldeto.red.movie.play.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;

import com.meldeto.red.movie.play.R;
import com.meldeto.red.movie.play.adapter.ChoiceCateAdapter;
import com.meldeto.red.movie.play.adapter.ListMovieAdapter;
import com.meldeto.red.movie.play.base.BaseFragment;
import com.meldeto.red.movie.play.commons.Constants;
import com.meldeto.red.movie.play.commons.TinDB;
import com.meldeto.red.movie.play.model.ChoiceCate;
import com.meldeto.red.movie.play.model.Movies;
import com.meldeto.red.movie.play.network.RetryWhen;
import com.meldeto.red.movie.play.network.TraktMovieApi;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class ChoiceLandFragment extends BaseFragment {

    private GridView gridViewCate;
    private GridView gridViewContent;
    private ProgressBar prLoading;

    private CompositeDisposable requestCollection;
    private CompositeDisposable requestCollectionTmdb;
    /**
     * Backing list of listMovieAdapter. Both request callbacks append to it and the click listener
     * indexes into it, so it must stay the same instance the adapter was built with.
     */
    private ArrayList<Movies> movies;
    private ChoiceCateAdapter choiceCateAdapter;
    private ListMovieAdapter listMovieAdapter;
    /**
     * Parsed categories, in the same order as the category grid positions that getDataChoice
     * receives.
     */
    ArrayList<ChoiceCate> choiceCates;
    private TinDB tinDB;
    /**
     * Raw JSON read under COLLECTION_DATA. getDataChoiceCates expects an object whose "info"
     * member is an array of categories.
     */
    private String collectionsData;
    private int numberColumn;
    /**
     * Page number passed to getCollectionThemovieDb. Nothing in this class changes it from 1.
     */
    private int startPage = 1;

    /**
     * The arguments Bundle is empty, and nothing in this class reads it.
     */
    public static ChoiceLandFragment newInstance() {
        Bundle args = new Bundle();
        ChoiceLandFragment fragment = new ChoiceLandFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_choice_land;
    }

    /**
     * Column count chosen in loadData. It is 0 until loadData runs, or when the stored poster size
     * is not 0, 1 or 2.
     */
    public int getNumberColumn() {
        return numberColumn;
    }

    @Override
    public void loadData() {
        // The disposables and both lists are created here, before getDataChoiceCates, because that
        // call and its click handler use all of them.
        tinDB = new TinDB(getmContext());
        requestCollectionTmdb = new CompositeDisposable();
        requestCollection = new CompositeDisposable();
        collectionsData = tinDB.getString(Constants.COLLECTION_DATA);
        choiceCates = new ArrayList<>();
        movies = new ArrayList<>();
        // poster size: 0 = small, 1 = normal, 2 = large
        int posterSize = tinDB.getInt(Constants.MEDIA_POSTER_SIZE, 1);
        if (posterSize == 1) {
            numberColumn = getResources().getInteger(R.integer.colum_movie_normal);
        } else if (posterSize == 0) {
            numberColumn = getResources().getInteger(R.integer.colum_movie_small);
        } else if (posterSize == 2) {
            numberColumn = getResources().getInteger(R.integer.colum_movie_large);
        }
        // The column count must be set before the adapter, because the adapter is built with the
        // same posterSize used to choose it.
        gridViewContent.setNumColumns(numberColumn);
        listMovieAdapter = new ListMovieAdapter(movies,getmContext(),requestManager,posterSize);
        gridViewContent.setAdapter(listMovieAdapter);
        gridViewContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes movies directly, which is valid because the adapter was built
                // over this same list.
                handClickMovies(movies.get(position));
            }
        });
        // When no data is stored, the category grid gets no adapter and no request is made.
        if (!TextUtils.isEmpty(collectionsData)){
            getDataChoiceCates();
        }
    }

    /**
     * Acts only when the grid exists and lacks focus. It moves the selection to the first category
     * before taking focus.
     */
    public void focusListViewCate(){
        if (gridViewCate != null && !gridViewCate.isFocused()){
            gridViewCate.setSelection(0);
            gridViewCate.requestFocus();
        }
    }

    public void focusListViewContent(){
        if (gridViewContent != null && !gridViewContent.isFocused()){
            gridViewContent.setSelection(0);
            gridViewContent.requestFocus();
        }
    }


    /**
     * True when the selected category is the last one; with 5 categories, a selection of 4 returns
     * true. With no categories, size() - 1 is -1, which matches the -1 that AdapterView returns
     * when nothing is selected.
     */
    public boolean lastItemCate(){
        return gridViewCate.getSelectedItemPosition() == choiceCates.size() - 1;
    }

    public boolean isFocusCate(){
        return gridViewCate != null && gridViewCate.isFocused();
    }

    public boolean gridviewIsForcus(){
        return gridViewContent != null && gridViewContent.isFocused();
    }

    /**
     * Selected position in the content grid, or -1 when nothing is selected.
     */
    public int getItemSelected(){
        return gridViewContent.getSelectedItemPosition();
    }


    /**
     * The Gson parse is wrapped in try, so any malformed JSON leaves choiceCates empty. The
     * adapter and click handler are still installed on that empty list.
     */
    private void getDataChoiceCates() {
        try {
            Gson gson = new Gson();
            JsonElement je = gson.fromJson(collectionsData, JsonElement.class);
            Type type = new TypeToken<ArrayList<ChoiceCate>>() {
            }.getType();
            // If "info" is absent, Gson returns null for the null element and addAll throws. The
            // catch below absorbs that.
            ArrayList<ChoiceCate> cates = gson.fromJson(je.getAsJsonObject().get("info"), type);
            choiceCates.addAll(cates);
        } catch (Exception e){}
        choiceCateAdapter = new ChoiceCateAdapter(choiceCates,getmContext());
        // Highlights position 0 to match the automatic load of category 0 at the end of this
        // method.
        choiceCateAdapter.setSelectedPos(0);
        gridViewCate.setAdapter(choiceCateAdapter);
        gridViewCate.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Old results and requests are cleared before the new request, so a slow earlier
                // request cannot append its results to the new category.
                requestCollectionTmdb.clear();
                requestCollection.clear();
                if (movies != null)
                    movies.clear();
                if (listMovieAdapter != null)
                    listMovieAdapter.notifyDataSetChanged();
                if (choiceCateAdapter != null){
                    choiceCateAdapter.setSelectedPos(position);
                    choiceCateAdapter.notifyDataSetChanged();
                }
                if (prLoading != null)
                    prLoading.setVisibility(View.VISIBLE);
                getDataChoice(position);
            }
        });
        // Guards get(0) in getDataChoice against an empty list.
        if (choiceCates.size() > 0)
            getDataChoice(0);
    }


    /**
     * Chooses the source by the category's type string. The progress bar is hidden as soon as the
     * request is subscribed, before any result arrives, because both fetches are asynchronous.
     */
    private void getDataChoice(int pos){
        ChoiceCate cate = choiceCates.get(pos);
        if (cate.getType().equals("themoviedb")){
            // get movies from themoviedb
            if (cate.getList_id() != 0){
                getCollectionThemovieDb(String.valueOf(cate.getList_id()),cate.getType(),cate.getName());
            }
        } else {
            // get movies from trakt
            if (!TextUtils.isEmpty(cate.getId())){
                getCollection(cate.getId(),String.valueOf(cate.getList_id()),cate.getType(),cate.getName());
            }
        }
        if (prLoading != null)
            prLoading.setVisibility(View.GONE);
    }


    /**
     * Requests page startPage of list id. Failures are retried through RetryWhen(5, 5000) before
     * reaching the empty error consumer.
     */
    private void getCollectionThemovieDb(String id,String type, final String name){
        requestCollectionTmdb.add(TraktMovieApi.getCollectionThemovieDb(id,getmContext(),startPage)
                .subscribeOn(Schedulers.io())
                .retryWhen(new RetryWhen(5, 5000))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<JsonElement>() {
                    @Override
                    public void accept(@NonNull JsonElement jsonElements) throws Exception {
                        // Items are built into movies1 and added in one addAll, so the adapter is
                        // notified once per response.
                        ArrayList<Movies> movies1 = new ArrayList<>();
                        if (jsonElements != null){
                            // A response without "results" throws inside accept. RxJava then
                            // routes the exception to the empty error consumer, and nothing is
                            // appended.
                            JsonArray jsonArray = jsonElements.getAsJsonObject().get("results").getAsJsonArray();
                            if (jsonArray != null && jsonArray.size() > 0) {
                                // These values are declared outside the loop; the paths are
                                // cleared for each item, so a null poster or backdrop gives "".
                                String year = "";
                                String title = "";
                                String poster_path = "";
                                String backdrop_path = "";
                                for (int i = 0;i<jsonArray.size();i++){
                                    JsonElement jsonElement = jsonArray.get(i);
                                    int type_ = 0;
                                    // "tv" items read "name" and "first_air_date"; every other
                                    // media_type reads "title" and "release_date".
                                    String typeString = jsonElement.getAsJsonObject().get("media_type").getAsString();
                                    if (typeString.equals("tv")){
                                        title = jsonElement.getAsJsonObject().get("name").getAsString();
                                        year = jsonElement.getAsJsonObject().get("first_air_date").getAsString();
                                    } else {
                                        title = jsonElement.getAsJsonObject().get("title").getAsString();
                                        year = jsonElement.getAsJsonObject().get("release_date").getAsString();
                                    }
                                    int id = jsonElement.getAsJsonObject().get("id").getAsInt();
                                    poster_path = "";
                                    backdrop_path = "";
                                    if (!jsonElement.getAsJsonObject().get("poster_path").isJsonNull())
                                        poster_path = jsonElement.getAsJsonObject().get("poster_path").getAsString();
                                    if (!jsonElement.getAsJsonObject().get("backdrop_path").isJsonNull())
                                        backdrop_path = jsonElement.getAsJsonObject().get("backdrop_path").getAsString();
                                    String overview = jsonElement.getAsJsonObject().get("overview").getAsString();
                                    Movies movie = new Movies();
                                    movie.setId(id);
                                    movie.setTitle(title);
                                    if (backdrop_path != null)
                                        movie.setCover(backdrop_path);
                                    movie.setOverview(overview);
                                    movie.setYear(year);
                                    movie.setThumb(poster_path);
                                    // Gives type 0 only for "movie"; any other media_type, such as
                                    // "tv", gives 1.
                                    if (!typeString.equals("movie"))
                                        type_ = 1;
                                    movie.setType(type_);
                                    movies1.add(movie);
                                }
                                // Results are appended, not swapped in. A category click empties
                                // movies before a new request starts.
                                movies.addAll(movies1);
                                listMovieAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                }, new io.reactivex.functions.Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                    }
                }));
    }


    /**
     * Fetches a custom list by id and list_id. Unlike the other fetch, it has no retry, so the
     * first failure goes straight to the empty error consumer.
     */
    private void getCollection(String id,String list_id,String type, final String name){
        requestCollection.add(TraktMovieApi.getItemCustomList(id,list_id, type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<JsonElement>() {
                    @Override
                    public void accept(@NonNull JsonElement jsonElements) throws Exception {
                        ArrayList<Movies> movies1 = new ArrayList<>();
                        if (jsonElements != null){
                            JsonArray jsonArray = jsonElements.getAsJsonArray();
                            if (jsonArray != null && jsonArray.size() > 0) {
                                String name = "";
                                int id = 1;
                                String type_ = "";
                                // Index of the last element. The loop walks down from it.
                                int length = jsonArray.size() - 1;
                                // take at most the last 8 items, newest first
                                for (int i = length; i > length - 8 && i >= 0;i--){
                                    JsonElement jsonElement = jsonArray.get(i);
                                    type_ = jsonElement.getAsJsonObject().get("type").getAsString();
                                    // The item's details sit under its "type", "movie" or "show".
                                    JsonObject jsonObject = jsonElement.getAsJsonObject().get(type_).getAsJsonObject();
                                    name = jsonObject.get("title").getAsString();
                                    // Only the id, title and type are set on this path, with no
                                    // thumb, cover or year. A JSON null "tmdb" throws on getAsInt;
                                    // the error consumer then receives it, and the whole response
                                    // is dropped because addAll runs after the loop.
                                    id = jsonObject.get("ids").getAsJsonObject().get("tmdb").getAsInt();
                                    Movies movie = new Movies();
                                    movie.setId(id);
                                    movie.setTitle(name);
                                    int typeM = 0;
                                    if (!type_.equals("movie"))
                                        typeM = 1;
                                    movie.setType(typeM);
                                    movies1.add(movie);
                                }
                                movies.addAll(movies1);
                                listMovieAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                    }
                }));
    }
    /**
     * Binds the views that loadData and the focus helpers rely on.
     */
    @Override
    public void loadView(View v) {
        gridViewCate = v.findViewById(R.id.gridViewCate);
        gridViewContent = v.findViewById(R.id.gridView);
        prLoading = v.findViewById(R.id.loading);
    }

    @Override
    public void cancelRequest() {
        if (requestCollectionTmdb != null)
            requestCollectionTmdb.dispose();
        if (requestCollection != null)
            requestCollection.dispose();
    }
}
