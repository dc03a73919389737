/*
 * Shows the user's Trakt collection of movies (mType 0) or shows (any other value) in a grid, then
 * fills in each entry's poster and backdrop. loadView creates the list and both
 * CompositeDisposables once. loadData sets the column count, adapter and click handler, then calls
 * loadCollection. loadCollection needs a stored token: with one, it fetches the collection into
 * compositeDisposable, and the success and failure paths both call requestDetailsNotifyData, which
 * starts one artwork request per entry in multiRequest. Without a token, it offers a login dialog,
 * whose result (request code 101) reloads in onActivityResult. changeType and cancelRequest clear
 * both sets so they can be reused.
 */
package com.meldeto.red.movie.play.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.meldeto.red.movie.play.CollectionActivity;
import com.meldeto.red.movie.play.DetailActivity;
import com.meldeto.red.movie.play.LoginTraktActivity;
import com.meldeto.red.movie.play.LoginTraktLand;
import com.meldeto.red.movie.play.R;
import com.meldeto.red.movie.play.adapter.ListWatchListAdapter;
import com.meldeto.red.movie.play.base.BaseFragment;
import com.meldeto.red.movie.play.commons.Constants;
import com.meldeto.red.movie.play.commons.TinDB;
import com.meldeto.red.movie.play.commons.Utils;
import com.meldeto.red.movie.play.model.WatchList;
import com.meldeto.red.movie.play.network.RetryWhen;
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
import java.util.Collections;
import java.util.Comparator;

public class CollectionFragment extends BaseFragment{

    private SwipeRefreshLayout refreshLayout;
    private TextView tvEmpty;
    private GridView gridView;
    private ProgressBar loading;
    private ProgressBar loadMore;
    private ListWatchListAdapter watchListAdapter;
    /**
     * Created once in loadView and shared with the adapter. The collection and artwork callbacks
     * both read or change its entries.
     */
    private ArrayList<WatchList> watchLists;
    private TinDB tinDb;
    /**
     * 0 selects movies. loadCollection and checkTypeAPi treat any other value as shows, but
     * requestDetailsNotifyData fetches artwork only for 0 and 1.
     */
    private int mType;
    /**
     * Holds the per-entry artwork requests, separate from the collection request so each can be
     * cleared as a group.
     */
    private CompositeDisposable multiRequest;
    /**
     * Rewritten by checkTypeAPi before every artwork request, so it always follows the current
     * mType.
     */
    private String typeApi;
    private CompositeDisposable compositeDisposable;


    /**
     * The arguments Bundle has no MOVIE_TYPE, so getInt in loadData yields 0 and the fragment
     * starts on movies.
     */
    public static CollectionFragment newInstance() {
        Bundle args = new Bundle();
        CollectionFragment fragment = new CollectionFragment();
        fragment.setArguments(args);
        return fragment;
    }
    public int getType(){
        return mType;
    }
    /**
     * Cancels the requests still in flight for the old type, clears the list and shows loading
     * before reloading.
     */
    public void changeType(int type){
        // mType is set first because loadCollection reads it. loading is used without a null
        // check, so this needs loadView to have run.
        mType = type;
        cancelRequest();
        if (watchLists != null)
            watchLists.clear();
        if (watchListAdapter != null)
            watchListAdapter.notifyDataSetChanged();
        loading.setVisibility(View.VISIBLE);
        loadCollection();
    }
    /**
     * Case-insensitive ascending order by name, so "alien" sorts before "Brazil". Pending artwork
     * requests hold their item rather than its position, so a sort does not misplace artwork.
     */
    public void sortData(){
        if (watchLists != null && watchLists.size() > 0){
            //Sort returns data into ascending order...
            Collections.sort(watchLists, new Comparator<WatchList>() {
                @Override
                public int compare(WatchList one, WatchList two) {
                    return one.getName().compareToIgnoreCase(two.getName());
                }
            });
            if (watchListAdapter != null)
                watchListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 101 is the request code used by showDialogLoginTrakt. Only RESULT_OK reloads the
        // collection; both outcomes hand focus back when the host is a CollectionActivity.
        if (requestCode == 101){
            if (resultCode == Activity.RESULT_OK) {
                if (getActivity() != null && getActivity() instanceof CollectionActivity) {
                    ((CollectionActivity) getActivity()).focusImageBack();
                }
                loadCollection();
            } else {
                if (getActivity() != null && getActivity() instanceof CollectionActivity) {
                    ((CollectionActivity) getActivity()).focusImageBack();
                }
            }
        }
    }

    /**
     * Tags each entry with its Trakt type and starts its artwork request. With 30 entries, 30
     * requests run at once in multiRequest.
     */
    private void requestDetailsNotifyData() {
        if (mType == 0){
            for (int i = 0;i < watchLists.size();i++){
                watchLists.get(i).setTrakt_type(Constants.TRAKT_MOVIE);
                requestImage(i);
            }
        } else if (mType == 1){
            for (int i = 0;i < watchLists.size();i++){
                watchLists.get(i).setTrakt_type(Constants.TRAKT_TVSHOW);
                requestImage(i);
            }
        }
    }
    private void checkTypeAPi(){
        if (mType == 0)
            typeApi = "movie";
        else
            typeApi = "tv";
    }
    /**
     * The artwork goes to the item that sat at pos when the request started, even if the list has
     * been reordered since.
     */
    private void requestImage(final int pos){
        // Called on every request so the endpoint type matches mType at the time of the call.
        checkTypeAPi();
        final WatchList watchList = watchLists.get(pos);
        // Failures are retried through RetryWhen(50, 10000). The error consumer below runs only
        // after those retries end.
        multiRequest.add(TraktMovieApi.getImageRequest(getmContext(), typeApi, watchList.getmMovieId())
                .subscribeOn(Schedulers.io())
                .retryWhen(new RetryWhen(50, 10000))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<JsonElement>() {
                    @Override
                    public void accept(@NonNull JsonElement jsonElement) throws Exception {
                        String poster = "";
                        String cover = "";
                        JsonArray posters = jsonElement.getAsJsonObject().get("posters").getAsJsonArray();
                        // With 10 posters, index 6 is used; with 4, index 0; with none, poster
                        // stays "".
                        if (posters.size() > 6){
                            poster = posters.get(6).getAsJsonObject().get("file_path").getAsString();
                        } else if (posters.size() > 0){
                            poster = posters.get(0).getAsJsonObject().get("file_path").getAsString();
                        }
                        JsonArray backdrops = jsonElement.getAsJsonObject().get("backdrops").getAsJsonArray();
                        if (backdrops.size() > 0){
                            cover = backdrops.get(0).getAsJsonObject().get("file_path").getAsString();
                        }
                        // The prefixes are always added, so an entry with no artwork gets the bare
                        // prefix as its cover or thumb.
                        watchList.setCover(Constants.COVER_DEFAULT + cover);
                        watchList.setThumb(Constants.THUMB_DEFAULT + poster);
                        watchListAdapter.notifyDataSetChanged();

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        // Refreshes the grid even on failure, so the entry still shows with
                        // whatever it already had.
                        watchListAdapter.notifyDataSetChanged();
                    }
                }));
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_grid;
    }

    @Override
    public void loadData() {
        if (getArguments() != null){
            // getInt returns 0 when MOVIE_TYPE is absent, which selects movies.
            mType = getArguments().getInt(Constants.MOVIE_TYPE);
        }
        tinDb = new TinDB(getmContext());
        // poster size: 0 = small, 1 = normal, 2 = large
        int posterSize = tinDb.getInt(Constants.MEDIA_POSTER_SIZE,1);
        // A stored size other than 0, 1 or 2 leaves the grid's column count as the layout set it.
        if (posterSize == 1)
            gridView.setNumColumns(getResources().getInteger(R.integer.colum_movie_normal));
        else if (posterSize == 0)
            gridView.setNumColumns(getResources().getInteger(R.integer.colum_movie_small));
        else if (posterSize == 2)
            gridView.setNumColumns(getResources().getInteger(R.integer.colum_movie_large));
        // Built over the list created in loadView, which must therefore have run first.
        watchListAdapter = new ListWatchListAdapter(watchLists,getmContext(),requestManager,posterSize);
        // setadapter
        gridView.setAdapter(watchListAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                handClickItemMovies(watchLists.get(i));
            }
        });
        loadCollection();
    }


    /**
     * Long.parseLong reads the id that loadCollection stored as the decimal string of the tmdb
     * int. Only NullPointerException is caught here.
     */
    private void handClickItemMovies(WatchList watchList) {
        try {
            AnalyticsUlti.sendEventWithLabel("Detail",getActivity(),"click",watchList.getName());
            Intent intent = new Intent();
            intent.setClass(getmContext(), DetailActivity.class);
            intent.putExtra(Constants.MOVIE_ID, Long.parseLong(watchList.getmMovieId()));
            intent.putExtra(Constants.MOVIE_TITLE, watchList.getName());
            intent.putExtra(Constants.MOVIE_OVERVIEW, watchList.getInfo());
            intent.putExtra(Constants.MOVIE_TYPE, watchList.getTmdb_type());
            intent.putExtra(Constants.MOVIE_YEAR,watchList.getYear());
            intent.putExtra(Constants.MOVIE_THUMB, watchList.getThumb());
            intent.putExtra(Constants.MOVIE_COVER, watchList.getCover());
            getmContext().startActivity(intent);
        } catch (NullPointerException ex){

        }

    }

    @Override
    public void loadView(View v) {
        // The null checks keep the same list and disposables when the view is recreated for this
        // fragment instance.
        if (multiRequest == null)
            multiRequest = new CompositeDisposable();
        if (watchLists == null){
            watchLists = new ArrayList<>();
        }
        if (compositeDisposable == null)
            compositeDisposable = new CompositeDisposable();
        refreshLayout = v.findViewById(R.id.refresh_layout);
        gridView = v.findViewById(R.id.gridview);
        loading = v.findViewById(R.id.loading);
        loadMore = v.findViewById(R.id.loadmore);
        tvEmpty = v.findViewById(R.id.tvEmpty);
    }

    @Override
    public void cancelRequest() {
        // clear, not dispose: loadView keeps these for the next view, whose loadData asks again.
        if (multiRequest != null)
            multiRequest.clear();
        if (compositeDisposable != null)
            compositeDisposable.clear();
    }


    /**
     * The dialog theme depends on the SDK level, and the login screen depends on Utils.isDirectTv.
     * Both login screens use request code 101 so that onActivityResult reloads the collection.
     */
    private void showDialogLoginTrakt(){
        AlertDialog.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(getActivity(), R.style.ExitPlayer_theme);
        } else {
            builder = new AlertDialog.Builder(getActivity(), R.style.Dialog_Dark);
        }
        builder.setMessage("Do you want login to Trakt.")
                .setPositiveButton("Login", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (!Utils.isDirectTv(getmContext())){
                            Intent intent = new Intent(getmContext(),LoginTraktActivity.class);
                            startActivityForResult(intent, 101);
                        } else {
                            Intent intent = new Intent(getmContext(), LoginTraktLand.class);
                            startActivityForResult(intent,101);
                        }
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
        // getButton returns the buttons only once the dialog is shown, so the backgrounds are set
        // after show().
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setBackground(getResources().getDrawable(R.drawable.button_dialog_focus));
        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setBackground(getResources().getDrawable(R.drawable.button_dialog_focus));
    }
    /**
     * Does nothing when Utils reports no network, so the loading indicator stays as it was.
     */
    private void loadCollection() {
        if (Utils.isNetworkAvaiable(getmContext())){
            // type is the plural Trakt collection path, and itemKey is the singular key that
            // wraps each item.
            String type = "shows";
            String itemKey = "show";
            if (mType == 0) {
                type = "movies";
                itemKey = "movie";
            }
            // disable refresh layout
            if (refreshLayout != null){
                // Stops and disables pull-to-refresh before each load.
                refreshLayout.setRefreshing(false);
                refreshLayout.setEnabled(false);
            }
            String token = tinDb.getString(Constants.TOKEN_TRAKT);
            if (!TextUtils.isEmpty(token)) {
                final String typeJson = itemKey;
                compositeDisposable.add(TraktMovieApi.getCollectionTrakt(type,token)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<JsonElement>() {
                            @Override
                            public void accept(@NonNull JsonElement jsonElements) throws Exception {
                                if (loading != null){
                                    loading.setVisibility(View.GONE);
                                }
                                try {
                                    // A response that is not an array throws outside the caught
                                    // exception types. The exception then reaches the error
                                    // consumer, which shows the toast.
                                    JsonArray jsonArray = jsonElements.getAsJsonArray();
                                    // An empty array skips everything: the adapter is not
                                    // refreshed, and no artwork is requested.
                                    if (jsonArray.size() > 0) {
                                        for (int i = 0;i<jsonArray.size();i++){
                                            JsonObject jsonObject = jsonArray.get(i).getAsJsonObject().get(typeJson).getAsJsonObject();
                                            // Entries without a tmdb id are skipped, because that
                                            // id is needed for artwork and for opening details.
                                            if (!jsonObject.get("ids").getAsJsonObject().get("tmdb").isJsonNull()) {
                                                int id = jsonObject.get("ids").getAsJsonObject().get("tmdb").getAsInt();
                                                String title = jsonObject.get("title").getAsString();
                                                // Unreleased titles have a null year.
                                                String year = jsonObject.get("year").isJsonNull() ? "" : String.valueOf(jsonObject.get("year").getAsInt());
                                                WatchList watchList = new WatchList();
                                                watchList.setmMovieId(String.valueOf(id));
                                                watchList.setName(title);
                                                watchList.setYear(year);
                                                watchList.setTmdb_type(mType);
                                                watchLists.add(watchList);
                                                loading.setVisibility(View.GONE);
                                                if (watchLists.size() > 0) {
                                                    tvEmpty.setVisibility(View.GONE);
                                                } else {
                                                    tvEmpty.setVisibility(View.VISIBLE);
                                                }
                                            }
                                        }
                                        // The grid is refreshed once after the loop, and only then
                                        // are the artwork requests started, one per entry.
                                        watchListAdapter.notifyDataSetChanged();
                                        requestDetailsNotifyData();
                                    }
                                } catch (NullPointerException | IndexOutOfBoundsException ex){

                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(@NonNull Throwable throwable) throws Exception {
                                if (loading != null){
                                    loading.setVisibility(View.GONE);
                                }
                                Toast.makeText(getmContext(), "Failed to load data, please try again later!", Toast.LENGTH_SHORT).show();
                                // Also starts artwork requests on failure, for whatever entries
                                // the list already holds.
                                requestDetailsNotifyData();
                            }
                        }));
            } else {
                // show dialog login to trakt
                showDialogLoginTrakt();
            }
        }
    }
}
