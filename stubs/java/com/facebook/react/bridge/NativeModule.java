/**
 * Stand-in for the React Native interface com.facebook.react.bridge.NativeModule: a module kept
 * by the instance manager under its name; no JS calls it.
 */
package com.facebook.react.bridge;

public interface NativeModule {

    String getName();
}
