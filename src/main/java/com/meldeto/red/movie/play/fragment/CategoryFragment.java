/*
 * Lists the categories of one content type and opens CategoryDetailsActivity for the one tapped.
 * The "position" argument picks the type: 2 or a missing value gives 0, and anything else gives 1.
 * loadView keeps a single mCategories list across view rebuilds. loadData binds that list to a new
 * adapter and calls getCategory, which fetches the categories through TraktMovieApi and swaps them
 * into the list on the main thread. Either outcome hides the spinner and the refresh indicator,
 * and a failure also shows a toast.
 */
package com.meldeto.red.movie.play.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.meldeto.red.movie.play.CategoryDetailsActivity;
import com.meldeto.red.movie.play.R;
import com.meldeto.red.movie.play.adapter.CategoryAdapter;
import com.meldeto.red.movie.play.base.BaseFragment;
import com.meldeto.red.movie.play.commons.Constants;
import com.meldeto.red.movie.play.model.Category;
import com.meldeto.red.movie.play.network.TraktMovieApi;
import com.meldeto.red.movie.play.utils.JsonUtils;
import com.google.gson.JsonElement;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class CategoryFragment extends BaseFragment {

    private CategoryAdapter categoryAdapter;
    private ListView listView;
    private ArrayList<Category> mCategories;
    private ProgressBar prLoading, prLoadmore;
    private Disposable requestCategory;
    private SwipeRefreshLayout refreshLayout;
    /**
     * pos holds the "position" argument; mType is derived from it and sent both with the request
     * and with each opened category.
     */
    private int pos, mType = 0;

    public static CategoryFragment newInstance() {
        Bundle args = new Bundle();

        CategoryFragment fragment = new CategoryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_list;
    }

    @Override
    public void loadData() {
        // Example: a Bundle without "position" reads 2 and gives type 0, while position 0 or 1
        // gives type 1. newInstance always sets a Bundle, so getArguments() is not null for
        // fragments made there.
        pos = getArguments().getInt("position", 2);
        if (pos == 2) {
            mType = 0;
        } else {
            mType = 1;
        }

        // mCategories must already exist, which loadView ensures.
        categoryAdapter = new CategoryAdapter(mCategories, getmContext());

        listView.setAdapter(categoryAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(getmContext(), CategoryDetailsActivity.class);
                // The whole Category travels under Constants.CATEGORY_ITEM next to "type", the
                // same keys CategoryDetailFragment's loadData reads from its arguments.
                intent.putExtra(Constants.CATEGORY_ITEM, mCategories.get(i));
                intent.putExtra("type", mType);
                startActivity(intent);
            }
        });

        getCategory();
    }

    private void getCategory() {
        // Disposes any request still running, so only the latest response fills the list.
        if (requestCategory != null)
            requestCategory.dispose();

        requestCategory = TraktMovieApi.getCategory(getmContext(), mType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<JsonElement>() {
                    @Override
                    public void accept(@NonNull JsonElement jsonElement) throws Exception {
                        ArrayList<Category> values = JsonUtils.parseCategory(jsonElement);
                        // A null parse result keeps the current list.
                        if (values != null) {
                            // mCategories outlives the view, so the old categories are replaced
                            // rather than shown twice when the view is rebuilt.
                            mCategories.clear();
                            mCategories.addAll(values);
                            //noinspection ConstantConditions
                            categoryAdapter.notifyDataSetChanged();
                            listView.invalidateViews();
                        }

                        // The spinners are hidden whether or not parsing yielded categories.
                        if (prLoading != null)
                            prLoading.setVisibility(View.GONE);
                        if (refreshLayout != null)
                            refreshLayout.setRefreshing(false);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        if (prLoading != null)
                            prLoading.setVisibility(View.GONE);
                        if (refreshLayout != null)
                            refreshLayout.setRefreshing(false);
                        Toast.makeText(getmContext(), "Failed to load data, please try again later!", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    public void loadView(View view) {
        // Created only on the first call; later calls keep the same list and its contents.
        if (mCategories == null)
            mCategories = new ArrayList<>();

        listView = (ListView) view.findViewById(R.id.listview);
        prLoading = (ProgressBar) view.findViewById(R.id.loading);
        prLoadmore = (ProgressBar) view.findViewById(R.id.loadmore);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh_layout);
        // Nothing here pages the list, so the load-more spinner stays hidden.
        prLoadmore.setVisibility(View.GONE);
    }

    @Override
    public void cancelRequest() {
        if (requestCategory != null)
            requestCategory.dispose();
    }
}
