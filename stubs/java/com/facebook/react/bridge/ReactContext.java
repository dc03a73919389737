/**
 * Stand-in for the React Native class com.facebook.react.bridge.ReactContext: a ContextWrapper
 * that keeps the native modules and the current activity, and whose device event emitter hands
 * each event to the listeners registered with {@link #addEventListener}; no JS runs.
 */
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.lang.ref.WeakReference;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class ReactContext extends ContextWrapper {

    /**
     * Plays the JS side of emitted device events.
     */
    public interface EventListener {

        void onEvent(String eventName, Object data);
    }

    private final Map<Class<?>, NativeModule> mNativeModules = new LinkedHashMap<>();
    private final List<EventListener> mEventListeners = new CopyOnWriteArrayList<>();
    private final DeviceEventManagerModule.RCTDeviceEventEmitter mEmitter =
            new DeviceEventManagerModule.RCTDeviceEventEmitter() {
                @Override
                public void emit(String eventName, Object data) {
                    // Listeners run at once on the emitting thread; React Native queues the event
                    // for JS instead.
                    for (EventListener listener : mEventListeners) {
                        listener.onEvent(eventName, data);
                    }
                }
            };
    private WeakReference<Activity> mCurrentActivity;

    public ReactContext(Context base) {
        super(base);
    }

    /**
     * Used by the instance manager to keep a created module.
     */
    public synchronized void addNativeModule(NativeModule module) {
        mNativeModules.put(module.getClass(), module);
    }

    /**
     * The kept module of the given class (or a subclass of it), or null.
     */
    public synchronized <T extends NativeModule> T getNativeModule(Class<T> moduleClass) {
        NativeModule module = mNativeModules.get(moduleClass);
        if (module == null) {
            for (NativeModule candidate : mNativeModules.values()) {
                if (moduleClass.isInstance(candidate)) {
                    module = candidate;
                    break;
                }
            }
        }
        return moduleClass.cast(module);
    }

    /**
     * Only the device event emitter is known.
     */
    public <T extends JavaScriptModule> T getJSModule(Class<T> moduleClass) {
        if (moduleClass != DeviceEventManagerModule.RCTDeviceEventEmitter.class) {
            throw new IllegalArgumentException("No stand-in for JS module " + moduleClass);
        }
        return moduleClass.cast(mEmitter);
    }

    public void addEventListener(EventListener listener) {
        mEventListeners.add(listener);
    }

    public void removeEventListener(EventListener listener) {
        mEventListeners.remove(listener);
    }

    /**
     * No lifecycle listeners exist or are told here, unlike React Native's context.
     */
    public synchronized void onHostResume(Activity activity) {
        mCurrentActivity = new WeakReference<>(activity);
    }

    public synchronized void onHostDestroy(Activity activity) {
        if (getCurrentActivity() == activity) {
            mCurrentActivity = null;
        }
    }

    public synchronized Activity getCurrentActivity() {
        return mCurrentActivity == null ? null : mCurrentActivity.get();
    }
}
