/**
 * Stand-in for the React Native class com.facebook.react.ReactActivity: a plain activity that
 * starts the application's instance manager when created and reports itself as the current
 * activity while resumed; no JS component is loaded.
 */
package com.facebook.react;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public abstract class ReactActivity extends AppCompatActivity {

    /**
     * Name of the JS component this activity would show; nothing reads it here.
     */
    protected String getMainComponentName() {
        return null;
    }

    /**
     * The application must implement {@link ReactApplication}.
     */
    protected ReactNativeHost getReactNativeHost() {
        return ((ReactApplication) getApplication()).getReactNativeHost();
    }

    protected ReactInstanceManager getReactInstanceManager() {
        return getReactNativeHost().getReactInstanceManager();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getReactInstanceManager().createReactContextInBackground();
    }

    @Override
    protected void onResume() {
        super.onResume();
        getReactInstanceManager().onHostResume(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getReactInstanceManager().onHostDestroy(this);
    }
}
