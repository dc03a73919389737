/**
 * Stand-in for the Unity Ads 3.x class com.unity3d.services.monetization.UnityMonetization.
 * Nothing goes over the network: initializing makes the placements of a default game
 * configuration ("video" and "rewardedVideo") ready with blank content, reported through
 * onPlacementContentReady on the main looper. As in the SDK, each initialize call replaces the
 * one listener.
 */
package com.unity3d.services.monetization;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.unity3d.services.UnityServices;
import com.unity3d.services.monetization.placementcontent.core.PlacementContent;

public final class UnityMonetization {

    /**
     * State of a placement's content.
     */
    public enum PlacementContentState {
        READY,
        NOT_AVAILABLE,
        DISABLED,
        WAITING,
        NO_FILL
    }

    private static final String[] PLACEMENTS = {"video", "rewardedVideo"};

    private static IUnityMonetizationListener sListener;

    private UnityMonetization() {
    }

    public static void initialize(Activity activity, String gameId,
            IUnityMonetizationListener listener, boolean testMode) {
        synchronized (UnityMonetization.class) {
            sListener = listener;
        }
        // testMode is ignored here; the SDK serves test ads when it is true.
        final boolean valid = activity != null && gameId != null && !gameId.isEmpty();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                IUnityMonetizationListener current;
                synchronized (UnityMonetization.class) {
                    current = sListener;
                }
                if (current == null) {
                    return;
                }
                if (!valid) {
                    current.onUnityServicesError(UnityServices.UnityServicesError.INVALID_ARGUMENT,
                            "Unity services need an activity and a game id");
                    return;
                }
                for (String placement : PLACEMENTS) {
                    current.onPlacementContentReady(placement, new PlacementContent(placement));
                }
            }
        });
    }
}
