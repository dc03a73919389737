package com.meldeto.red.movie.play.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.meldeto.red.movie.play.commons.Constants;

/**
 * One movie or show in a list. Built by hand from list responses, or by Gson straight from
 * search/multi results, where a movie sends title and release_date and a show sends name and
 * first_air_date. thumb and cover hold the raw image paths; the getters add the image base.
 */
public class Movies {
    private long id;
    /**
     * A movie sends "title" and a show sends "name". Either key fills this field.
     */
    @SerializedName(value = "title", alternate = {"name"})
    private String title;
    private String overview;
    @SerializedName(value = "release_date", alternate = {"first_air_date"})
    private String year;
    @SerializedName("poster_path")
    private String thumb;
    @SerializedName("backdrop_path")
    private String cover;
    private String media_type;
    /**
     * No JSON key maps here, so Gson-built rows keep 0. They carry media_type instead.
     */
    private int type;

    public Movies() {
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setOverview(String overview) {
        this.overview = overview;
    }

    public String getOverview() {
        return overview;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    /**
     * Returns the stored path joined onto the poster base, or "" when the path is null or empty;
     * the detail screens only build their own poster when this is empty.
     */
    public String getThumb() {
        // Example: "/p.jpg" becomes THUMB_DEFAULT followed by "/p.jpg".
        return !TextUtils.isEmpty(thumb) ? Constants.THUMB_DEFAULT + thumb : "";
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    /**
     * Same rule as getThumb, with the backdrop base.
     */
    public String getCover() {
        return !TextUtils.isEmpty(cover) ? Constants.COVER_DEFAULT + cover : "";
    }

    /**
     * Takes the full date as given, for example "2015-06-12", or "".
     */
    public void setYear(String year) {
        // Not checked here; getYearSplit is the one that trims it.
        this.year = year;
    }

    public String getYear() {
        return year;
    }

    /**
     * Returns the part before the first "-", so "2015-06-12" gives "2015". Returns "" when the
     * date was never set or is empty.
     */
    public String getYearSplit() {
        if (TextUtils.isEmpty(year)) {
            return "";
        }
        // A value with no "-", such as "2015", comes back whole.
        return year.split("-")[0];
    }

    /**
     * Only filled by Gson from search results: "movie", "tv" or "person". Null for rows built by
     * hand.
     */
    public String getMedia_type() {
        return media_type;
    }
}
