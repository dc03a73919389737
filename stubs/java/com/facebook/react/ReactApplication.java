/**
 * Stand-in for the React Native interface com.facebook.react.ReactApplication: the application
 * hands out the host that lists the bridge packages; no JS runs.
 */
package com.facebook.react;

public interface ReactApplication {

    ReactNativeHost getReactNativeHost();
}
