/*
 * Shows the detail page of one movie (type 0) or TV show (type 1) as a ViewPager of tabs, and
 * helps DetailActivity move focus between its tab strip and the controls inside the tabs. loadData
 * reads the title, id and image URLs from the arguments and requests the full details. The success
 * consumer fills in the missing fields and loads the header image, and only then creates the pager
 * adapter, whose getItem copies those fields into each child fragment's arguments. The adapter
 * stores the child fragments it creates in the public fields. The focus methods read those fields
 * and the current page, then either move focus and return true, or return false to leave the move
 * to the caller.
 */
package com.meldeto.red.movie.play.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.meldeto.red.movie.play.DetailActivity;
import com.meldeto.red.movie.play.R;
import com.meldeto.red.movie.play.base.BaseFragment;
import com.meldeto.red.movie.play.commons.Constants;
import com.meldeto.red.movie.play.commons.TinDB;
import com.meldeto.red.movie.play.commons.Utils;
import com.meldeto.red.movie.play.detail_fragment.OverviewFragment;
import com.meldeto.red.movie.play.detail_fragment.SeasonFragment;
import com.meldeto.red.movie.play.detail_fragment.SeeAlsoFragment;
import com.meldeto.red.movie.play.model.Category;
import com.meldeto.red.movie.play.model.Season;
import com.meldeto.red.movie.play.network.TraktMovieApi;
import com.meldeto.red.movie.play.utils.JsonUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class DetailFragment extends BaseFragment {
    private long mMovieId;
    private ViewPager viewPager;
    private DetailViewpagerAdapter detailViewpagerAdapter;
    /**
     * 0 means a movie and 1 a TV show; loadDetails sends any other value as "tv", while the
     * seasons and pager code test for 1.
     */
    private int mType;
    /**
     * These start from the arguments; overview, thumbUrl and coverUrl are replaced from the
     * response only when they arrive empty.
     */
    private String titleMovies, overview, year, thumbUrl, coverUrl;
    /**
     * Stays null when the response has no genres or an empty list, and is passed to the overview
     * tab as it is.
     */
    private ArrayList<Category> categories;
    private ArrayList<Season> seasons;
    private ProgressBar loading;
    private ImageView imgThumb;
    /**
     * Stays 0 until the response gives a value; it is read only for movies.
     */
    private int runtime = 0;
    /**
     * Stays 0 when the response has a null vote_average.
     */
    private double vote_average = 0;
    private Disposable requestDetails;
    private Disposable requestSeasonFirst;
    private TinDB tinDB;
    /**
     * Set by getItem as each tab is created and null until then, which the focus methods check
     * before casting.
     */
    public Fragment fragmentOverview, fragmentSeeAlso, fragmentSeason;

    public static DetailFragment newInstance() {
        Bundle args = new Bundle();

        DetailFragment fragment = new DetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * On the overview page, focus on cast moves to play, and focus on play, trailer or, for TV,
     * isFocusActionPlayNewest moves to the activity's tab strip. On page 1, focus in the see-also
     * grid's first row moves to the tab strip. Returns true only when it moved focus.
     */
    public boolean checkFocusOverView() {
        if (viewPager.getCurrentItem() == 0) {
            if (mType == 0) {
                if (fragmentOverview != null) {
                    if (((OverviewFragment) fragmentOverview).isFocusCast()) {
                        ((OverviewFragment) fragmentOverview).requestFocusPlay();
                        return true;
                    } else if (((OverviewFragment) fragmentOverview).isFocusActionPlay() ||
                            ((OverviewFragment) fragmentOverview).isFocusTvTrailer()) {
                        if (getActivity() != null) {
                            ((DetailActivity) getActivity()).requestFocusTabOne();
                            return true;
                        }
                    }
                }
            } else if (fragmentOverview != null) {
                if (((OverviewFragment) fragmentOverview).isFocusCast()) {
                    ((OverviewFragment) fragmentOverview).requestFocusPlay();
                    return true;
                } else if (((OverviewFragment) fragmentOverview).isFocusActionPlay()
                        || ((OverviewFragment) fragmentOverview).isFocusActionPlayNewest()
                        || ((OverviewFragment) fragmentOverview).isFocusTvTrailer()) {
                    if (getActivity() != null) {
                        ((DetailActivity) getActivity()).requestFocusTabOne();
                        return true;
                    }
                }
            }
        } else if (viewPager.getCurrentItem() == 1) {
            if (fragmentSeeAlso != null) {
                // An index below the column count is in the first row; with 4 columns, items 0 to
                // 3 qualify and item 4 does not.
                if (((SeeAlsoFragment) fragmentSeeAlso).isFocusGrid() &&
                        ((SeeAlsoFragment) fragmentSeeAlso).getSelectedItem() <
                                ((SeeAlsoFragment) fragmentSeeAlso).getNumberColumn()) {
                    if (getActivity() != null) {
                        ((DetailActivity) getActivity()).requestFocusTabOne();
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * The pager adapter is created only in the success callback; a failed request hides the
     * loader and shows a toast.
     */
    private void loadDetails() {
        // mType 0 asks for "movie" details, and any other value asks for "tv".
        String movieType = mType == 0 ? "movie" : "tv";
        requestDetails = TraktMovieApi.getDetails(getmContext(), movieType, mMovieId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(succes, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        // The check covers a failure that arrives when loadView has not set the
                        // loader.
                        if (loading != null) {
                            loading.setVisibility(View.GONE);
                        }
                        Toast.makeText(getmContext(), "Failed to load data, please try again later!", Toast.LENGTH_SHORT).show();
                    }
                });

    }

    /**
     * Runs on the main thread. A null element is ignored, which leaves the loader visible and sets
     * no adapter.
     */
    private Consumer<JsonElement> succes = new Consumer<JsonElement>() {
        @Override
        public void accept(JsonElement jsonElement) throws Exception {
            if (jsonElement != null) {
                if (loading != null) {
                    loading.setVisibility(View.GONE);
                }

                if (mType == 1) {
                    // parseSeason receives the stored hide setting. Afterwards a season numbered 0
                    // at the head of the list is removed whatever the setting; only the first
                    // entry is checked.
                    boolean isHideSpecials = tinDB.getBoolean(Constants.IS_HIDE_SEASON);
                    seasons = JsonUtils.parseSeason(jsonElement, isHideSpecials);
                    if (seasons != null && seasons.size() > 0) {
                        if (seasons.get(0).getNumber() == 0) {
                            seasons.remove(0);
                        }
                    }
                }

                // Each genre's id and name become a Category in a freshly built list.
                if (jsonElement.getAsJsonObject().has("genres")) {
                    JsonArray jsonArray = jsonElement.getAsJsonObject().get("genres").getAsJsonArray();
                    if (jsonArray != null && jsonArray.size() > 0) {
                        categories = new ArrayList<Category>();
                        for (int i = 0; i < jsonArray.size(); i++) {
                            JsonObject jsonObject = jsonArray.get(i).getAsJsonObject();

                            int id = jsonObject.get("id").getAsInt();
                            String name = jsonObject.get("name").getAsString();
                            Category category = new Category();
                            category.setId(id);
                            category.setName(name);

                            categories.add(category);
                        }
                    }
                }

                // Values from the arguments win. The response path is prefixed: an empty thumbUrl
                // and a poster_path of "/p.jpg" give Constants.THUMB_DEFAULT + "/p.jpg". A null
                // path leaves the field as it was.
                if (TextUtils.isEmpty(coverUrl)) {
                    if (!jsonElement.getAsJsonObject().get("backdrop_path").isJsonNull())
                        coverUrl = Constants.COVER_DEFAULT + jsonElement.getAsJsonObject().get("backdrop_path").getAsString();
                }

                if (TextUtils.isEmpty(thumbUrl)) {
                    if (!jsonElement.getAsJsonObject().get("poster_path").isJsonNull())
                        thumbUrl = Constants.THUMB_DEFAULT + jsonElement.getAsJsonObject().get("poster_path").getAsString();
                }

                // Direct TV devices show the wide cover with the horizontal placeholder; other
                // devices show the poster.
                if (Utils.isDirectTv(getmContext())) {
                    requestManager.load(coverUrl).diskCacheStrategy(DiskCacheStrategy.ALL).dontAnimate().placeholder(R.drawable.placeholder_horizontal)
                            .error(R.drawable.placeholder_horizontal).into(imgThumb);
                } else
                    requestManager.load(thumbUrl).diskCacheStrategy(DiskCacheStrategy.ALL).
                            placeholder(R.drawable.place_holder)
                            .error(R.drawable.place_holder).dontAnimate().into(imgThumb);

                // Only movies read runtime, so for TV it keeps its default of 0.
                if (mType == 0) {
                    if (!jsonElement.getAsJsonObject().get("runtime").isJsonNull())
                        runtime = jsonElement.getAsJsonObject().get("runtime").getAsInt();
                }

                if (!jsonElement.getAsJsonObject().get("vote_average").isJsonNull())
                    vote_average = jsonElement.getAsJsonObject().get("vote_average").getAsDouble();

                // A null overview in the response keeps whatever came from the arguments.
                if (TextUtils.isEmpty(overview) && !jsonElement.getAsJsonObject().get("overview").isJsonNull()) {
                    overview = jsonElement.getAsJsonObject().get("overview").getAsString();
                }

                // Created last, so getItem copies the fields already filled above into the child
                // fragments.
                detailViewpagerAdapter = new DetailViewpagerAdapter(getChildFragmentManager());
                viewPager.setAdapter(detailViewpagerAdapter);
            }
        }
    };

    /**
     * Returns the empty list made in loadView until a TV response replaces it with the parsed
     * list.
     */
    public ArrayList<Season> getSeasons() {
        return seasons;
    }

    /**
     * Does nothing before loadView has found the pager.
     */
    public void checkPos(int pos) {
        if (viewPager != null)
            viewPager.setCurrentItem(pos);
    }

    //Check focus Header
    public boolean checkFocusHeader() {
        // On the overview page, when the activity's tab strip has focus, focus moves to play. When
        // play, trailer or, for TV, isFocusActionPlayNewest has focus, it moves to cast, and true
        // is returned. Focus on cast, any other state, and every other page return false.
        if (viewPager.getCurrentItem() == 0) {
            if (fragmentOverview != null) {
                if (mType == 0) {
                    if (getActivity() != null && ((DetailActivity) getActivity()).checkFocusTab()) {
                        ((OverviewFragment) fragmentOverview).requestFocusPlay();
                        return true;
                    } else if (((OverviewFragment) fragmentOverview).isFocusActionPlay() ||
                            ((OverviewFragment) fragmentOverview).isFocusTvTrailer()) {
                        ((OverviewFragment) fragmentOverview).requestFocusCast();
                        return true;
                    } else if (((OverviewFragment) fragmentOverview).isFocusCast()) {
                        return false;
                    }
                } else {
                    if (getActivity() != null && ((DetailActivity) getActivity()).checkFocusTab()) {
                        ((OverviewFragment) fragmentOverview).requestFocusPlay();
                        return true;
                    } else if (((OverviewFragment) fragmentOverview).isFocusActionPlay() ||
                            ((OverviewFragment) fragmentOverview).isFocusActionPlayNewest() ||
                            ((OverviewFragment) fragmentOverview).isFocusTvTrailer()) {
                        ((OverviewFragment) fragmentOverview).requestFocusCast();
                        return true;
                    } else if (((OverviewFragment) fragmentOverview).isFocusCast()) {
                        return false;
                    }

                }
            }

        } else if (viewPager.getCurrentItem() == 1) {
            return false;
        }

        return false;
    }

    public int getCollumSeeAlso() {
        // Returns -1 while the see-also tab has not been created, which keeps it apart from a real
        // column count.
        if (fragmentSeeAlso != null) {
            return ((SeeAlsoFragment) fragmentSeeAlso).getNumberColumn();
        }

        return -1;
    }

    public boolean checkFocusRight() {
        if (fragmentSeeAlso != null) {
            // True when the see-also grid has focus on its last column. With 4 columns, item 7
            // gives (7 + 1) % 4 == 0 and qualifies, while item 6 gives 3 and does not. The current
            // page is not checked.
            if (((SeeAlsoFragment) fragmentSeeAlso).isFocusGrid() &&
                    (((SeeAlsoFragment) fragmentSeeAlso).getSelectedItem() + 1) %
                            ((SeeAlsoFragment) fragmentSeeAlso).getNumberColumn() == 0) {
                return true;
            } else
                return false;
        }

        return false;

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_detail;
    }

    @Override
    public void loadData() {
        if (getArguments() != null) {
            // Missing keys give 0 for the type and the id, and null for the strings.
            mType = getArguments().getInt(Constants.MOVIE_TYPE);
            mMovieId = getArguments().getLong(Constants.MOVIE_ID);
            titleMovies = getArguments().getString(Constants.MOVIE_TITLE);
            overview = getArguments().getString(Constants.MOVIE_OVERVIEW);
            year = getArguments().getString(Constants.MOVIE_YEAR);
            thumbUrl = getArguments().getString(Constants.MOVIE_THUMB);
            coverUrl = getArguments().getString(Constants.MOVIE_COVER);
        }

        // Passes each selected page index to the activity, so its tab highlight follows swipes.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int i) {
                if (getActivity() != null) {
                    ((DetailActivity) getActivity()).setActiveTab(i);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        // Starts the request after the listener is attached; the adapter comes later from the
        // success consumer.
        loadDetails();
    }

    public boolean isTrailerFocus() {
        // Always false, whatever has focus.
        return false;
    }

    @Override
    public void loadView(View v) {
        // Gives getSeasons an empty list before any response arrives.
        if (seasons == null) {
            seasons = new ArrayList<Season>();
        }

        // Read by the success consumer for the hide setting, so loadView must run before the
        // details arrive.
        tinDB = new TinDB(getmContext());

        loading = (ProgressBar) v.findViewById(R.id.loading);
        imgThumb = (ImageView) v.findViewById(R.id.imgThumb);
        viewPager = (ViewPager) v.findViewById(R.id.viewpager);
    }

    @Override
    public void cancelRequest() {
        // Disposing stops the consumers from running, so they no longer touch the views after
        // cancellation.
        if (requestDetails != null)
            requestDetails.dispose();

        if (requestSeasonFirst != null)
            requestSeasonFirst.dispose();

    }

    /**
     * Created on the child fragment manager by the success consumer. FragmentPagerAdapter calls
     * getItem only for pages it has not created yet, and each call records the new fragment in the
     * public fields.
     */
    public class DetailViewpagerAdapter extends FragmentPagerAdapter {
        /**
         * The titles array decides getCount: three pages for TV shows and two for movies.
         */
        private String[] titles = new String[]{"Overview", "Seasons", "See Also"};

        public DetailViewpagerAdapter(FragmentManager fm) {
            super(fm);

            if (mType == 0) {
                titles = new String[]{"Overview", "See Also"};
            }
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment;
            if (position == 0) {

                // The overview receives every field filled so far, including categories, runtime,
                // rating and seasons.
                fragment = OverviewFragment.newInstance();
                Bundle bundle = new Bundle();
                bundle.putString(Constants.MOVIE_OVERVIEW, overview);
                bundle.putString(Constants.MOVIE_THUMB, thumbUrl);
                bundle.putString(Constants.MOVIE_TITLE, titleMovies);
                bundle.putLong(Constants.MOVIE_ID, mMovieId);
                bundle.putString(Constants.MOVIE_YEAR, year);
                bundle.putString(Constants.MOVIE_COVER, coverUrl);
                bundle.putInt(Constants.MOVIE_TYPE, mType);
                bundle.putParcelableArrayList("categories", categories);
                bundle.putInt(Constants.MOVIE_RUNTIME, runtime);
                bundle.putDouble(Constants.MOVIE_RATE, vote_average);
                bundle.putParcelableArrayList(Constants.TV_SEASONS, seasons);
                fragment.setArguments(bundle);
                fragmentOverview = fragment;
            } else if (position == 2) {
                fragment = SeeAlsoFragment.newInstance();
                Bundle bundle = new Bundle();
                bundle.putInt(Constants.MOVIE_TYPE, mType);
                bundle.putLong(Constants.MOVIE_ID, mMovieId);
                fragment.setArguments(bundle);

                fragmentSeeAlso = fragment;
            } else {
                // Position 1 is Seasons for TV and See Also for movies.
                if (mType == 1) {
                    fragment = SeasonFragment.newInstance();
                    Bundle bundle = new Bundle();
                    bundle.putLong(Constants.MOVIE_ID, mMovieId);
                    bundle.putString(Constants.MOVIE_YEAR, year);
                    bundle.putString(Constants.MOVIE_TITLE, titleMovies);
                    bundle.putInt(Constants.MOVIE_TYPE, mType);
                    bundle.putString(Constants.MOVIE_THUMB, thumbUrl);
                    bundle.putString(Constants.MOVIE_COVER, coverUrl);
                    bundle.putParcelableArrayList(Constants.TV_SEASONS, seasons);
                    fragment.setArguments(bundle);

                    fragmentSeason = fragment;
                } else {
                    // For movies the see-also bundle carries only the id.
                    fragment = SeeAlsoFragment.newInstance();
                    Bundle bundle = new Bundle();
                    bundle.putLong(Constants.MOVIE_ID, mMovieId);
                    fragment.setArguments(bundle);

                    fragmentSeeAlso = fragment;
                }
            }

            return fragment;
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        @Nullable
        public CharSequence getPageTitle(int position) {
            // The position must be below getCount, or the array index throws.
            return titles[position];
        }
    }
}
