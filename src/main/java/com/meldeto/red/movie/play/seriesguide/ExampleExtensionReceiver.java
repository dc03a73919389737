package com.meldeto.red.movie.play.seriesguide;

import com.d.a.a.ExtensionReceiver;
import com.d.a.a.ExtensionService;

public class ExampleExtensionReceiver extends ExtensionReceiver {

    /**
     * Job id must be unique among jobs this app schedules.
     */
    @Override
    protected int getJobId() {
        return 1;
    }

    @Override
    protected Class<? extends ExtensionService> getExtensionClass() {
        // Requests are routed to the parent service class, not to its subclass.
        return ExampleExtensionService.class;
    }

}
