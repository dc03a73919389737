/**
 * Stand-in for the resource class android.support.v7.mediarouter.R of the support mediarouter
 * library. As with the R classes aapt makes for a library package, its ids are the app's own:
 * the mediarouter attributes and theme are declared in the app's res/values/stubs.xml.
 */
package android.support.v7.mediarouter;

public final class R {

    private R() {
    }

    /**
     * Attribute arrays for obtainStyledAttributes.
     */
    public static final class styleable {

        /**
         * android:minWidth, android:minHeight, externalRouteEnabledDrawable (the remote indicator
         * drawable), mediaRouteButtonTint.
         */
        public static final int[] MediaRouteButton =
                com.meldeto.red.movie.play.R.styleable.MediaRouteButton;

        public static final int MediaRouteButton_externalRouteEnabledDrawable =
                com.meldeto.red.movie.play.R.styleable.MediaRouteButton_externalRouteEnabledDrawable;

        private styleable() {
        }
    }
}
