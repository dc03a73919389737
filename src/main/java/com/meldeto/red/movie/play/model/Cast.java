package com.meldeto.red.movie.play.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.meldeto.red.movie.play.commons.Constants;

/**
 * One cast or crew member of a title, passed to the cast screen through a Parcel;
 * writeToParcel and the Parcel constructor must keep the same field order.
 */
public class Cast implements Parcelable {
    /**
     * Field order here does not matter. The Parcel order is set by writeToParcel and the Parcel
     * constructor.
     */
    private String character, name, credit_id;
    private long person_id;
    private String image;

    public Cast() {
    }

    /**
     * Reads in the exact order writeToParcel writes.
     */
    protected Cast(Parcel in) {
        character = in.readString();
        name = in.readString();
        credit_id = in.readString();
        // person_id is read as a long because writeToParcel writes a long in that slot.
        person_id = in.readLong();
        image = in.readString();
    }

    /**
     * Android finds this field by its name CREATOR when unparcelling, so it must keep that name
     * and stay public static.
     */
    public static final Creator<Cast> CREATOR = new Creator<Cast>() {
        @Override
        public Cast createFromParcel(Parcel in) {
            return new Cast(in);
        }

        @Override
        public Cast[] newArray(int size) {
            return new Cast[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 means the Parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(character);
        dest.writeString(name);
        dest.writeString(credit_id);
        dest.writeLong(person_id);
        dest.writeString(image);
    }

    public void setCharacter(String character) {
        this.character = character;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setCredit_id(String credit_id) {
        this.credit_id = credit_id;
    }

    public void setPerson_id(long person_id) {
        this.person_id = person_id;
    }

    public long getPerson_id() {
        return person_id;
    }

    public void setImage(String image) {
        this.image = image;
    }

    /**
     * Returns the stored profile path joined onto the profile image base, or "" when no path was
     * set.
     */
    public String getImage() {
        // Example: a stored "/abc.jpg" becomes PROFILE_DEFAULT followed by "/abc.jpg". Null and ""
        // both give "".
        return !TextUtils.isEmpty(image) ? Constants.PROFILE_DEFAULT + image : "";
    }
}
