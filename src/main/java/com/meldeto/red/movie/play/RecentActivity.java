package com.meldeto.red.movie.play;

import android.os.Bundle;
import android.support.v4.app.p;
import android.support.v4.app.x;
import android.support.v7.view.d_2;
import android.support.v7.widget.be;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amazon.device.ads.aa;
import com.amazon.device.ads.ah;
import com.amazon.device.ads.f_2;
import com.amazon.device.ads.o;
import com.amazon.device.ads.r;
import com.amazon.device.ads.s;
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

    private LinearLayout bannerContainer;

    private View bannerView;

    private ImageView imgBack;

    private TextView tvTitle;

    private LinearLayout container;

    private ImageView imgSelect;

    private ImageView imgDelete;

    private View vType;
    private TextView tvType;
    private RecentFragment fragment;

    private r adView;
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

        tinDB = new TinDB(getApplicationContext());
        enable_amz = tinDB.getBoolean(Constants.ENABLE_AMZ);
        enableAdmob = tinDB.getBoolean(Constants.ENABLE_ADMOB);
        // The ad flags are read once per loadData; a flag missing from TinDB reads through
        // getBoolean, so the choice of network depends on that method's default.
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
        initFragment(0);
    }

    @Override
    public void cancelRequest() {

    }

    private void loadBanner() {
        // The smaller ah size is the default; ah.d is used only when Utils.isDirectTv reports
        // true.
        ah adSize = ah.a;
        if (Utils.isDirectTv(getApplicationContext())) {
            adSize = ah.d;
        }
        adView = new r(this, adSize);
        // Add the adView to the view hierarchy.
        LinearLayout.LayoutParams layoutParams = new LinearLayout
                .LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        adView.setLayoutParams(layoutParams);
        bannerContainer.addView(adView);
        // Set the listener to use the callbacks below.
        adView.setListener(new s() {
            @Override
            public void onAdExpanded(f_2 view) {

            }

            @Override
            public void onAdCollapsed(f_2 view) {

            }

            @Override
            public void onAdFailedToLoad(f_2 view, o errorInfo) {
                loadbannerApplovin();
            }

            @Override
            public void onAdLoaded(f_2 view, aa adProperties) {

            }

            @Override
            public void onAdDismissed(f_2 view) {

            }
        });
        // Call load ad to make a request.
        adView.a();
    }

    final void loadBannerStartApp() {
    }

    private void loadbannerApplovin() {
    }

    /**
     * Any menu id other than R.id.movies selects type 1, so a new popup item must get its own
     * case. The fragment is told only when the type actually changes.
     */
    private void checkType(int id) {
        if (fragment != null) {
            int type = fragment.getType();
            // Both cases end in break; without it the movies case would fall into default and
            // switch straight back to type 1.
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
     * The popup is themed through d_2 with R.style.PopupMenu and anchored to vType; the click
     * listener always returns true, marking every item as handled.
     */
    private void showPopupType() {
        d_2 wrapper = new d_2(RecentActivity.this, R.style.PopupMenu);
        be popupMenu = new be(wrapper, vType);
        popupMenu.d().inflate(R.menu.popup_type, popupMenu.c());
        popupMenu.a(new be.b_2() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int id = item.getItemId();
                checkType(id);
                return true;
            }
        });
        popupMenu.e();
    }

    public boolean isActiveSelected() {
        return imgSelect.isActivated();
    }

    /**
     * Toggle selection mode; leaving it clears the selection in the list
     */
    public void select() {
        imgSelect.setActivated(!imgSelect.isActivated());
        if (imgSelect.isActivated()) {
            imgDelete.setVisibility(View.VISIBLE);
        } else {
            imgDelete.setVisibility(View.GONE);
            if (fragment != null && fragment instanceof RecentFragment) {
                ((RecentFragment) fragment).removeSelect();
            }
        }
    }

    public void deleteRecent() {
        if (fragment != null && fragment instanceof RecentFragment) {
            ((RecentFragment) fragment).deleteRecent();
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Each call creates a new RecentFragment and replaces whatever is in R.id.container. The type
     * index goes to the fragment through its arguments under Constants.MOVIE_TYPE.
     */
    private void initFragment(int mType) {
        fragment = RecentFragment.newInstance();
        Bundle bundle = new Bundle();
        bundle.putInt(Constants.MOVIE_TYPE, mType);
        fragment.setArguments(bundle);
        p fragmentManager = getSupportFragmentManager();
        x fragmentTransaction = fragmentManager.a();
        fragmentTransaction.b(R.id.container, fragment);
        // The replace is added to the back stack, but onBackPressed calls finish directly, so the
        // stack is never popped from here.
        fragmentTransaction.a((String) null);
        fragmentTransaction.i();
    }

    private class UnityBannerListener implements IUnityBannerListener {

        @Override
        public void onUnityBannerLoaded(String placementId, View view) {
            // Only the latest Unity banner view is kept; each load adds another child to
            // bannerContainer without removing earlier ones.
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
