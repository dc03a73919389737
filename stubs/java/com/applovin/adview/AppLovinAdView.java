/**
 * Stand-in for the AppLovin SDK view com.applovin.adview.AppLovinAdView: a blank banner view. The
 * app only declares fields of this type and never creates one.
 */
package com.applovin.adview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class AppLovinAdView extends RelativeLayout {

    public AppLovinAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
