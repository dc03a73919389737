/*
 * Shows the viewing history screen: a RecentFragment sits in the container view, under a header
 * with back, select and delete buttons and a type picker that switches the list between movies and
 * TV shows. initView looks up the views and loadData wires their listeners, so initView has to run
 * first. A stored ENABLE_AMZ flag decides whether an Amazon banner is requested into
 * bannerContainer. A failed Amazon load moves on to loadbannerApplovin. The activity reaches the
 * fragment only through getType, changeType, removeSelect and deleteRecent, and each of these
 * calls is guarded against a null fragment.
 */
package com.meldeto.red.movie.play;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.view.ContextThemeWrapper;
import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.meldeto.red.movie.play.fragment.RecentFragment;
import com.unity3d.services.UnityServices;
import com.unity3d.services.banners.IUnityBannerListener;
import com.unity3d.services.monetization.IUnityMonetizationListener;
import com.unity3d.services.monetization.UnityMonetization;
import com.unity3d.services.monetization.placementcontent.core.PlacementContent;

public class RecentActivity extends BaseActivity {

    /**
     * Receives the Amazon AdLayout from loadBanner, and any Unity banner view that
     * UnityBannerListener is given.
     */
    private LinearLayout bannerContainer;

    /**
     * Holds the last Unity banner view passed to UnityBannerListener and goes back to null when
     * that banner unloads.
     */
    private View bannerView;

    private ImageView imgBack;

    private TextView tvTitle;

    private LinearLayout container;

    /**
     * Its activated state serves as the selection-mode flag: select flips it and isActiveSelected
     * reads it.
     */
    private ImageView imgSelect;

    /**
     * Visible only while selection mode is on; select shows and hides it.
     */
    private ImageView imgDelete;

    /**
     * The tappable area that opens the type popup, and also the anchor the popup is shown against.
     */
    private View vType;
    private TextView tvType;
    /**
     * Set in initFragment during loadData and null-checked before every use.
     */
    private RecentFragment fragment;

    private AdLayout adView;
    /**
     * Created in loadData and read there for the ad flags.
     */
    private TinDB tinDB;

    private AppLovinAdView bannerApplovin;
    private boolean enableAdmob;
    private boolean enable_amz;

    @Override
    public int getLayoutId() {
        return R.layout.activity_recent;
    }

    @Override
    public void initView() {
        bannerContainer = (LinearLayout) findViewById(R.id.bannerContainer);
        imgBack = (ImageView) findViewById(R.id.imgBack);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        container = (LinearLayout) findViewById(R.id.container);
        imgSelect = (ImageView) findViewById(R.id.imgSelected);
        imgDelete = (ImageView) findViewById(R.id.imgDelete);
        vType = findViewById(R.id.vType);
        tvType = (TextView) findViewById(R.id.tvType);
    }

    @Override
    public void loadData() {
        tvTitle.setText("History");
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        imgSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                select();
            }
        });

        // The flags are read with plain getBoolean, so whatever TinDB returns for a missing
        // ENABLE_AMZ key decides which banner branch runs.
        tinDB = new TinDB(getApplicationContext());
        enable_amz = tinDB.getBoolean(Constants.ENABLE_AMZ);
        enableAdmob = tinDB.getBoolean(Constants.ENABLE_ADMOB);
        if (enable_amz) {
            loadBanner();
        } else {
            loadBannerStartApp();
        }

        imgDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteRecent();
            }
        });
        vType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopupType();
            }
        });
        // Starts the list on type 0, which checkType treats as Movies.
        initFragment(0);
    }

    @Override
    public void cancelRequest() {

    }

    /**
     * Adds the banner to bannerContainer at full width before requesting it, so the slot exists
     * once the ad arrives; of all the listener callbacks, only a failed load is acted on.
     */
    private void loadBanner() {
        // The smaller AdSize is the default; AdSize.SIZE_728x90 is used only when Utils.isDirectTv reports
        // true.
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
                // In this activity, a failed Amazon request is the only path into
                // loadbannerApplovin.
                loadbannerApplovin();
            }

            @Override
            public void onAdLoaded(Ad view, AdProperties adProperties) {

            }

            @Override
            public void onAdDismissed(Ad view) {

            }
        });
        // Call load ad to make a request.
        adView.loadAd();
    }

    final void loadBannerStartApp() {
    }

    private void loadbannerApplovin() {
    }

    /**
     * Maps a popup item to a list type: R.id.movies gives 0 and every other id gives 1. The label
     * and the fragment change only when the type differs. For example, with the fragment on type
     * 0, picking TV Show sets tvType to "TV Show" and calls changeType(1), while picking Movies
     * again changes nothing. With no fragment the choice is dropped.
     */
    private void checkType(int id) {
        if (fragment != null) {
            int type = fragment.getType();
            switch (id) {
                case R.id.movies: {
                    if (type != 0) {
                        tvType.setText("Movies");
                        fragment.changeType(0);
                    }
                }
                break;
                default: {
                    if (type != 1) {
                        tvType.setText("TV Show");
                        fragment.changeType(1);
                    }
                }
                break;
            }
        }
    }

    /**
     * The popup is themed through ContextThemeWrapper with R.style.PopupMenu and anchored to vType; the click
     * listener always returns true, marking every item as handled.
     */
    private void showPopupType() {
        ContextThemeWrapper wrapper = new ContextThemeWrapper(RecentActivity.this, R.style.PopupMenu);
        PopupMenu popupMenu = new PopupMenu(wrapper, vType);
        popupMenu.getMenuInflater().inflate(R.menu.popup_type, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int id = item.getItemId();
                checkType(id);
                return true;
            }
        });
        popupMenu.show();
    }

    /**
     * Reports selection mode from imgSelect's activated state rather than from a separate field,
     * so the two can never disagree.
     */
    public boolean isActiveSelected() {
        return imgSelect.isActivated();
    }

    /**
     * Toggle selection mode; leaving it clears the selection in the list
     */
    public void select() {
        // The toggle runs before the check, so the branch below acts on the new mode rather than
        // the old one.
        imgSelect.setActivated(!imgSelect.isActivated());
        if (imgSelect.isActivated()) {
            imgDelete.setVisibility(View.VISIBLE);
        } else {
            imgDelete.setVisibility(View.GONE);
            if (fragment != null) {
                fragment.removeSelect();
            }
        }
    }

    /**
     * Passes the request to the fragment, which holds the list and its selection; with no
     * fragment, a tap on delete has no effect.
     */
    public void deleteRecent() {
        if (fragment != null) {
            fragment.deleteRecent();
        }
    }

    @Override
    public void onBackPressed() {
        // Finishes at once without calling super, so the back key never pops the back-stack entry
        // added in initFragment and one press always leaves the screen.
        finish();
    }

    /**
     * Passes the type in a Bundle under Constants.MOVIE_TYPE, replaces whatever is in
     * R.id.container and keeps the new instance in the fragment field so later calls reach it.
     * Only loadData calls this, once; later type switches go through changeType on the same
     * fragment.
     */
    private void initFragment(int mType) {
        fragment = RecentFragment.newInstance();
        Bundle bundle = new Bundle();
        bundle.putInt(Constants.MOVIE_TYPE, mType);
        fragment.setArguments(bundle);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.container, fragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    /**
     * Keeps bannerView in step with a Unity banner: a loaded banner is stored and appended to
     * bannerContainer, and unloading clears only the stored reference.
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
     * Every callback body is empty, so placement and service events have no effect on this screen.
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
