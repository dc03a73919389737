/**
 * Stand-in for the React Native class com.facebook.react.bridge.ReactApplicationContext: the
 * context over the application context that the instance manager creates once; no JS runs.
 */
package com.facebook.react.bridge;

import android.content.Context;

public class ReactApplicationContext extends ReactContext {

    public ReactApplicationContext(Context context) {
        super(context.getApplicationContext());
    }
}
