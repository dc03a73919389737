/**
 * Stand-in for the Unity Ads 3.x class com.unity3d.services.UnityServices: only its error type is
 * used by the app.
 */
package com.unity3d.services;

public final class UnityServices {

    /**
     * Errors reported through onUnityServicesError.
     */
    public enum UnityServicesError {
        INVALID_ARGUMENT,
        INIT_SANITY_CHECK_FAIL
    }

    private UnityServices() {
    }
}
