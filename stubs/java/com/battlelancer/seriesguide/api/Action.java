package com.battlelancer.seriesguide.api;

import android.content.Intent;

/**
 * Stand-in for the SeriesGuide extension API's action: a titled button for one episode or movie
 * that opens its view intent.
 */
public class Action {

    private final String title;
    private final int entityIdentifier;
    private final Intent viewIntent;

    private Action(Builder builder) {
        title = builder.title;
        entityIdentifier = builder.entityIdentifier;
        viewIntent = builder.viewIntent;
    }

    public String getTitle() {
        return title;
    }

    public int getEntityIdentifier() {
        return entityIdentifier;
    }

    public Intent getViewIntent() {
        return viewIntent;
    }

    public static class Builder {
        private final String title;
        private final int entityIdentifier;
        private Intent viewIntent;

        public Builder(String title, int entityIdentifier) {
            this.title = title;
            this.entityIdentifier = entityIdentifier;
        }

        public Builder viewIntent(Intent intent) {
            viewIntent = intent;
            return this;
        }

        public Action build() {
            return new Action(this);
        }
    }
}
