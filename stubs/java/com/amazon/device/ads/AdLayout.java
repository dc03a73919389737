/**
 * Stand-in for the Amazon Mobile Ads view com.amazon.device.ads.AdLayout: a banner slot that stays
 * blank. Nothing goes over the network: a load succeeds with a blank ad, and the listener hears
 * onAdLoaded on the main looper. After destroy() no callback arrives.
 */
package com.amazon.device.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdLayout extends FrameLayout implements Ad {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final AdSize adSize;
    private AdListener listener;
    private boolean destroyed;

    public AdLayout(Context context, AdSize adSize) {
        super(context);
        this.adSize = adSize;
    }

    public AdLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.adSize = AdSize.SIZE_AUTO;
    }

    public void setListener(AdListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean loadAd() {
        if (destroyed) {
            return false;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && listener != null) {
                    listener.onAdLoaded(AdLayout.this, new AdProperties());
                }
            }
        });
        return true;
    }

    public void destroy() {
        destroyed = true;
        mainHandler.removeCallbacksAndMessages(null);
    }
}
