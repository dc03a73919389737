package com.meldeto.red.movie.play.model;

/**
 * One watchlist row. Gson writes and reads the backup file straight from these fields, so
 * renaming a field changes that file's format. thumb and cover are stored as full URLs and
 * returned unchanged.
 */
public class WatchList {
    /**
     * The field name, m prefix included, is the key in the backup file.
     */
    private String mMovieId;
    private String name, year, info, thumb, cover;
    /**
     * Field names are backup keys, so renaming one changes the file format.
     */
    private int tmdb_type, trakt_type;
    /**
     * Left at 0 unless set. A movie or show row has no season or episode.
     */
    private int season_number, episode_number;

    public WatchList() {
    }

    public void setmMovieId(String mMovieId) {
        this.mMovieId = mMovieId;
    }

    public String getmMovieId() {
        return mMovieId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getYear() {
        return year;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getInfo() {
        return info;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getThumb() {
        return thumb;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getCover() {
        return cover;
    }

    /**
     * 0 for a movie, 1 for a show.
     */
    public void setTmdb_type(int tmdb_type) {
        this.tmdb_type = tmdb_type;
    }

    public int getTmdb_type() {
        return tmdb_type;
    }

    /**
     * One of Constants.TRAKT_MOVIE, TRAKT_TVSHOW, TRAKT_SEASON or TRAKT_EPISODE.
     */
    public void setTrakt_type(int trakt_type) {
        this.trakt_type = trakt_type;
    }

    public int getTrakt_type() {
        return trakt_type;
    }

    public void setSeason_number(int season_number) {
        this.season_number = season_number;
    }

    public int getSeason_number() {
        return season_number;
    }

    public void setEpisode_number(int episode_number) {
        this.episode_number = episode_number;
    }

    public int getEpisode_number() {
        return episode_number;
    }
}
