package com.meldeto.red.movie.play.model;

/**
 * One collection entry of the stored collection config, filled only by Gson from the "info"
 * array. type "themoviedb" means list_id is a TMDB list; any other type is a Trakt list of the
 * user in id.
 */
public class ChoiceCate {
    /**
     * Gson fills these by field name from the JSON keys, so renaming a field leaves it empty.
     */
    private String id;
    private long list_id;
    private String type;
    private String name;

    public String getId() {
        return id;
    }

    public long getList_id() {
        return list_id;
    }

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }
}
