/*
 * Describes one playable source for a title: host, address, quality, size text, several label
 * strings, two colour values, a numeric size, the owning title's id and a type code. It is
 * Parcelable, and the Parcel constructor and writeToParcel walk all sixteen fields in one shared
 * order. Most string fields start as the empty string rather than null, so an unset label adds
 * nothing when toString concatenates it. host, url, quality and sortData start null.
 */
package com.meldeto.red.movie.play.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class Link implements Parcelable {
    private String host, url;
    /**
     * size is the text that toString shows, while realSize is a separate number set through its
     * own setter. Neither value is derived from the other here.
     */
    private String size = "";
    private String quality;
    private int colorCode;
    private String source_label = "";
    private String sortData;
    private String thirdparty = "";
    private String videoType = "";
    private String audioCodec = "";
    private String infoTwo = "";
    private String cookie = "";
    private int colorTwo;
    private double realSize;
    private long mMovieId;
    private int mType;

    public Link() {

    }

    /**
     * Reads in the same order writeToParcel writes. sortData comes after infoTwo in the stream
     * even though it is declared earlier, so any reordering must be done on both sides together.
     */
    protected Link(Parcel in) {
        host = in.readString();
        url = in.readString();
        size = in.readString();
        quality = in.readString();
        colorCode = in.readInt();
        source_label = in.readString();
        thirdparty = in.readString();
        videoType = in.readString();
        audioCodec = in.readString();
        infoTwo = in.readString();
        sortData = in.readString();
        cookie = in.readString();
        colorTwo = in.readInt();
        realSize = in.readDouble();
        mMovieId = in.readLong();
        mType = in.readInt();
    }

    public static final Creator<Link> CREATOR = new Creator<Link>() {
        @Override
        public Link createFromParcel(Parcel in) {
            return new Link(in);
        }

        @Override
        public Link[] newArray(int size) {
            return new Link[size];
        }
    };
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(host);
        dest.writeString(url);
        dest.writeString(size);
        dest.writeString(quality);
        dest.writeInt(colorCode);
        dest.writeString(source_label);
        dest.writeString(thirdparty);
        dest.writeString(videoType);
        dest.writeString(audioCodec);
        dest.writeString(infoTwo);
        dest.writeString(sortData);
        dest.writeString(cookie);
        dest.writeInt(colorTwo);
        dest.writeDouble(realSize);
        dest.writeLong(mMovieId);
        dest.writeInt(mType);
    }

    public long getmMovieId() {
        return mMovieId;
    }

    public void setmMovieId(long mMovieId) {
        this.mMovieId = mMovieId;
    }

    public void setmType(int mType) {
        this.mType = mType;
    }

    public int getmType() {
        return mType;
    }

    public void setSource_label(String source_label) {
        this.source_label = source_label;
    }

    public String getSource_label() {
        return source_label;
    }

    public String getAudioCodec() {
        return audioCodec;
    }

    public void setRealSize(double realSize) {
        this.realSize = realSize;
    }

    public double getRealSize() {
        return realSize;
    }

    public void setAudioCodec(String audioCodec) {
        this.audioCodec = audioCodec;
    }

    public void setThirdparty(String thirdparty) {
        this.thirdparty = thirdparty;
    }

    public void setVideoType(String videoType) {
        this.videoType = videoType;
    }

    public String getThirdparty() {
        return thirdparty;
    }

    public String getVideoType() {
        return videoType;
    }

    public String getCookie() {
        return cookie;
    }

    public void setColorTwo(int colorTwo) {
        this.colorTwo = colorTwo;
    }

    public int getColorTwo() {
        return colorTwo;
    }

    public void setCookie(String cookie) {
        this.cookie = cookie;
    }

    public void setInfoTwo(String infoTwo) {
        this.infoTwo = infoTwo;
    }

    public String getInfoTwo() {
        return infoTwo;
    }

    public void setQuality(String quality) {
        this.quality = quality;
    }

    public void setColorCode(int colorCode) {
        this.colorCode = colorCode;
    }

    public int getColorCode() {
        return colorCode;
    }

    public String getQuality() {
        return quality;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getUrl() {
        return url;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getSize() {
        return size;
    }

    public String getHost() {
        return host;
    }

    /**
     * Builds a label from quality, source_label and the host in brackets, then appends videoType
     * and audioCodec with no separator. A non-empty thirdparty adds "[thirdparty]", and a
     * non-empty size adds " - size" at the end. For example, quality 720p, empty source_label,
     * host srv and size 1 GB give "720p  - [ srv ] - 1 GB", with a double space where the label
     * would be.
     */
    @Override
    public String toString() {
        String s = "";
        if (!TextUtils.isEmpty(size)) {
            s = " - " + size;
        }
        if (!TextUtils.isEmpty(thirdparty))
            return quality + " " + source_label + " - [ " + host + " ]" + videoType + audioCodec + "[" + thirdparty + "]" + s;
        return quality + " " + source_label + " - [ " + host + " ]" + videoType + audioCodec + s;
    }

    public void setSortData(String sortData) {
        this.sortData = sortData;
    }

    public String getSortData() {
        return sortData;
    }
}
