package com.meldeto.red.movie.play.stubs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.res.TypedArray;
import android.os.Looper;
import android.support.v7.app.MediaRouteButton;
import android.support.v7.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.meldeto.red.movie.play.R;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import it.sephiroth.android.library.widget.AdapterView;
import it.sephiroth.android.library.widget.HListView;
import pl.droidsonroids.casty.Casty;
import pl.droidsonroids.casty.MediaData;

/**
 * The library stand-ins in stubs/java behave as the app's screens expect: ads load blank and
 * close at once, no cast device is found, YouTube gives a player, HListView reports item clicks.
 */
@RunWith(RobolectricTestRunner.class)
public class LibraryStandInsTest {

    private Activity activity;
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void hListViewShowsEveryItemAndReportsClicks() {
        HListView list = new HListView(activity);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(activity,
                android.R.layout.simple_list_item_1, new ArrayList<>(Arrays.asList("a", "b", "c")));
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                events.add(position + ":" + id);
            }
        });
        ViewGroup row = (ViewGroup) ((ViewGroup) list.getChildAt(0)).getChildAt(0);
        assertEquals(3, row.getChildCount());

        row.getChildAt(1).performClick();
        adapter.add("d");

        assertEquals(Arrays.asList("1:1"), events);
        assertEquals(4, row.getChildCount());
    }

    @Test
    public void castButtonGetsItsIndicatorAndStaysHiddenWithoutDevices() {
        TypedArray a = new ContextThemeWrapper(activity, R.style.Theme_MediaRouter)
                .obtainStyledAttributes(null, android.support.v7.mediarouter.R.styleable.MediaRouteButton,
                        R.attr.mediaRouteButtonStyle, 0);
        assertNotNull(a.getDrawable(2));
        a.recycle();
        MediaRouteButton button = new MediaRouteButton(activity);

        Casty casty = Casty.create(activity).withMiniController();
        casty.setUpMediaRouteButton(button);

        assertEquals(View.GONE, button.getVisibility());
        assertFalse(casty.getPlayer().loadMediaAndPlay(
                new MediaData.Builder("http://x/v.mp4").setTitle("t").build()));
    }

    @Test
    public void admobInterstitialLoadsThenOpensAndClosesWhenShown() {
        com.google.android.gms.ads.InterstitialAd ad =
                new com.google.android.gms.ads.InterstitialAd(activity);
        ad.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdLoaded() {
                events.add("loaded");
            }

            @Override
            public void onAdOpened() {
                events.add("opened");
            }

            @Override
            public void onAdClosed() {
                events.add("closed");
            }
        });
        ad.loadAd(new com.google.android.gms.ads.AdRequest.Builder().build());
        assertFalse(ad.isLoaded());
        idle();
        assertTrue(ad.isLoaded());

        ad.show();
        idle();

        assertEquals(Arrays.asList("loaded", "opened", "closed"), events);
        assertFalse(ad.isLoaded());
    }

    @Test
    public void amazonBannerReportsLoadToListenerSetAfterLoadButNotAfterDestroy() {
        com.amazon.device.ads.AdLayout banner = new com.amazon.device.ads.AdLayout(activity,
                com.amazon.device.ads.AdSize.SIZE_320x50);
        banner.loadAd();
        banner.setListener(new com.amazon.device.ads.AdListener() {
            @Override
            public void onAdLoaded(com.amazon.device.ads.Ad ad,
                    com.amazon.device.ads.AdProperties adProperties) {
                events.add("loaded");
            }

            @Override
            public void onAdFailedToLoad(com.amazon.device.ads.Ad ad,
                    com.amazon.device.ads.AdError adError) {
                events.add("failed");
            }

            @Override
            public void onAdExpanded(com.amazon.device.ads.Ad ad) {
            }

            @Override
            public void onAdCollapsed(com.amazon.device.ads.Ad ad) {
            }

            @Override
            public void onAdDismissed(com.amazon.device.ads.Ad ad) {
            }
        });
        idle();
        banner.loadAd();
        banner.destroy();
        idle();

        assertEquals(Arrays.asList("loaded"), events);
    }

    @Test
    public void unityVideoIsReadyAfterInitializeAndFinishesWhenShown() {
        UnityAds.initialize(activity, "game", new IUnityAdsListener() {
            @Override
            public void onUnityAdsReady(String placementId) {
            }

            @Override
            public void onUnityAdsStart(String placementId) {
                events.add("start " + placementId);
            }

            @Override
            public void onUnityAdsFinish(String placementId, UnityAds.FinishState result) {
                events.add(result + " " + placementId);
            }

            @Override
            public void onUnityAdsError(UnityAds.UnityAdsError error, String message) {
                events.add("error");
            }
        });
        idle();
        assertTrue(UnityAds.isReady("video"));

        UnityAds.show(activity, "video");
        idle();

        assertEquals(Arrays.asList("start video", "COMPLETED video"), events);
    }

    @Test
    public void youTubeInitializeGivesPlayerThatTakesVideoIdAndFailsWithoutKey() {
        YouTubePlayerView view = new YouTubePlayerView(activity);
        YouTubePlayer.OnInitializedListener listener = new YouTubePlayer.OnInitializedListener() {
            @Override
            public void onInitializationSuccess(YouTubePlayer.Provider provider,
                    YouTubePlayer player, boolean wasRestored) {
                player.loadVideo("abc");
                events.add("success");
            }

            @Override
            public void onInitializationFailure(YouTubePlayer.Provider provider,
                    YouTubeInitializationResult error) {
                events.add(error.name());
            }
        };

        view.initialize("key", listener);
        view.initialize("", listener);
        idle();

        assertEquals(Arrays.asList("success", "DEVELOPER_KEY_INVALID"), events);
        assertEquals("abc", view.getPlayer().getVideoId());
        assertTrue(view.getPlayer().isPlaying());
    }
}
