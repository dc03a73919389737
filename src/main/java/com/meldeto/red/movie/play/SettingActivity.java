/*
 * Shows the settings screen: a settings fragment from the layout, a back button, and a banner ad
 * placed in bannerContainer. loadData uses imgBack and tinDB, which are set in initView, so
 * initView must run first. A stored ENABLE_AMZ flag picks the banner source. The Amazon AdLayout
 * banner hands over to loadbannerApplovin if it fails to load, and cancelRequest destroys that
 * AdLayout. dispatchKeyEvent asks the fragment about its focus and can swallow a D-pad press.
 */
package com.meldeto.red.movie.play;

import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.amazon.device.ads.Ad;
import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdLayout;
import com.amazon.device.ads.AdListener;
import com.amazon.device.ads.AdProperties;
import com.amazon.device.ads.AdSize;
import com.applovin.adview.AppLovinAdView;
import com.meldeto.red.movie.play.base.BaseActivity;
import com.meldeto.red.movie.play.commons.Constants;
import com.meldeto.red.movie.play.commons.TinDB;
import com.meldeto.red.movie.play.commons.Utils;
import com.meldeto.red.movie.play.fragment.SettingsFragment;
import com.unity3d.services.UnityServices;
import com.unity3d.services.banners.IUnityBannerListener;
import com.unity3d.services.banners.UnityBanners;
import com.unity3d.services.monetization.IUnityMonetizationListener;
import com.unity3d.services.monetization.UnityMonetization;
import com.unity3d.services.monetization.placementcontent.core.PlacementContent;

public class SettingActivity extends BaseActivity {


    private LinearLayout bannerContainer;

    private ImageView imgBack;
    private Fragment fragment;

    /**
     * A single listener shared by clickable views that branches on view id; only imgBack is
     * handled, and it closes the screen.
     */
    private View.OnClickListener onClickData = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == R.id.imgBack) {
                finish();
            }
        }
    };

    /**
     * Set only by loadBanner, so it stays null when the other banner branch runs; cancelRequest
     * checks for null for that reason.
     */
    private AdLayout adView;


    @Override
    public int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    public void initView() {
        bannerContainer = (LinearLayout) findViewById(R.id.bannerContainer);
        imgBack = findViewById(R.id.imgBack);
        fragment = getSupportFragmentManager().findFragmentById(R.id.setting_fragment);
        tinDB = new TinDB(getApplicationContext());
    }

    @Override
    public void loadData() {
        imgBack.setOnClickListener(onClickData);
        // The default of true means a missing preference still selects the AdLayout banner.
        if (tinDB.getBooleanWithDefaultValue(Constants.ENABLE_AMZ, true) == true) {
            loadBanner();
        } else {
            loadBannerStartApp();
        }

    }

    @Override
    public void cancelRequest() {
        if (adView != null) {
            adView.destroy();
        }
    }

    private void loadBanner() {
        // Phones get a 320x50 banner; when Utils.isDirectTv reports true, the size becomes 728x90.
        AdSize adSize = AdSize.SIZE_320x50;
        if (Utils.isDirectTv(getApplicationContext()))
            adSize = AdSize.SIZE_728x90;
        adView = new AdLayout(this, adSize);
        // The banner fills the container's width and wraps its height.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        adView.setLayoutParams(params);
        bannerContainer.addView(adView);
        adView.setListener(new AdListener() {
            @Override
            public void onAdLoaded(Ad view, AdProperties adProperties) {

            }

            @Override
            public void onAdFailedToLoad(Ad view, AdError errorMessage) {
                // A failed load moves on to the AppLovin banner method.
                loadbannerApplovin();
            }

            @Override
            public void onAdExpanded(Ad view) {

            }

            @Override
            public void onAdCollapsed(Ad view) {

            }

            @Override
            public void onAdDismissed(Ad view) {

            }
        });
        // The listener is attached before loadAd, so a failure reported during the load still
        // reaches onAdFailedToLoad.
        adView.loadAd();
    }

    private TinDB tinDB;

    /**
     * Unity banner path: initialize monetization, register the banner listener, then request the
     * "bannerAds" placement; the view arrives later through onUnityBannerLoaded.
     */
    private void loadBannerUnity() {
        UnityBannerListener bannerListener = new UnityBannerListener();
        UnityMonetization.initialize(this, "YOUR_UNITY_GAME_ID", new UnityMonetizationListener(), false);
        UnityBanners.setBannerListener(bannerListener);

        UnityBanners.loadBanner(this, "bannerAds");
    }


    private class UnityMonetizationListener implements IUnityMonetizationListener {
        @Override
        public void onPlacementContentReady(String s, PlacementContent placementContent) {

        }

        @Override
        public void onPlacementContentStateChange(String s, PlacementContent placementContent, UnityMonetization.PlacementContentState placementContentState, UnityMonetization.PlacementContentState placementContentState1) {

        }

        @Override
        public void onUnityServicesError(UnityServices.UnityServicesError unityServicesError, String s) {

        }
    }


    /**
     * Holds the Unity banner view while it is loaded; onUnityBannerUnloaded sets it back to null.
     */
    private View bannerView;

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
        public void onUnityBannerHide(String s) {
        }

        @Override
        public void onUnityBannerError(String s) {
        }
    }

    private AppLovinAdView bannerApplovin;

    final void loadBannerStartApp() {

    }

    private void loadbannerApplovin() {

    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
                if (fragment != null) {
                    // Casts the fragment to SettingsFragment; returning true consumes the D-pad
                    // down press while the About entry has focus, so focus does not move below it.
                    if (((SettingsFragment) fragment).isFocusAbout()) {
                        return true;
                    }
                }

            }
        }
        return super.dispatchKeyEvent(event);

    }
}
