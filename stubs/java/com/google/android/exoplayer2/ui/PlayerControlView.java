/**
 * Stand-in for the ExoPlayer 2 (2.7) view com.google.android.exoplayer2.ui.PlayerControlView;
 * only its visibility listener type is used.
 */
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class PlayerControlView extends FrameLayout {

    /**
     * Told when the controls are shown or hidden.
     */
    public interface VisibilityListener {

        void onVisibilityChange(int visibility);
    }

    public PlayerControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
