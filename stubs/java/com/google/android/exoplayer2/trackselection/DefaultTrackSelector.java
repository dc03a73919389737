/**
 * Stand-in for the ExoPlayer 2 class
 * com.google.android.exoplayer2.trackselection.DefaultTrackSelector.
 */
package com.google.android.exoplayer2.trackselection;

/**
 * Only holds the adaptive factory and selects no tracks.
 */
public class DefaultTrackSelector extends MappingTrackSelector {

    private final TrackSelection.Factory adaptiveTrackSelectionFactory;

    public DefaultTrackSelector(TrackSelection.Factory adaptiveTrackSelectionFactory) {
        this.adaptiveTrackSelectionFactory = adaptiveTrackSelectionFactory;
    }
}
