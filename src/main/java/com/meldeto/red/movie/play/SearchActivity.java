/*
 * Hosts the search screen: initView creates the TinDB store and attaches one SearchFragment to
 * content_search, then loadData picks the banner source, so initView must run first. Key events
 * are intercepted before the views see them. D-pad down in the search field becomes a move to the
 * result list, and Enter becomes a saved search that opens SearchDetailActivity. The first back
 * press closes an open soft keyboard; otherwise back finishes the screen and advances a stored
 * exit counter. The Amazon banner falls back to loadbannerApplovin when it fails to load.
 */
package com.meldeto.red.movie.play;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.amazon.device.ads.AdProperties;
import com.amazon.device.ads.AdSize;
import com.amazon.device.ads.Ad;
import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdLayout;
import com.amazon.device.ads.AdListener;
import com.applovin.adview.AppLovinAdView;
import com.meldeto.red.movie.play.base.BaseActivity;
import com.meldeto.red.movie.play.commons.Constants;
import com.meldeto.red.movie.play.commons.TinDB;
import com.meldeto.red.movie.play.commons.Utils;
import com.meldeto.red.movie.play.database.SearchHistoryTable;
import com.meldeto.red.movie.play.fragment.SearchFragment;
import com.unity3d.services.UnityServices;
import com.unity3d.services.banners.IUnityBannerListener;
import com.unity3d.services.monetization.IUnityMonetizationListener;
import com.unity3d.services.monetization.UnityMonetization;
import com.unity3d.services.monetization.placementcontent.core.PlacementContent;

public class SearchActivity extends BaseActivity {

    /**
     * Receives the Amazon AdLayout from loadBanner, and any Unity banner view handed to
     * UnityBannerListener.
     */
    private LinearLayout bannerContainer;

    /**
     * Holds the last Unity banner view and is cleared when that banner unloads.
     */
    private View bannerView;

    /**
     * The fragment last added or shown by attachFragment; dispatchKeyEvent and onBackPressed both
     * cast it to SearchFragment.
     */
    private Fragment activeFragment;

    private ImageView imgBack;

    private AdLayout adView;
    /**
     * Built in initView because loadData reads the ad flags from it right away and onBackPressed
     * reads and writes the exit counter.
     */
    private TinDB tinDB;

    private AppLovinAdView bannerApplovin;
    private boolean enableAdmob;
    private boolean enable_amz;

    @Override
    public int getLayoutId() {
        return R.layout.activity_search;
    }

    @Override
    public void initView() {
        imgBack = (ImageView) findViewById(R.id.imgBack);
        bannerContainer = (LinearLayout) findViewById(R.id.bannerContainer);
        tinDB = new TinDB(getApplicationContext());
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the on-screen back arrow through onBackPressed, so the arrow also closes
                // the keyboard first and updates the exit counter.
                onBackPressed();
            }
        });
        // The class's simple name is used as the tag, which lets attachFragment find an existing
        // copy instead of adding a second one.
        attachFragment(SearchFragment.newInstance(), SearchFragment.class.getSimpleName());
    }

    @Override
    public void loadData() {
        // Unlike the plain getBoolean in RecentActivity, this call supplies true for a missing
        // key, so the Amazon banner is the default until ENABLE_AMZ is stored as false.
        enable_amz = tinDB.getBooleanWithDefaultValue(Constants.ENABLE_AMZ, true);
        enableAdmob = tinDB.getBoolean(Constants.ENABLE_ADMOB);
        if (enable_amz) {
            loadBanner();
        } else {
            loadbannerApplovin();
        }
    }

    @Override
    public void cancelRequest() {

    }

    /**
     * Requests a 320x50 Amazon banner, or a 728x90 one when Utils.isDirectTv returns true. The
     * banner is added to bannerContainer at full width before loadAd runs; only a failed load is
     * handled, and it moves on to loadbannerApplovin.
     */
    private void loadBanner() {
        AdSize adSize = AdSize.SIZE_320x50;
        if (Utils.isDirectTv(getApplicationContext())) {
            adSize = AdSize.SIZE_728x90;
        }
        adView = new AdLayout(this, adSize);
        // Add the adView to the view hierarchy.
        LinearLayout.LayoutParams layoutParams = new LinearLayout
                .LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        adView.setLayoutParams(layoutParams);
        bannerContainer.addView(adView);
        // Set the listener to use the callbacks below.
        adView.setListener(new AdListener() {
            @Override
            public void onAdExpanded(Ad view) {

            }

            @Override
            public void onAdCollapsed(Ad view) {

            }

            @Override
            public void onAdFailedToLoad(Ad view, AdError errorInfo) {
                loadbannerApplovin();
            }

            @Override
            public void onAdLoaded(Ad view, AdProperties adProperties) {

            }

            @Override
            public void onAdDismissed(Ad view) {

            }
        });
        adView.loadAd();
    }

    final void loadBannerStartApp() {

    }

    private void loadbannerApplovin() {

    }

    /**
     * Acts only while the active fragment is a SearchFragment; all other cases go to super.
     * Pressing D-pad down (ACTION_DOWN) while the search field is focused moves focus to the
     * result list and consumes the event, so the field's own focus handling never sees that key.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (activeFragment != null) {
            if (activeFragment instanceof SearchFragment) {
                if (((SearchFragment) activeFragment).getEdtSearch() != null) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
                            if (((SearchFragment) activeFragment).getEdtSearch().isFocused()) {
                                ((SearchFragment) activeFragment).requestFocusListview();
                                return true;
                            }
                        }
                    }
                }
                // Enter opens SearchDetailActivity on ACTION_DOWN, and both of its actions stop
                // here, so the search field does not open it again: one press opens it once.
                if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN
                            && ((SearchFragment) activeFragment).getEdtSearch() != null) {
                        String keyword = ((SearchFragment) activeFragment).getEdtSearch().getText().toString();
                        // An empty keyword shows a toast and starts nothing; a non-empty one hides
                        // the keyboard, is saved to search history and opens the detail screen.
                        if (!TextUtils.isEmpty(keyword)) {
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(((SearchFragment) activeFragment)
                                    .getEdtSearch().getWindowToken(), 0);
                            new SearchHistoryTable(getApplicationContext()).insertKeyword(keyword);
                            Intent intent = new Intent(getApplicationContext(), SearchDetailActivity.class);
                            intent.putExtra(Constants.SEARCH_KEY, keyword);
                            startActivity(intent);
                        } else {
                            Toast.makeText(getApplicationContext(), "Please input search movie name?", Toast.LENGTH_SHORT).show();
                        }
                    }
                    return true;
                }
            }
        }
        // Reached by every key not consumed above, including D-pad down when the search field does
        // not have focus.
        return super.dispatchKeyEvent(event);
    }

    /**
     * Back works in two stages. While the fragment reports the keyboard as shown, back hides it,
     * clears that flag and keeps the screen open. Otherwise back finishes the screen after
     * updating COUNT_SHOW_ADS_SEARCH, which is read with a default of 0. The cast holds because
     * attachFragment is only given a SearchFragment.
     */
    @Override
    public void onBackPressed() {
        if (activeFragment != null) {
            if (((SearchFragment) activeFragment).isShowKeyboard()) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(((SearchFragment) activeFragment)
                        .getEdtSearch().getWindowToken(), 0);
                ((SearchFragment) activeFragment).setShowKeyboard(false);
                return;
            }
        }
        int numberShow = tinDB.getInt(Constants.COUNT_SHOW_ADS_SEARCH, 0);
        // A stored 3 is reset, and any other value is incremented. Starting from 0, four exits
        // store 1, 2, 3 and then 0 again.
        if (numberShow == 3) {
            tinDB.putInt(Constants.COUNT_SHOW_ADS_SEARCH, 0);
            finish();
        } else {
            numberShow++;
            tinDB.putInt(Constants.COUNT_SHOW_ADS_SEARCH, numberShow);
            finish();
        }
    }

    @SuppressLint("RestrictedApi")
    public void attachFragment(Fragment fragment, String tag) {
        FragmentManager fragmentManager;
        FragmentTransaction fragmentTransaction;
        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        if (fragmentManager.findFragmentByTag(tag) == null) {
            fragmentTransaction.add(R.id.content_search, fragment, tag);
            fragmentTransaction.addToBackStack(tag);
            activeFragment = fragment;
            fragmentTransaction.commit();
        } else {
            for (int i = 0; i < fragmentManager.getFragments().size(); i++) {
                Fragment f = fragmentManager.getFragments().get(i);
                if (f != null) {
                    if (f != fragmentManager.findFragmentByTag(tag)) {
                        fragmentTransaction.hide(f);
                    } else {
                        activeFragment = fragmentManager.findFragmentByTag(tag);
                        fragmentTransaction.show(fragmentManager.findFragmentByTag(tag));
                        fragmentTransaction.commit();
                    }
                }
            }
        }
    }

    /**
     * Mirrors the Unity banner handling in RecentActivity: a loaded banner is stored and appended
     * to bannerContainer, and unloading clears only the stored reference.
     */
    private class UnityBannerListener implements IUnityBannerListener {

        @Override
        public void onUnityBannerLoaded(String placementId, View view) {
            bannerView = view;
            bannerContainer.addView(bannerView);
        }

        @Override
        public void onUnityBannerUnloaded(String placementId) {
            bannerView = null;
        }

        @Override
        public void onUnityBannerShow(String placementId) {

        }

        @Override
        public void onUnityBannerClick(String placementId) {

        }

        @Override
        public void onUnityBannerError(String message) {

        }

        @Override
        public void onUnityBannerHide(String placementId) {

        }
    }

    /**
     * Every callback body is empty, so placement and service events leave the search screen
     * unchanged.
     */
    private class UnityMonetizationListener implements IUnityMonetizationListener {

        @Override
        public void onPlacementContentReady(String placementId, PlacementContent placementContent) {

        }

        @Override
        public void onPlacementContentStateChange(String placementId, PlacementContent placementContent, UnityMonetization.PlacementContentState previousState, UnityMonetization.PlacementContentState newState) {

        }

        @Override
        public void onUnityServicesError(UnityServices.UnityServicesError error, String message) {

        }
    }
}
