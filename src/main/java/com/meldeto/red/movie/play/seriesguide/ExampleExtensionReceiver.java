/*
 * Hooks into the SeriesGuide extension API; the base receiver routes its work to
 * ExampleExtensionService under job id 1.
 */
package com.meldeto.red.movie.play.seriesguide;

import com.battlelancer.seriesguide.api.SeriesGuideExtensionReceiver;
import com.battlelancer.seriesguide.api.SeriesGuideExtension;

public class ExampleExtensionReceiver extends SeriesGuideExtensionReceiver {

    @Override
    protected int getJobId() {
        return 1;
    }

    @Override
    protected Class<? extends SeriesGuideExtension> getExtensionClass() {
        // Returns the service class itself rather than its ExampleExtension subclass.
        return ExampleExtensionService.class;
    }

}
