/*
 * Shows the user's recently watched movies or shows in a grid. It reads them from Trakt history
 * when a Trakt token is stored, and from the local database otherwise. loadData sets up the grid
 * and its listeners and calls getHistory, which appends to the shared recents list. Each Trakt
 * reply then starts one requestDetail per item to fill in the artwork and year. A refresh, a type
 * switch and a delete all clear recents before reloading, because getHistory only appends. While
 * the hosting RecentActivity is in selection mode, taps mark items that showDialogDeleteRecent
 * later removes; at other times a tap opens DetailActivity.
 */
package com.meldeto.red.movie.play.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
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

import com.meldeto.red.movie.play.DetailActivity;
import com.meldeto.red.movie.play.R;
import com.meldeto.red.movie.play.RecentActivity;
import com.meldeto.red.movie.play.adapter.ListRecentAdapter;
import com.meldeto.red.movie.play.base.BaseFragment;
import com.meldeto.red.movie.play.commons.Constants;
import com.meldeto.red.movie.play.commons.TinDB;
import com.meldeto.red.movie.play.database.DatabaseHelper;
import com.meldeto.red.movie.play.model.Recent;
import com.meldeto.red.movie.play.network.RetryWhen;
import com.meldeto.red.movie.play.network.TraktMovieApi;
import com.meldeto.red.movie.play.utils.AnalyticsUlti;
import com.meldeto.red.movie.play.utils.JsonUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class RecentFragment extends BaseFragment {
    private GridView gridView;
    private ProgressBar vLoading;
    private ProgressBar vLoadMore;
    private TextView tvEmpty;
    private ListRecentAdapter recentAdapter;
    /**
     * Shared by the adapter, both history loaders and the detail replies. It is created once and
     * afterwards only cleared or appended in place, so the adapter always holds the same list.
     */
    private ArrayList<Recent> recents;
    /**
     * 0 means movies. getHistory sends "shows" only for 1 and "movies" for anything else, while
     * requestDetail treats any non-zero value as "tv".
     */
    private int mType;
    private SwipeRefreshLayout refreshLayout;
    private DatabaseHelper databaseHelper;
    private TinDB tinDB;

    /**
     * Holds the per-item detail requests that start after each history reply. loadData creates it
     * anew.
     */
    private CompositeDisposable multiRequestDetails;

    private Disposable requestRemoveHistory;
    private Disposable requestGetHistory;

    /**
     * The arguments start empty, so loadData reads MOVIE_TYPE as 0 (movies) unless the caller adds
     * it afterwards.
     */
    public static RecentFragment newInstance() {
        Bundle args = new Bundle();
        RecentFragment fragment = new RecentFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Clears every item's selection flag and redraws. It does nothing before loadData has created
     * the list.
     */
    public void removeSelect() {
        if (recents != null) {
            for (int i = 0; i < recents.size(); i++) {
                recents.get(i).setSelected(false);
            }
            if (recentAdapter != null) {
                recentAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Needs the views from loadView and the TinDB and database helper from loadData, because
     * getHistory uses them. The list is cleared first because getHistory appends to it.
     */
    public void changeType(int type) {
        mType = type;
        if (recents != null) {
            recents.clear();
        }
        if (recentAdapter != null) {
            recentAdapter.notifyDataSetChanged();
        }
        vLoading.setVisibility(View.VISIBLE);
        getHistory();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_grid;
    }

    public int getType() {
        return mType;
    }

    @Override
    public void loadData() {
        // A missing MOVIE_TYPE key reads as 0, so the fragment then shows movies.
        if (getArguments() != null) {
            mType = getArguments().getInt(Constants.MOVIE_TYPE);
        }
        multiRequestDetails = new CompositeDisposable();
        if (recents == null) {
            recents = new ArrayList<Recent>();
        }
        // The helper and the TinDB are created here, so getHistory and the delete dialog only work
        // after loadData has run.
        databaseHelper = new DatabaseHelper(getmContext());
        vLoadMore.setVisibility(View.GONE);
        tinDB = new TinDB(getmContext());
        vLoading.setVisibility(View.VISIBLE);
        // The stored size defaults to 1 (normal); 0 is small and 2 is large. Any other value
        // leaves the grid's column count as the layout sets it, and the same value is passed to
        // the adapter.
        int posterSize = tinDB.getInt(Constants.MEDIA_POSTER_SIZE, 1);
        if (posterSize == 1) {
            gridView.setNumColumns(getResources().getInteger(R.integer.colum_movie_normal));
        } else if (posterSize == 0) {
            gridView.setNumColumns(getResources().getInteger(R.integer.colum_movie_small));
        } else if (posterSize == 2) {
            gridView.setNumColumns(getResources().getInteger(R.integer.colum_movie_large));
        }
        if (recents != null) {
            if (recents.size() < 0) {
                tvEmpty.setVisibility(View.VISIBLE);
                tvEmpty.setText("Empty");
            } else {
                tvEmpty.setVisibility(View.GONE);
                // The adapter is handed the recents list itself, so later addAll and clear calls
                // show up after notifyDataSetChanged.
                recentAdapter = new ListRecentAdapter(recents, getmContext(), requestManager, posterSize);
                gridView.setAdapter(recentAdapter);
            }
        }
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reloadHistory();
            }
        });

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The cast requires the host activity to be a RecentActivity. In selection mode a
                // tap only flips the item's selected flag. Otherwise the size check keeps a tap on
                // a list that has just been cleared from reaching past its end.
                if (((RecentActivity) getActivity()).isActiveSelected()) {
                    boolean select = recents.get(i).isSelected();
                    recents.get(i).setSelected(!select);
                    recentAdapter.notifyDataSetChanged();
                } else if (recents != null && recents.size() > i) {
                    handClickItemRecent(recents.get(i));
                }
            }
        });
        // Starts the first load using the type read above.
        getHistory();

    }

    /**
     * Fills in the cover, thumbnail and year for the item at one position. The reply writes to
     * that item itself, so a list that is cleared or refilled while the request is in flight does
     * not get the data on a different item.
     */
    private void requestDetail(int pos) {
        final Recent recent = recents.get(pos);
        String type;
        if (mType == 0) {
            type = "movie";
        } else {
            type = "tv";
        }
        // Long.parseLong requires the stored id to be numeric. Every detail request joins
        // multiRequestDetails, and both the reply and the failure refresh the adapter, so the grid
        // redraws whichever way the request ends.
        multiRequestDetails.add(TraktMovieApi.getDetails(getmContext(), type, Long.parseLong(recent.getMovieId()))
                .subscribeOn(Schedulers.io()).retryWhen(new RetryWhen(50, 10000)).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<JsonElement>() {
                    @Override
                    public void accept(@NonNull JsonElement jsonElement) throws Exception {

                        if (jsonElement != null) {
                            JsonObject object = jsonElement.getAsJsonObject();
                            if (object.has("backdrop_path") && !object.get("backdrop_path").isJsonNull()) {
                                String cover = object.get("backdrop_path").getAsString();
                                // Each image path is appended to a fixed prefix: COVER_DEFAULT for
                                // the cover and THUMB_DEFAULT for the thumbnail. A field that is
                                // missing or JSON null leaves the earlier value in place.
                                recent.setCover(Constants.COVER_DEFAULT + cover);
                            }
                            if (object.has("poster_path") && !object.get("poster_path").isJsonNull()) {
                                String coverThumb = object.get("poster_path").getAsString();
                                recent.setThumbnail(Constants.THUMB_DEFAULT + coverThumb);
                            }

                            String year;
                            // Movies carry "release_date" and shows carry "first_air_date"; the
                            // choice follows mType, as in the request above.
                            if (mType == 0) {
                                year = object.get("release_date").getAsString();
                            } else {
                                year = object.get("first_air_date").getAsString();
                            }
                            if (!TextUtils.isEmpty(year)) {
                                // Only the part before the first dash is kept, so "2014-11-05"
                                // becomes "2014". A date without a dash leaves the year untouched.
                                if (year.contains("-")) {
                                    String[] splitYear = year.split("-");
                                    String yearSplit = splitYear[0];
                                    recent.setYear(yearSplit);
                                }
                            }

                        }
                        recentAdapter.notifyDataSetChanged();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        recentAdapter.notifyDataSetChanged();
                    }
                }));
    }

    /**
     * Clears the list and loads it again; getHistory appends its results, so the clear comes first.
     */
    private void reloadHistory() {
        recents.clear();
        recentAdapter.notifyDataSetChanged();
        getHistory();
    }

    private void getHistory() {
        // A null or empty token selects the local database branch below.
        String accessToken = tinDB.getString(Constants.TOKEN_TRAKT);
        String type = "movies";
        if (mType == 1) {
            type = "shows";
        }
        if (!TextUtils.isEmpty(accessToken)) {
            // A history request still in flight is disposed, so its late reply is not appended to
            // the list that a refresh or a type switch has cleared.
            if (requestGetHistory != null) {
                requestGetHistory.dispose();
            }
            requestGetHistory = TraktMovieApi.getHistory(accessToken, type).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<JsonElement>() {
                @Override
                public void accept(@NonNull JsonElement jsonElement) throws Exception {
                    // A null result appends nothing, but the indicators are still hidden and
                    // details are still requested for the items already present.
                    ArrayList<Recent> list = JsonUtils.parseDataRecent(jsonElement, mType);
                    if (list != null) {
                        recents.addAll(list);
                        recentAdapter.notifyDataSetChanged();
                    }
                    if (vLoading != null) {
                        vLoading.setVisibility(View.GONE);
                    }
                    if (refreshLayout != null) {
                        refreshLayout.setRefreshing(false);
                    }
                    // Details are requested for every item in recents, not just those this reply
                    // appended. Each call works by position on the list as it stands now.
                    for (int i = 0; i < recents.size(); i++) {
                        requestDetail(i);
                    }
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(@NonNull Throwable throwable) throws Exception {
                    if (vLoading != null) {
                        vLoading.setVisibility(View.GONE);
                    }
                    if (refreshLayout != null) {
                        refreshLayout.setRefreshing(false);
                    }
                    Toast.makeText(getmContext(), "Failed to load data, please try again later!", Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            // This branch reads synchronously on the calling thread, appends the rows for mType
            // and closes the helper once they are read.
            ArrayList<Recent> arrs = databaseHelper.getRecentFromType(mType);
            recents.addAll(arrs);
            recentAdapter.notifyDataSetChanged();
            databaseHelper.close();
            if (vLoading != null) {
                vLoading.setVisibility(View.GONE);
            }
            if (refreshLayout != null) {
                refreshLayout.setRefreshing(false);
            }
        }
    }


    private void showDialogDeleteRecent() {
        if (recents != null && recents.size() > 0) {
            final AlertDialog.Builder builder;
            // From API 21 (Lollipop) on, the dialog uses ExitPlayer_theme; below that, it uses
            // Dialog_Dark.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                builder = new AlertDialog.Builder(getActivity(), R.style.ExitPlayer_theme);
            } else {
                builder = new AlertDialog.Builder(getActivity(), R.style.Dialog_Dark);
            }
            // The delete only runs when at least one item is present. Selected items are removed
            // from the local database and from Trakt, and then the list is reloaded from scratch;
            // with a Trakt token, once Trakt has answered the removal (see removeWatched).
            builder.setMessage("Do you want to delete recents?").setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    if (recents != null) {
                        ArrayList<Recent> sels = new ArrayList<>();
                        for (int j = 0; j < recents.size(); j++) {
                            // Each selected item is deleted from the local database by its movie
                            // id as it is collected. Unselected items are left alone.
                            if (recents.get(j).isSelected()) {
                                Recent recent = recents.get(j);
                                databaseHelper.deleteRecent(recent.getMovieId());
                                sels.add(recent);

                            }
                        }
                        removeRecent(sels);
                        // The grid empties at once, before Trakt has answered the removal.
                        recents.clear();
                        recentAdapter.notifyDataSetChanged();
                        if (TextUtils.isEmpty(tinDB.getString(Constants.TOKEN_TRAKT))) {
                            getHistory();
                        }
                    }
                }
            }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            }).show();
        }
    }

    /**
     * Public entry point for the hosting activity. It only shows the confirmation dialog, which
     * does nothing when the list is empty.
     */
    public void deleteRecent() {
        showDialogDeleteRecent();
    }

    private void removeRecent(ArrayList<Recent> sels) {
        // A null list sends nothing to Trakt.
        if (sels != null) {
            removeWatched(sels);
        }
    }

    /**
     * Only runs when a Trakt token is stored. Each selected item is sent as {"ids":{"tmdb":id}} in
     * a single request; when it has answered, the list is reloaded from Trakt.
     */
    private void removeWatched(ArrayList<Recent> sels) {
        String accessToken = tinDB.getString(Constants.TOKEN_TRAKT);
        if (!TextUtils.isEmpty(accessToken)) {
            JsonArray array = new JsonArray();
            for (int i = 0; i < sels.size(); i++) {
                JsonObject obj = new JsonObject();
                JsonObject ids = new JsonObject();
                // getMovieId's string is added as a JSON string. For example, selected ids 10 and
                // 20 give [{"ids":{"tmdb":"10"}},{"ids":{"tmdb":"20"}}].
                ids.addProperty("tmdb", sels.get(i).getMovieId());
                obj.add("ids", ids);
                array.add(obj);
            }
            // As in getHistory, only type 1 sends "shows"; any other value sends "movies".
            String type = "movies";
            if (mType == 1) {
                type = "shows";
            }
            Log.e("remove", "remove watch = " + array);
            requestRemoveHistory = TraktMovieApi.removeHistory(array, type, accessToken).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<JsonElement>() {
                @Override
                public void accept(@NonNull JsonElement jsonElement) throws Exception {
                    Log.e("remove", "remove watch success = " + jsonElement);
                    reloadHistory();
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(@NonNull Throwable throwable) throws Exception {
                    // The list is reloaded on failure too, so the grid is rebuilt from whatever
                    // Trakt still holds.
                    reloadHistory();
                }
            });

        }

    }

    private void handClickItemRecent(Recent recent) {
        // An item with an empty id does nothing when tapped. A non-numeric id makes Long.parseLong
        // throw.
        if (!TextUtils.isEmpty(recent.getMovieId())) {
            AnalyticsUlti.sendEventWithLabel("Detail", getActivity(), "click", recent.getName());
            Intent intent = new Intent();
            intent.setClass(getmContext(), DetailActivity.class);
            intent.putExtra(Constants.MOVIE_ID, Long.parseLong(recent.getMovieId()));
            intent.putExtra(Constants.MOVIE_TITLE, recent.getName());
            // The overview extra is always sent as an empty string from this screen.
            intent.putExtra(Constants.MOVIE_OVERVIEW, "");
            intent.putExtra(Constants.MOVIE_TYPE, recent.getType());
            intent.putExtra(Constants.MOVIE_YEAR, recent.getYear());
            intent.putExtra(Constants.MOVIE_THUMB, recent.getThumbnail());
            intent.putExtra(Constants.MOVIE_COVER, recent.getCover());
            getmContext().startActivity(intent);
        }
    }

    @Override
    public void loadView(View v) {
        // Only finds the views. loadData and every method that touches the grid or the indicators
        // need these set first.
        vLoadMore = (ProgressBar) v.findViewById(R.id.loadmore);
        vLoading = (ProgressBar) v.findViewById(R.id.loading);
        gridView = (GridView) v.findViewById(R.id.gridview);
        tvEmpty = (TextView) v.findViewById(R.id.tvEmpty);
        refreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.refresh_layout);
    }

    @Override
    public void cancelRequest() {
        if (requestRemoveHistory != null) {
            requestRemoveHistory.dispose();
        }
        if (requestGetHistory != null) {
            requestGetHistory.dispose();
        }
    }
}
