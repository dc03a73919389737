/*
 * Shows one category's content and, on every seventh back press counted across visits, tries to
 * show a full-screen ad before closing. A counter persisted in TinDB under
 * COUNT_SHOW_ADS_DETAIL_CATEGORY drives this. initView requests the Amazon, optional AdMob and
 * Unity ads only when the counter reads 6. onBackPressed either increments the counter and
 * finishes, or resets it to 0 and tries Amazon, then AdMob, then showBack's Unity or AppLovin.
 * Each ad's close or finish callback calls finish, so the screen closes only once the ad is gone.
 * loadData reads the type and Category from the intent and adds a CategoryDetailFragment.
 */
package com.meldeto.red.movie.play;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amazon.device.ads.Ad;
import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdListener;
import com.amazon.device.ads.AdProperties;
import com.amazon.device.ads.InterstitialAd;
import com.amazon.device.ads.AdRegistration;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.meldeto.red.movie.play.base.BaseActivity;
import com.meldeto.red.movie.play.commons.Constants;
import com.meldeto.red.movie.play.commons.TinDB;
import com.meldeto.red.movie.play.fragment.CategoryDetailFragment;
import com.meldeto.red.movie.play.model.Category;
import com.google.android.gms.ads.AdRequest;
import com.vallenor.services.RemoteConfig;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

public class CategoryDetailsActivity extends BaseActivity {
    private ImageView imgBack;
    private Category mCategory = null;
    private TextView tvTitle;
    private int mType;
    private InterstitialAd interstitialAd;
    private com.google.android.gms.ads.InterstitialAd admobIntertitials;
    private boolean enableAdmob;
    AppLovinAd loadedAd;
    private AppLovinInterstitialAdDialog interstitialAdDialog;
    private TinDB tinDB;
    private boolean enable_amz;

    @Override
    public int getLayoutId() {
        return R.layout.activity_detail_category;
    }

    @Override
    public void cancelRequest() {
        if (interstitialAdDialog != null) {
            interstitialAdDialog.dismiss();
        }
    }

    @Override
    public void initView() {
        tinDB = new TinDB(getApplicationContext());
        // Defaults to true when never stored; when false, onBackPressed skips both the Amazon and
        // AdMob checks and goes straight to showBack.
        enable_amz = tinDB.getBooleanWithDefaultValue(Constants.ENABLE_AMZ, true);
        // The Amazon app key is set before loadIntertitialAds constructs the Amazon
        // InterstitialAd.
        AdRegistration.setAppKey(RemoteConfig.imageUp);
        // Ads are only loaded when the back counter has reached the point where one is shown
        int mCountShowAds = tinDB.getInt(Constants.COUNT_SHOW_ADS_DETAIL_CATEGORY, 0);
        if (mCountShowAds == 6) {
            // At any other count interstitialAd and admobIntertitials stay null, and the null
            // checks in onBackPressed depend on that.
            loadIntertitialAds();
        loadFullApplovin();
        }
        imgBack = (ImageView) findViewById(R.id.imgBack);
        tvTitle = (TextView) findViewById(R.id.tvCategory);
    }

    private void addFragmentCategory() {
        Bundle bundle = new Bundle();
        // mType is 0 when the intent carried no "type" extra; it is passed on under the same
        // literal key.
        bundle.putInt("type", mType);
        bundle.putParcelable(Constants.CATEGORY_ITEM, mCategory);
        Fragment fragment = CategoryDetailFragment.newInstance();
        fragment.setArguments(bundle);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // Tagged with the class simple name so the fragment can be looked up by tag; onBackPressed
        // never calls super, so the back key does not pop this entry.
        fragmentTransaction.add(R.id.content_detail_category, fragment, CategoryDetailFragment.class.getSimpleName());
        fragmentTransaction.addToBackStack(CategoryDetailFragment.class.getSimpleName());
        fragmentTransaction.commit();
    }

    private void loadIntertitialAds() {
        // Created only on a visit that starts at count 6; because onBackPressed shows it instead
        // of finishing, its onAdDismissed callback is what closes the activity.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setListener(new AdListener() {
            @Override
            public void onAdLoaded(Ad ad, AdProperties adProperties) {

            }

            @Override
            public void onAdFailedToLoad(Ad ad, AdError adError) {

            }

            @Override
            public void onAdExpanded(Ad ad) {

            }

            @Override
            public void onAdCollapsed(Ad ad) {

            }

            @Override
            public void onAdDismissed(Ad ad) {
                finish();
            }
        });
        interstitialAd.loadAd();

        // AdMob is built only when the stored ENABLE_ADMOB flag is set; otherwise
        // admobIntertitials stays null and onBackPressed passes over it.
        enableAdmob = tinDB.getBoolean(Constants.ENABLE_ADMOB);
        if (enableAdmob) {
            admobIntertitials = new com.google.android.gms.ads.InterstitialAd(this);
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

        IUnityAdsListener unityListener = new IUnityAdsListener() {
            @Override
            public void onUnityAdsReady(String placementId) {

            }

            @Override
            public void onUnityAdsStart(String placementId) {

            }

            @Override
            public void onUnityAdsFinish(String placementId, UnityAds.FinishState result) {
                // Finishes whatever the FinishState, so a skipped or failed video closes the
                // screen just like a completed one.
                finish();
            }

            @Override
            public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String placementId) {

            }

        };

        // Initializing with this listener ties the Unity finish callback to this activity;
        // showBack later asks for the "video" placement.
        UnityAds.initialize(this, Constants.UNTKEY, unityListener);
    }

    private void loadFullApplovin() {
    }

    /**
     * Keeps the received AppLovin ad on the activity so showBack can render it later. Failures are
     * ignored; loadedAd stays as it was and showBack falls through to finish.
     */
    private final AppLovinAdLoadListener appLovinAdLoadListener = new AppLovinAdLoadListener() {
        @Override
        public void adReceived(AppLovinAd appLovinAd) {
            loadedAd = appLovinAd;
        }

        @Override
        public void failedToReceiveAd(int errorCode) {
        }
    };

    private final AppLovinAdDisplayListener appLovinAdDisplayListener = new AppLovinAdDisplayListener() {
        @Override
        public void adDisplayed(AppLovinAd appLovinAd) {
        }

        @Override
        public void adHidden(AppLovinAd appLovinAd) {
            finish();
        }
    };

    /**
     * Fallback chain used when neither Amazon nor AdMob can show: the Unity "video" placement
     * first, then the AppLovin dialog with the ad kept in loadedAd, otherwise an immediate finish.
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


    @Override
    public void onBackPressed() {
        // Example: a stored count of 2 becomes 3 and the activity finishes at once; a stored count
        // of 6 is reset to 0 and an ad is attempted, with the activity finishing when that ad
        // closes.
        int mCountShowAds = tinDB.getInt(Constants.COUNT_SHOW_ADS_DETAIL_CATEGORY, 0);
        if (mCountShowAds == 6) {
            // Reset comes before the ad attempt, so the next cycle starts from zero even when no
            // ad ends up showing.
            tinDB.putInt(Constants.COUNT_SHOW_ADS_DETAIL_CATEGORY, 0);
            if (enable_amz) {
                if (interstitialAd != null && interstitialAd.isReady()) {
                    interstitialAd.showAd();
                } else {
                    // enableAdmob is checked alongside the null check, though admobIntertitials is
                    // only built when it is true.
                    if (admobIntertitials != null && admobIntertitials.isLoaded() && enableAdmob) {
                        admobIntertitials.show();
                    } else {
                        showBack();
                    }
                }
            } else {
                showBack();
            }
        } else {
            mCountShowAds = mCountShowAds + 1;
            tinDB.putInt(Constants.COUNT_SHOW_ADS_DETAIL_CATEGORY, mCountShowAds);
            finish();
        }
    }


    /**
     * Only the back image is registered; it routes through onBackPressed, so tapping it advances
     * the ad counter exactly like the back key.
     */
    private View.OnClickListener onClickData = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.imgBack:
                    onBackPressed();
                    break;
            }
        }
    };


    @Override
    public void loadData() {

        if (getIntent() != null) {
            mType = getIntent().getIntExtra("type", 0);
            mCategory = getIntent().getParcelableExtra(Constants.CATEGORY_ITEM);
        }
        if (mCategory != null) {
            tvTitle.setText(mCategory.getName());
        }
        imgBack.setOnClickListener(onClickData);
        // With no Category the title keeps its layout text and no fragment is added, leaving the
        // content container empty.
        if (mCategory != null) {
            addFragmentCategory();
        }
    }
}
