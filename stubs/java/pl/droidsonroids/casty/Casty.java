/**
 * Stand-in for the Casty class pl.droidsonroids.casty.Casty. There is no cast framework here, so
 * no cast device is ever found: the media route button stays hidden, the connect listener is never
 * called and the player loads nothing.
 */
package pl.droidsonroids.casty;

import android.app.Activity;
import android.support.v7.app.MediaRouteButton;
import android.view.View;

public class Casty {

    private final CastyPlayer player = new CastyPlayer();
    private OnConnectChangeListener onConnectChangeListener;

    private Casty() {
    }

    public static Casty create(Activity activity) {
        return new Casty();
    }

    /**
     * Would add the mini controller to the activity's layout; with no cast session there is
     * nothing to control.
     */
    public Casty withMiniController() {
        return this;
    }

    /**
     * Binds the button to cast device discovery; as no device is found, the button is hidden.
     */
    public void setUpMediaRouteButton(MediaRouteButton mediaRouteButton) {
        mediaRouteButton.setVisibility(View.GONE);
    }

    public void setOnConnectChangeListener(OnConnectChangeListener onConnectChangeListener) {
        this.onConnectChangeListener = onConnectChangeListener;
    }

    public CastyPlayer getPlayer() {
        return player;
    }

    /**
     * Hears a cast device connect and disconnect.
     */
    public interface OnConnectChangeListener {

        void onConnected();

        void onDisconnected();
    }
}
