package com.battlelancer.seriesguide.api;

import android.os.Bundle;

/**
 * Stand-in for the SeriesGuide extension API's movie: the fields of a request bundle.
 */
public class Movie {

    private final Bundle bundle;

    Movie(Bundle bundle) {
        this.bundle = bundle;
    }

    public String getTitle() {
        return bundle.getString("title");
    }

    public Integer getTmdbId() {
        return bundle.getInt("tmdbid");
    }
}
