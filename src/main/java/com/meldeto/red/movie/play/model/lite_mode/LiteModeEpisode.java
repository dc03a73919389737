/*
 * Mutable holder for one episode entry of the lite-mode listing, with one plain getter and one
 * plain setter per field and no logic between them.
 */
package com.meldeto.red.movie.play.model.lite_mode;

public class LiteModeEpisode {
    /**
     * Every field, numbers included, is kept as a String exactly as set, so nothing here parses,
     * range-checks or null-checks a value; each field stays null until its setter runs.
     */
    private String episode_name;
    private String episode_number;
    private String id;
    private String movie_id;
    private String season_number;

    public void setEpisode_number(String episode_number) {
        this.episode_number = episode_number;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setSeason_number(String season_number) {
        this.season_number = season_number;
    }

    public void setEpisode_name(String episode_name) {
        this.episode_name = episode_name;
    }

    public void setMovie_id(String movie_id) {
        this.movie_id = movie_id;
    }


    public String getId() {
        return id;
    }

    public String getEpisode_number() {
        return episode_number;
    }

    public String getSeason_number() {
        return season_number;
    }

    public String getEpisode_name() {
        return episode_name;
    }

    public String getMovie_id() {
        return movie_id;
    }
}
