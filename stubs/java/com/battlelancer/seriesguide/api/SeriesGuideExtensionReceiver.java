package com.battlelancer.seriesguide.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the SeriesGuide extension API's receiver: a request broadcast from SeriesGuide is
 * handed, with its extras, to the extension service that the subclass names.
 */
public abstract class SeriesGuideExtensionReceiver extends BroadcastReceiver {

    protected abstract int getJobId();

    protected abstract Class<? extends SeriesGuideExtension> getExtensionClass();

    @Override
    public void onReceive(Context context, Intent intent) {
        context.startService(new Intent(intent).setClass(context, getExtensionClass()));
    }
}
