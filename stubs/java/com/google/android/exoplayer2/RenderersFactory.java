/**
 * Stand-in for the ExoPlayer 2 interface com.google.android.exoplayer2.RenderersFactory: it
 * names the track type of each renderer the player gets.
 */
package com.google.android.exoplayer2;

public interface RenderersFactory {

    /**
     * Stand-in only: the track types of the renderers, in renderer index order (the real
     * interface creates the renderers themselves).
     */
    int[] getRendererTypes();
}
