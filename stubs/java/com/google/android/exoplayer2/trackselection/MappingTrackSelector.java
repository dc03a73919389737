/**
 * Stand-in for the ExoPlayer 2 (2.7) class
 * com.google.android.exoplayer2.trackselection.MappingTrackSelector. The stand-in player finds
 * no tracks, so there is never mapped track information.
 */
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.source.TrackGroupArray;

public abstract class MappingTrackSelector extends TrackSelector {

    /**
     * The tracks of each renderer and how well the renderers support them.
     */
    public static final class MappedTrackInfo {

        public static final int RENDERER_SUPPORT_NO_TRACKS = 0;
        public static final int RENDERER_SUPPORT_UNSUPPORTED_TRACKS = 1;
        public static final int RENDERER_SUPPORT_EXCEEDS_CAPABILITIES_TRACKS = 2;
        public static final int RENDERER_SUPPORT_PLAYABLE_TRACKS = 3;

        public final int length;

        private final int[] rendererTrackTypes;
        private final TrackGroupArray[] trackGroups;
        private final int[] rendererSupport;

        MappedTrackInfo(int[] rendererTrackTypes, TrackGroupArray[] trackGroups,
                        int[] rendererSupport) {
            this.rendererTrackTypes = rendererTrackTypes;
            this.trackGroups = trackGroups;
            this.rendererSupport = rendererSupport;
            this.length = trackGroups.length;
        }

        public TrackGroupArray getTrackGroups(int rendererIndex) {
            return trackGroups[rendererIndex];
        }

        /**
         * The best support among the renderers of the given track type.
         */
        public int getTrackTypeRendererSupport(int trackType) {
            int bestRendererSupport = RENDERER_SUPPORT_NO_TRACKS;
            for (int i = 0; i < length; i++) {
                if (rendererTrackTypes[i] == trackType) {
                    bestRendererSupport = Math.max(bestRendererSupport, rendererSupport[i]);
                }
            }
            return bestRendererSupport;
        }
    }

    private MappedTrackInfo currentMappedTrackInfo;

    /**
     * Null while no tracks are known, which in the stand-in is always.
     */
    public final MappedTrackInfo getCurrentMappedTrackInfo() {
        return currentMappedTrackInfo;
    }
}
