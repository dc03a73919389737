/**
 * Stand-in for the ExoPlayer 2 (2.7) view com.google.android.exoplayer2.ui.PlayerView: a plain
 * black frame that holds the player (nothing is drawn, since nothing is decoded). When its own
 * controller is in use, the media play/pause keys toggle the player; there are no controls on
 * screen.
 */
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.PlaybackPreparer;
import com.google.android.exoplayer2.Player;

public class PlayerView extends FrameLayout {

    private Player player;
    private boolean useController = true;
    private PlayerControlView.VisibilityListener controllerVisibilityListener;
    private PlaybackPreparer playbackPreparer;

    public PlayerView(Context context) {
        this(context, null);
    }

    public PlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(Color.BLACK);
    }

    public void setPlayer(Player player) {
        this.player = player;
    }

    public void setUseController(boolean useController) {
        this.useController = useController;
    }

    public void setControllerVisibilityListener(
            PlayerControlView.VisibilityListener listener) {
        this.controllerVisibilityListener = listener;
    }

    public void setPlaybackPreparer(PlaybackPreparer playbackPreparer) {
        this.playbackPreparer = playbackPreparer;
    }

    /**
     * Handles the media play/pause keys when the view's controller is in use.
     *
     * @return whether the key was handled.
     */
    public boolean dispatchMediaKeyEvent(KeyEvent event) {
        // Only the play and pause keys are handled; ExoPlayer's controller also handles fast
        // forward, rewind, next and previous.
        if (!useController || player == null) {
            return false;
        }
        int keyCode = event.getKeyCode();
        boolean mediaKey = keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE
                || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY
                || keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE;
        if (!mediaKey) {
            return false;
        }
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
            if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE) {
                player.setPlayWhenReady(!player.getPlayWhenReady());
            } else {
                player.setPlayWhenReady(keyCode == KeyEvent.KEYCODE_MEDIA_PLAY);
            }
        }
        return true;
    }
}
