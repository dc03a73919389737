package com.battlelancer.seriesguide.api;

import android.os.Bundle;

/**
 * Stand-in for the SeriesGuide extension API's episode: the fields of a request bundle.
 */
public class Episode {

    private final Bundle bundle;

    Episode(Bundle bundle) {
        this.bundle = bundle;
    }

    public Integer getSeason() {
        return bundle.getInt("season");
    }

    public Integer getNumber() {
        return bundle.getInt("number");
    }

    public Integer getTvdbId() {
        return bundle.getInt("tvdbid");
    }

    public Integer getShowTvdbId() {
        return bundle.getInt("showTvdbId");
    }

    public String getShowTitle() {
        return bundle.getString("showTitle");
    }
}
