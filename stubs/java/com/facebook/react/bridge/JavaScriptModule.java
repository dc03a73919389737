/**
 * Stand-in for the React Native marker interface com.facebook.react.bridge.JavaScriptModule:
 * marks interfaces that ReactContext.getJSModule hands out; no JS runs.
 */
package com.facebook.react.bridge;

public interface JavaScriptModule {
}
