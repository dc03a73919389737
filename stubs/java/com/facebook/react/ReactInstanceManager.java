/**
 * Stand-in for the React Native class com.facebook.react.ReactInstanceManager: it creates the
 * application context and the packages' native modules once and keeps them, and it tracks the
 * activity it was last given; no JS runs.
 */
package com.facebook.react;

import android.app.Activity;
import android.app.Application;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ReactInstanceManager {

    private final Application mApplication;
    private final List<ReactPackage> mPackages;
    private ReactApplicationContext mCurrentReactContext;
    private WeakReference<Activity> mCurrentActivity;

    public ReactInstanceManager(Application application, List<ReactPackage> packages) {
        mApplication = application;
        mPackages = packages == null
                ? Collections.<ReactPackage>emptyList() : new ArrayList<>(packages);
    }

    /**
     * Creates the context and every package's native modules on the calling thread, the first
     * time only; later calls keep what was created.
     */
    public synchronized void createReactContextInBackground() {
        if (mCurrentReactContext != null) {
            return;
        }
        ReactApplicationContext context = new ReactApplicationContext(mApplication);
        for (ReactPackage reactPackage : mPackages) {
            List<NativeModule> modules = reactPackage.createNativeModules(context);
            if (modules != null) {
                for (NativeModule module : modules) {
                    context.addNativeModule(module);
                }
            }
        }
        Activity activity = mCurrentActivity == null ? null : mCurrentActivity.get();
        if (activity != null) {
            context.onHostResume(activity);
        }
        mCurrentReactContext = context;
    }

    /**
     * Null until {@link #createReactContextInBackground()} has run.
     */
    public synchronized ReactContext getCurrentReactContext() {
        return mCurrentReactContext;
    }

    /**
     * The given activity becomes the modules' current activity.
     */
    public synchronized void onHostResume(Activity activity) {
        mCurrentActivity = new WeakReference<>(activity);
        if (mCurrentReactContext != null) {
            mCurrentReactContext.onHostResume(activity);
        }
    }

    /**
     * Forgets the current activity when it is the given one.
     */
    public synchronized void onHostDestroy(Activity activity) {
        if (mCurrentActivity != null && mCurrentActivity.get() == activity) {
            mCurrentActivity = null;
            if (mCurrentReactContext != null) {
                mCurrentReactContext.onHostDestroy(activity);
            }
        }
    }
}
