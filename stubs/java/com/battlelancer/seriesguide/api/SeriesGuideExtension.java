package com.battlelancer.seriesguide.api;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;

/**
 * Stand-in for the SeriesGuide extension API's service: a request carries an episode or a movie
 * (bundle extras "episode" / "movie") and an "entity_id"; the extension answers by publishing an
 * action, which goes back to SeriesGuide as a broadcast.
 */
public abstract class SeriesGuideExtension extends IntentService {

    public static final String ACTION_PUBLISH = "com.battlelancer.seriesguide.api.action.PUBLISH_ACTION";

    public SeriesGuideExtension(String name) {
        super(name);
    }

    protected void onRequest(int episodeIdentifier, Episode episode) {
    }

    protected void onRequest(int movieIdentifier, Movie movie) {
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        int id = intent.getIntExtra("entity_id", 0);
        Bundle episode = intent.getBundleExtra("episode");
        Bundle movie = intent.getBundleExtra("movie");
        if (episode != null) {
            onRequest(id, new Episode(episode));
        } else if (movie != null) {
            onRequest(id, new Movie(movie));
        }
    }

    protected final void publishAction(Action action) {
        Intent intent = new Intent(ACTION_PUBLISH);
        intent.putExtra("title", action.getTitle());
        intent.putExtra("entity_id", action.getEntityIdentifier());
        intent.putExtra("view_intent", action.getViewIntent());
        sendBroadcast(intent);
    }
}
