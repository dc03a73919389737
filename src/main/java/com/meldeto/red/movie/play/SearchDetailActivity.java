/*
 * Runs a search screen for movies and TV shows. Typing in the search field fetches live
 * suggestions through TraktMovieApi into a dropdown list, and tapping a suggestion opens
 * DetailActivity. The keyboard's search action saves the keyword to history and sends it to two
 * SearchDetailFragment pages in a ViewPager. The suggestion list is shared between the adapter and
 * the request callback, and the fragment references set by the pager adapter are used for tab
 * focus and for searching. loadData reads tinDb, which initView creates, so initView has to run
 * first. Leaving the screen goes through a saved counter that shows an interstitial on some exits.
 */
package com.meldeto.red.movie.play;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdProperties;
import com.amazon.device.ads.AdListener;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.meldeto.red.movie.play.adapter.SearchSuggestAdapter;
import com.meldeto.red.movie.play.base.BaseActivity;
import com.meldeto.red.movie.play.commons.Constants;
import com.meldeto.red.movie.play.commons.TinDB;
import com.meldeto.red.movie.play.commons.Utils;
import com.meldeto.red.movie.play.custom_view.EditTextSearch;
import com.meldeto.red.movie.play.database.SearchHistoryTable;
import com.meldeto.red.movie.play.fragment.SearchDetailFragment;
import com.meldeto.red.movie.play.model.Movies;
import com.meldeto.red.movie.play.network.TraktMovieApi;
import com.meldeto.red.movie.play.utils.AnalyticsUlti;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * Key events are handled so a TV remote can move between the search field, the suggestions, the
 * back button and the two tabs.
 */
public class SearchDetailActivity extends BaseActivity {
    /**
     * Page 0 fragment, set by the pager adapter in getItem and instantiateItem. It is null until
     * the pager creates it, so every cast and call is guarded.
     */
    private Fragment fragmentMovies;
    private Fragment fragmentTvShow;
    private ImageView imgBack;
    private EditTextSearch edtSearch;
    private ViewPager viewPager;
    private SearchViewpagerAdapter searchViewpagerAdapter;
    private TextView tvMovies, tvTvshows;
    private ListView lvSearchSuggest;
    private SearchSuggestAdapter searchSuggestAdapter;
    /**
     * The same list object is handed to SearchSuggestAdapter, so it is only changed in place with
     * clear and addAll and never reassigned. Otherwise the adapter would stop seeing updates.
     */
    private ArrayList<Movies> searchs;
    /**
     * Starts as the key from the launching intent and is passed to both pages as an argument.
     * Later it is overwritten by the typed text on each search.
     */
    private String searchKey = "";
    private View vBackgroundSearchSugges;
    private View layoutSearchSuggest;
    /**
     * The subscription for the latest suggestion request. It is disposed before a new request
     * starts and in cancelRequest.
     */
    private Disposable requestSugesst;
    private com.amazon.device.ads.InterstitialAd interstitialAd;
    private boolean enableAdmob;
    private InterstitialAd admobIntertitials;
    private TinDB tinDb;
    /**
     * Set true on any text change and cleared once the hide-keyboard handler closes the keyboard.
     * It decides whether that handler closes the keyboard or closes the screen.
     */
    private boolean isShowKeyboard;

    @Override
    public int getLayoutId() {
        return R.layout.activity_search_detail;
    }

    /**
     * Disposes the pending suggestion request so its callback no longer updates the views, and
     * closes the AppLovin dialog if one exists.
     */
    @Override
    public void cancelRequest() {
        if (requestSugesst != null) {
            requestSugesst.dispose();
        }
        if (interstitialAdDialog != null) {
            interstitialAdDialog.dismiss();
        }
    }

    /**
     * Position 0 colours Movies red and TV Shows white, and any other position does the reverse.
     * It then moves focus into the grid of that page's fragment, if the fragment has been created.
     */
    private void checkActiveTab(int position) {
        if (position == 0) {
            tvMovies.setTextColor(Color.RED);
            tvTvshows.setTextColor(Color.WHITE);
            if (fragmentMovies != null) {

                ((SearchDetailFragment) fragmentMovies).focusGridview();
            }
        } else {
            tvMovies.setTextColor(Color.WHITE);
            tvTvshows.setTextColor(Color.RED);
            if (fragmentTvShow != null) {

                ((SearchDetailFragment) fragmentTvShow).focusGridview();
            }
        }
    }


    /**
     * Never assigned in this class, so the AppLovin branches here only run if something else
     * assigns it.
     */
    private AppLovinInterstitialAdDialog interstitialAdDialog;
    AppLovinAd loadedAd;
    private boolean enable_amz;

    @Override
    public void initView() {
        tinDb = new TinDB(getApplicationContext());
        // Ads are loaded only when the counter is at 4, which is when the next exit through
        // checkAdsAndFinish tries to show one. For example, opening with the counter at 3 loads
        // nothing, and backing out raises the counter to 4. The next visit then loads the ads.
        if (tinDb.getInt(Constants.COUNT_SHOW_ADS_DETAIL_SEARCH, 0) == 4)
        {loadIntertitialAds();
        loadFullApplovin();}
        imgBack = findViewById(R.id.imgBack);
        edtSearch = findViewById(R.id.edtSearch);
        viewPager = findViewById(R.id.viewpager);
        tvMovies = findViewById(R.id.tvMovies);
        tvTvshows = findViewById(R.id.tvTvShow);
        lvSearchSuggest = findViewById(R.id.listview);
        vBackgroundSearchSugges = findViewById(R.id.vbgsearch);
        layoutSearchSuggest = findViewById(R.id.layoutSearch);
        // The list is created only once, so an existing one stays bound to the adapter.
        if (searchs == null) {
            searchs = new ArrayList<>();
        }
        searchSuggestAdapter = new SearchSuggestAdapter(searchs, getApplicationContext());
        lvSearchSuggest.setAdapter(searchSuggestAdapter);
        lvSearchSuggest.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The position indexes searchs directly because the adapter is built on this same
                // list.
                Movies movies = searchs.get(i);
                if (movies != null) {
                    AnalyticsUlti.sendEventWithLabel("Detail", SearchDetailActivity.this, "click", movies.getTitle());
                    Intent intent = new Intent();
                    intent.setClass(getApplicationContext(), DetailActivity.class);
                    intent.putExtra(Constants.MOVIE_ID, movies.getId());
                    intent.putExtra(Constants.MOVIE_TITLE, movies.getTitle());
                    intent.putExtra(Constants.MOVIE_OVERVIEW, movies.getOverview());
                    // A media_type of "tv" is sent as MOVIE_TYPE 1, and any other value as 0.
                    if (movies.getMedia_type().equals("tv")) {
                        intent.putExtra(Constants.MOVIE_TYPE, 1);
                    } else {
                        intent.putExtra(Constants.MOVIE_TYPE, 0);
                    }
                    intent.putExtra(Constants.MOVIE_YEAR, movies.getYearSplit());
                    intent.putExtra(Constants.MOVIE_THUMB, movies.getThumb());
                    intent.putExtra(Constants.MOVIE_COVER, movies.getCover());
                    startActivity(intent);
                }
            }
        });

        // The initial highlight is set here. The pager adapter is only attached in loadData, so
        // the fragment focus step finds no fragment yet.
        checkActiveTab(0);
        tvTvshows.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewPager.setCurrentItem(1);
            }
        });
        tvMovies.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewPager.setCurrentItem(0);
            }
        });
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        vBackgroundSearchSugges.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (layoutSearchSuggest != null) {
                    layoutSearchSuggest.setVisibility(View.GONE);
                }
            }
        });
        // Handles a hide-keyboard request in three stages. First it hides the keyboard if one is
        // marked as shown. Otherwise it hides the open suggestions. If neither applies, it calls
        // finish directly instead of going through checkAdsAndFinish.
        edtSearch.addHideKeyboardListener(new EditTextSearch.HideKeyboardListener() {
            @Override
            public void onHideKeyboard() {
                if (isShowKeyboard) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(edtSearch.getWindowToken(), 0);
                    isShowKeyboard = false;
                } else {
                    if (layoutSearchSuggest != null) {
                        if (layoutSearchSuggest.getVisibility() == View.VISIBLE) {
                            layoutSearchSuggest.setVisibility(View.GONE);
                        } else {
                            finish();
                        }
                    } else {
                        finish();
                    }
                }
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Keeps the tab colours and focus in step when the user swipes, not only when a
                // tab is clicked.
                checkActiveTab(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The last argument is the number of characters just inserted. Typing "a" gives a
                // count of 1, so the old suggestions are cleared and the whole text is requested
                // again. A backspace gives 0, so the list is emptied and hidden even if some text
                // remains.
                isShowKeyboard = true;
                if (i2 > 0) {
                    lvSearchSuggest.setVisibility(View.VISIBLE);
                    searchs.clear();
                    searchSuggestAdapter.notifyDataSetChanged();
                    multiSearch(charSequence.toString());

                } else {
                    searchs.clear();
                    searchSuggestAdapter.notifyDataSetChanged();
                    lvSearchSuggest.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Only the search action is consumed. It saves the keyword, hides the suggestions and the
        // dimmed background, and runs the search. Any other action returns false and keeps its
        // default handling.
        edtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                boolean handled = false;
                if (i == EditorInfo.IME_ACTION_SEARCH) {
                    searchKey = edtSearch.getText().toString();
                    insertKeySearch(searchKey);
                    if (layoutSearchSuggest.getVisibility() == View.VISIBLE) {
                        layoutSearchSuggest.setVisibility(View.GONE);
                    }
                    if (vBackgroundSearchSugges.getVisibility() == View.VISIBLE) {
                        vBackgroundSearchSugges.setVisibility(View.GONE);
                    }
                    performSearch();
                    handled = true;
                }
                return handled;
            }
        });
    }

    private void insertKeySearch(String keyword) {
        // A new SearchHistoryTable is built with the application context on every call.
        SearchHistoryTable searchHistoryTable = new SearchHistoryTable(getApplicationContext());
        searchHistoryTable.insertKeyword(keyword);
    }

    private void multiSearch(String key) {
        // The request runs off the main thread and results are delivered on the main thread. The
        // previous request is disposed first, so only the most recent one can deliver, and errors
        // are ignored.
        if (requestSugesst != null) {
            requestSugesst.dispose();
        }
        requestSugesst = TraktMovieApi.getSuggest(getApplicationContext(), key).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<JsonElement>() {
            @Override
            public void accept(@NonNull JsonElement jsonElement) throws Exception {
                if (jsonElement != null) {
                    if (searchs != null) {
                        Gson gson = new Gson();
                        Type ArrayMovies = new TypeToken<ArrayList<Movies>>() {
                        }.getType();
                        // Results are appended after the clear done in onTextChanged.
                        ArrayList<Movies> list = gson.fromJson(jsonElement.getAsJsonObject().get("results"), ArrayMovies);
                        searchs.addAll(list);
                        searchSuggestAdapter.notifyDataSetChanged();
                        // A non-empty result shows both the suggestion layout and its background.
                        // An empty result hides both, so a blank dropdown is never shown.
                        if (searchs.size() > 0) {
                            if (layoutSearchSuggest.getVisibility() == View.GONE) {
                                layoutSearchSuggest.setVisibility(View.VISIBLE);
                            }
                            if (vBackgroundSearchSugges.getVisibility() == View.GONE) {
                                vBackgroundSearchSugges.setVisibility(View.VISIBLE);
                            }
                        } else {
                            layoutSearchSuggest.setVisibility(View.GONE);
                            vBackgroundSearchSugges.setVisibility(View.GONE);
                        }
                    }
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(@NonNull Throwable throwable) throws Exception {
            }
        });
    }

    /**
     * Reads the field again instead of trusting searchKey. An empty text shows a toast. Otherwise
     * each page that already exists gets the same key, so movie and TV results update together.
     */
    private void performSearch() {
        searchKey = edtSearch.getText().toString();
        if (!TextUtils.isEmpty(searchKey)) {
            if (fragmentMovies != null) {
                ((SearchDetailFragment) fragmentMovies).performSearch(searchKey);
            }
            if (fragmentTvShow != null) {
                ((SearchDetailFragment) fragmentTvShow).performSearch(searchKey);
            }
        } else {
            Toast.makeText(getApplicationContext(), "Please input search movie name!", Toast.LENGTH_SHORT).show();
        }
    }


    // D-pad focus navigation on TV devices
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only runs on devices Utils.isDirectTv accepts, and only for key-down events. Returning
        // done (true) consumes the key so the default focus search does not run.
        boolean done = true;
        if (Utils.isDirectTv(getApplicationContext())) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (edtSearch.isFocused()) {
                    if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
                        // Down from the field goes to the suggestion list when it is showing, and
                        // to the Movies tab otherwise.
                        if (layoutSearchSuggest.getVisibility() == View.VISIBLE) {
                            if (lvSearchSuggest != null) {
                                lvSearchSuggest.requestFocus();
                                return done;
                            }
                        } else {
                            if (tvMovies != null) {
                                tvMovies.requestFocus();
                                return done;
                            }
                        }
                    }
                    if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
                        imgBack.requestFocus();
                        return done;
                    }
                } else if (tvMovies.isFocused()) {
                    // Left on the first tab and right on the last tab are consumed so focus cannot
                    // leave the tab row sideways. Up returns to the search field.
                    if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
                        return done;
                    } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
                        edtSearch.requestFocus();
                        return done;
                    }
                } else if (tvTvshows.isFocused()) {
                    if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
                        return done;
                    } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
                        edtSearch.requestFocus();
                        return done;
                    }
                }

            }
        }
        // Keys not handled above, and all keys on other devices, get the default dispatch.
        done = super.dispatchKeyEvent(event);
        return done;
    }

    @Override
    public void loadData() {
        if (getIntent() != null) {
            // getStringExtra returns null when the extra is missing, and that value is passed on
            // to the fragments unchanged.
            searchKey = getIntent().getStringExtra(Constants.SEARCH_KEY);
        }
        // When the flag was never stored, the Amazon interstitial counts as enabled.
        enable_amz = tinDb.getBooleanWithDefaultValue(Constants.ENABLE_AMZ, true);
        // The adapter is created after searchKey is read, so both pages receive the key from the
        // intent.
        searchViewpagerAdapter = new SearchViewpagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(searchViewpagerAdapter);
    }

    @Override
    public void onBackPressed() {
        // The first back press closes any open suggestions. Only a back press with none showing
        // goes through the ad counter.
        if (layoutSearchSuggest != null) {
            if (layoutSearchSuggest.getVisibility() == View.VISIBLE) {
                layoutSearchSuggest.setVisibility(View.GONE);
            } else {
                checkAdsAndFinish();
            }
        } else {
            checkAdsAndFinish();
        }
    }

    /**
     * Always loads the Amazon interstitial, loads an AdMob interstitial only when ENABLE_ADMOB is
     * stored as true, and initializes Unity Ads. Each listener calls finish when its ad is
     * dismissed, closed or finished, so a shown ad ends the activity when it is closed.
     */
    private void loadIntertitialAds() {
        interstitialAd = new com.amazon.device.ads.InterstitialAd(this);
        interstitialAd.setListener(new AdListener() {
            @Override
            public void onAdLoaded(com.amazon.device.ads.Ad ad, AdProperties adProperties) {

            }

            @Override
            public void onAdFailedToLoad(com.amazon.device.ads.Ad ad, AdError adError) {

            }

            @Override
            public void onAdExpanded(com.amazon.device.ads.Ad ad) {

            }

            @Override
            public void onAdCollapsed(com.amazon.device.ads.Ad ad) {

            }

            @Override
            public void onAdDismissed(com.amazon.device.ads.Ad ad) {
                finish();
            }
        });
        interstitialAd.loadAd();

        enableAdmob = tinDb.getBoolean(Constants.ENABLE_ADMOB);
        if (enableAdmob) {
            admobIntertitials = new InterstitialAd(this);
            admobIntertitials.setAdUnitId(AdsObj.interstetialID);
            admobIntertitials.setAdListener(new com.google.android.gms.ads.AdListener() {
                @Override
                public void onAdLoaded() {

                }

                @Override
                public void onAdFailedToLoad(int i) {

                }

                @Override
                public void onAdOpened() {

                }


                @Override
                public void onAdClicked() {

                }

                @Override
                public void onAdLeftApplication() {

                }

                @Override
                public void onAdClosed() {
                    finish();
                }
            });
            admobIntertitials.loadAd(new AdRequest.Builder().build());
        }

        IUnityAdsListener iUnityAdsListener = new IUnityAdsListener() {
            @Override
            public void onUnityAdsReady(String s) {

            }

            @Override
            public void onUnityAdsStart(String s) {

            }

            @Override
            public void onUnityAdsFinish(String s, UnityAds.FinishState finishState) {
                finish();
            }

            @Override
            public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {

            }
        };
        UnityAds.initialize(this, Constants.UNTKEY, iUnityAdsListener);
    }

    /**
     * Tries a fallback chain: the Unity "video" placement if ready, then the AppLovin dialog if it
     * is ready, and otherwise closes the screen straight away.
     */
    private void showBack() {
        if (UnityAds.isReady("video")) {
            UnityAds.show(this, "video");
        } else {
            if (interstitialAdDialog != null && interstitialAdDialog.isAdReadyToDisplay()) {
                interstitialAdDialog.showAndRender(loadedAd);
            } else {
                finish();
            }
        }
    }

    // An interstitial is shown on every fifth exit; otherwise the counter is increased
    private void checkAdsAndFinish() {
        // The counter goes 0→1, 1→2, 2→3 and 3→4, with a plain finish each time. At 4 it is reset
        // to 0 before any ad is tried, so a failed attempt is not repeated on the next exit.
        int countClick = tinDb.getInt(Constants.COUNT_SHOW_ADS_DETAIL_SEARCH, 0);
        if (countClick == 4) {
            tinDb.putInt(Constants.COUNT_SHOW_ADS_DETAIL_SEARCH, 0);
            // With Amazon enabled, the order is Amazon, then AdMob, then showBack. With Amazon
            // disabled, AdMob is skipped and only showBack runs. The ad branches do not call
            // finish themselves, because the ad's close listener does.
            if (enable_amz) {
                if (interstitialAd != null && interstitialAd.isReady()) {
                    interstitialAd.showAd();
                } else {
                    if (admobIntertitials != null && admobIntertitials.isLoaded()) {
                        admobIntertitials.show();
                    } else {
                        showBack();
                    }
                }
            } else {
                showBack();
            }

        } else {
            countClick = countClick + 1;
            tinDb.putInt(Constants.COUNT_SHOW_ADS_DETAIL_SEARCH, countClick);
            finish();
        }
    }

    private void loadFullApplovin() {
    }

    /**
     * Serves two fixed pages. Position 0 is Movies, and any other position is treated as TV Shows.
     */
    public class SearchViewpagerAdapter extends FragmentPagerAdapter {
        private String[] titles = {"Movies", "TV Shows"};

        public SearchViewpagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Each page gets a "position" argument (0 or 1) and the current searchKey. The new
            // fragment is stored so tab focus and performSearch can reach it.
            if (position == 0) {
                fragmentMovies = SearchDetailFragment.newInstance();
                Bundle bundle = new Bundle();
                bundle.putInt("position", position);
                bundle.putString(Constants.SEARCH_KEY, searchKey);
                fragmentMovies.setArguments(bundle);
                return fragmentMovies;
            } else {
                fragmentTvShow = SearchDetailFragment.newInstance();
                Bundle bundle = new Bundle();
                bundle.putInt("position", position);
                bundle.putString(Constants.SEARCH_KEY, searchKey);
                fragmentTvShow.setArguments(bundle);
                return fragmentTvShow;
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A recreated activity gets its pages back from the fragment manager without getItem,
            // so the stored references are taken from here as well.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            if (position == 0) {
                fragmentMovies = fragment;
            } else {
                fragmentTvShow = fragment;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // The count comes from the two titles, so the pager shows exactly two pages.
            return titles.length;
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            // Indexes titles directly, so only positions 0 and 1 are valid.
            return titles[position];
        }
    }
}
