/**
 * Stand-in for the Unity Ads 3.x class com.unity3d.services.banners.UnityBanners. Nothing goes
 * over the network: a banner load succeeds with a blank view, handed to the listener's
 * onUnityBannerLoaded on the main looper for the caller to add to its layout. As in the SDK,
 * there is one banner listener.
 */
package com.unity3d.services.banners;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public final class UnityBanners {

    private static IUnityBannerListener sListener;

    private UnityBanners() {
    }

    public static synchronized void setBannerListener(IUnityBannerListener listener) {
        sListener = listener;
    }

    public static void loadBanner(final Activity activity, final String placementId) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                IUnityBannerListener listener;
                synchronized (UnityBanners.class) {
                    listener = sListener;
                }
                if (listener == null) {
                    return;
                }
                if (activity == null) {
                    listener.onUnityBannerError("No activity to show banner " + placementId);
                    return;
                }
                listener.onUnityBannerLoaded(placementId, new View(activity));
            }
        });
    }
}
