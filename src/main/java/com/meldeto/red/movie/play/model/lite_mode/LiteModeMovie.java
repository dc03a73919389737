package com.meldeto.red.movie.play.model.lite_mode;

/**
 * Plain holder for one lite mode list entry. Values are kept as the server sent them; thumb must
 * already be an absolute URL because it is loaded unchanged.
 */
public class LiteModeMovie {
    /**
     * Ids are kept as the strings the server sent. Nothing here parses them.
     */
    private String id;
    private String title;
    private String themoviedb_id;
    private String thumb;
    private String year;
    /**
     * An int, as the server sent it.
     */
    private int type;

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setThemoviedb_id(String themoviedb_id) {
        this.themoviedb_id = themoviedb_id;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getThumb() {
        return thumb;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getYear() {
        return year;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
