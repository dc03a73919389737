/*
 * Holds one schedule entry. It pairs a Movies value with a season number, an episode number and a
 * time string, which are filled through setters and read back through getters with no checks or
 * conversion.
 */
package com.meldeto.red.movie.play.model;

public class CalendarData {

    private int episode;
    private int season;
    private Movies movies;
    private String time;

    public void setSeason(int season) {
        this.season = season;
    }

    public void setEpisode(int episode) {
        this.episode = episode;
    }

    public void setMovies(Movies movies) {
        this.movies = movies;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getEpisode() {
        return episode;
    }

    public int getSeason() {
        return season;
    }

    public Movies getMovies() {
        return movies;
    }

    public String getTime() {
        return time;
    }
}
