/**
 * Stand-in for the Unity Ads 3.x class
 * com.unity3d.services.monetization.placementcontent.core.PlacementContent: the blank content of
 * a ready placement.
 */
package com.unity3d.services.monetization.placementcontent.core;

public class PlacementContent {

    private final String placementId;

    public PlacementContent(String placementId) {
        this.placementId = placementId;
    }
}
