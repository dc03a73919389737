/*
 * Pairs a film id string with a season and an episode number to mark one episode as watched.
 * Values are stored and returned unchanged, with no range checks and no Parcelable support.
 */
package com.meldeto.red.movie.play.model;

public class Watched {
    private int episodeNumber;
    private String mFilmId;
    private int seasonNumber;

    public void setEpisodeNumber(int episodeNumber) {
        this.episodeNumber = episodeNumber;
    }

    public void setmFilmId(String mFilmId) {
        this.mFilmId = mFilmId;
    }

    public void setSeasonNumber(int seasonNumber) {
        this.seasonNumber = seasonNumber;
    }

    public int getEpisodeNumber() {
        return episodeNumber;
    }

    public int getSeasonNumber() {
        return seasonNumber;
    }

    public String getmFilmId() {
        return mFilmId;
    }
}
