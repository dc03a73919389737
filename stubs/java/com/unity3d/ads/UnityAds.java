/**
 * Stand-in for the Unity Ads 3.x class com.unity3d.ads.UnityAds. Nothing goes over the network:
 * initializing makes the placements of a default game configuration ("video" and
 * "rewardedVideo") ready with a blank ad, and the listener hears onUnityAdsReady for each on the
 * main looper. Showing a ready placement reports start, then a completed finish at once. As in
 * the SDK, there is one listener: each initialize call replaces it.
 */
package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class UnityAds {

    /**
     * How a shown ad ended.
     */
    public enum FinishState {
        ERROR,
        SKIPPED,
        COMPLETED
    }

    /**
     * Errors reported through {@link IUnityAdsListener#onUnityAdsError}.
     */
    public enum UnityAdsError {
        NOT_INITIALIZED,
        INITIALIZE_FAILED,
        INVALID_ARGUMENT,
        SHOW_ERROR,
        INTERNAL_ERROR
    }

    private static final List<String> PLACEMENTS =
            Collections.unmodifiableList(Arrays.asList("video", "rewardedVideo"));

    private static IUnityAdsListener sListener;
    private static boolean sInitializing;
    private static boolean sReady;

    private UnityAds() {
    }

    public static synchronized void initialize(Activity activity, String gameId,
            IUnityAdsListener listener) {
        sListener = listener;
        if (gameId == null || gameId.isEmpty()) {
            post(new Runnable() {
                @Override
                public void run() {
                    IUnityAdsListener current = currentListener();
                    if (current != null) {
                        current.onUnityAdsError(UnityAdsError.INVALID_ARGUMENT,
                                "Unity Ads cannot initialize without a game id");
                    }
                }
            });
            return;
        }
        if (sReady || sInitializing) {
            return;
        }
        sInitializing = true;
        post(new Runnable() {
            @Override
            public void run() {
                synchronized (UnityAds.class) {
                    sInitializing = false;
                    sReady = true;
                }
                for (String placement : PLACEMENTS) {
                    IUnityAdsListener current = currentListener();
                    if (current != null) {
                        current.onUnityAdsReady(placement);
                    }
                }
            }
        });
    }

    public static synchronized boolean isReady(String placementId) {
        return sReady && PLACEMENTS.contains(placementId);
    }

    public static void show(Activity activity, final String placementId) {
        final boolean ready = isReady(placementId);
        post(new Runnable() {
            @Override
            public void run() {
                IUnityAdsListener current = currentListener();
                if (current == null) {
                    return;
                }
                if (!ready) {
                    current.onUnityAdsError(UnityAdsError.SHOW_ERROR,
                            "Placement " + placementId + " is not ready");
                    return;
                }
                current.onUnityAdsStart(placementId);
                current.onUnityAdsFinish(placementId, FinishState.COMPLETED);
            }
        });
    }

    private static synchronized IUnityAdsListener currentListener() {
        return sListener;
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
