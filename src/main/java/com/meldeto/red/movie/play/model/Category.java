package com.meldeto.red.movie.play.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A genre, or one of the fixed lists the settings screen adds with negative ids. Passed to the
 * category screen through a Parcel; both sides keep the order id, name.
 */
public class Category implements Parcelable {
    /**
     * Negative ids mark the fixed lists, not genres.
     */
    private int id;
    private String name;

    public Category() {
    }

    protected Category(Parcel in) {
        id = in.readInt();
        name = in.readString();
    }

    /**
     * Must stay named CREATOR and public static so Android can find it.
     */
    public static final Creator<Category> CREATOR = new Creator<Category>() {
        @Override
        public Category createFromParcel(Parcel in) {
            return new Category(in);
        }

        @Override
        public Category[] newArray(int size) {
            return new Category[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written as id then name. The Parcel constructor reads in the same order.
        dest.writeInt(id);
        dest.writeString(name);
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
