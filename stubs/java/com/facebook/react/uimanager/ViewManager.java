/**
 * Stand-in for the React Native class com.facebook.react.uimanager.ViewManager: only the type
 * that ReactPackage.createViewManagers lists; no views are managed.
 */
package com.facebook.react.uimanager;

public abstract class ViewManager {
}
