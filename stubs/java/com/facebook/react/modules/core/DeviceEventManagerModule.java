/**
 * Stand-in for the React Native class
 * com.facebook.react.modules.core.DeviceEventManagerModule: only its nested event emitter
 * interface; ReactContext.getJSModule hands out the emitter, which passes events to the
 * listeners registered on the context; no JS runs.
 */
package com.facebook.react.modules.core;

import com.facebook.react.bridge.JavaScriptModule;

public final class DeviceEventManagerModule {

    private DeviceEventManagerModule() {
    }

    public interface RCTDeviceEventEmitter extends JavaScriptModule {

        void emit(String eventName, Object data);
    }
}
