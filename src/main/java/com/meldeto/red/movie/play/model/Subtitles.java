/*
 * Describes one subtitle track: display name, download address, source label, country name, text
 * encoding and a numeric index. It is passed between components as a Parcelable, and toString
 * gives a one-line label for it.
 */
package com.meldeto.red.movie.play.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Subtitles implements Parcelable {
    private String name, url, source, countryName, encoding;
    private int index;

    public Subtitles() {

    }

    /**
     * index sits between countryName and encoding in the stream, matching writeToParcel, so the
     * two methods must be kept in step.
     */
    protected Subtitles(Parcel in) {
        name = in.readString();
        url = in.readString();
        source = in.readString();
        countryName = in.readString();
        index = in.readInt();
        encoding = in.readString();
    }

    public static final Creator<Subtitles> CREATOR = new Creator<Subtitles>() {
        @Override
        public Subtitles createFromParcel(Parcel in) {
            return new Subtitles(in);
        }

        @Override
        public Subtitles[] newArray(int size) {
            return new Subtitles[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(url);
        dest.writeString(source);
        dest.writeString(countryName);
        dest.writeInt(index);
        dest.writeString(encoding);
    }

    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }

    public String getEncoding() {
        return encoding;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    public String getCountryName() {
        return countryName;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public String getSource() {
        return source;
    }

    /**
     * Produces "[country][source] - name". For example, countryName English, source s1 and name
     * Movie.srt give "[English][s1] - Movie.srt". A null field prints as the text null.
     */
    @Override
    public String toString() {
        return "[" + countryName + "]" + "[" + source + "] - " + name;
    }
}
