/**
 * Stand-in for the Casty class pl.droidsonroids.casty.CastyPlayer: plays media on the connected
 * cast device. No device is ever connected here, so nothing is loaded.
 */
package pl.droidsonroids.casty;

public class CastyPlayer {

    CastyPlayer() {
    }

    /**
     * Loads the media on the cast device and plays it.
     *
     * @return false, as without a connected device nothing can be loaded
     */
    public boolean loadMediaAndPlay(MediaData mediaData) {
        return false;
    }
}
