package com.meldeto.red.movie.play.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.meldeto.red.movie.play.commons.Constants;

/**
 * One season of a show, passed between screens through a Parcel; writeToParcel and the Parcel
 * constructor must keep the same field order.
 */
public class Season implements Parcelable {
    private long id;
    private String name;
    private int number;
    private String year;
    /**
     * Starts as "" so that getThumb gives "" for a Season that was never given a thumb.
     */
    private String thumb = "";

    public Season() {
    }

    /**
     * Reads in the exact order writeToParcel writes.
     */
    protected Season(Parcel in) {
        id = in.readLong();
        name = in.readString();
        number = in.readInt();
        year = in.readString();
        // May read back null. getThumb still returns "" for null.
        thumb = in.readString();
    }

    public static final Creator<Season> CREATOR = new Creator<Season>() {
        @Override
        public Season createFromParcel(Parcel in) {
            return new Season(in);
        }

        @Override
        public Season[] newArray(int size) {
            return new Season[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(name);
        // number is an int and sits between the two strings. The Parcel constructor must read it
        // in the same slot.
        dest.writeInt(number);
        dest.writeString(year);
        dest.writeString(thumb);
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public int getNumber() {
        return number;
    }

    /**
     * Takes the full air date as given; getYear returns it unchanged.
     */
    public void setYear(String year) {
        this.year = year;
    }

    public String getYear() {
        return year;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    /**
     * Returns the stored path joined onto the poster base, or "" when no path was set.
     */
    public String getThumb() {
        return !TextUtils.isEmpty(thumb) ? Constants.THUMB_DEFAULT + thumb : "";
    }
}
