/*
 * Bundles what a player screen needs for one title: id and display strings, the address to play, a
 * list of Link sources, a cookie, episode and season counters, playback position and total length,
 * a type code and a selection flag. It crosses component boundaries as a Parcelable. Because the
 * Link list is nested through Link.CREATOR, Link's own parcel layout becomes part of this one. The
 * fields mirror Recent's, with urlPlay, links and cookie added.
 */
package com.meldeto.red.movie.play.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class MediaDataOnePlayer implements Parcelable {
    /**
     * mMovieId is a String here, while Link keeps its own mMovieId as a long, so comparing the two
     * means converting one side.
     */
    private String name, cover, episode_id, year, thumbnail, mMovieId, cookie;
    private String urlPlay;
    private ArrayList<Link> links;
    private int count_episode, count_season, currentEpisode, currentSeason , type;
    private long currentDuration, countDuration;
    private boolean isSelected = false;
    /**
     * Field order must match writeToParcel exactly: urlPlay is second, and the Link list comes
     * just before cookie, which is last.
     */
    protected MediaDataOnePlayer(Parcel in) {
        mMovieId = in.readString();
        urlPlay = in.readString();
        name = in.readString();
        year = in.readString();
        cover = in.readString();
        episode_id = in.readString();
        currentEpisode = in.readInt();
        count_episode = in.readInt();
        currentDuration = in.readLong();
        thumbnail = in.readString();
        type = in.readInt();
        currentSeason = in.readInt();
        count_season = in.readInt();
        countDuration = in.readLong();
        // Any non-zero byte reads back as true; writeToParcel stores 1 or 0.
        isSelected = in.readByte() != 0;
        // createTypedArrayList rebuilds each Link through Link.CREATOR. A list written as null by
        // writeTypedList comes back as null rather than as an empty list.
        links = in.createTypedArrayList(Link.CREATOR);
        cookie = in.readString();
    }

    public static final Creator<MediaDataOnePlayer> CREATOR = new Creator<MediaDataOnePlayer>() {
        @Override
        public MediaDataOnePlayer createFromParcel(Parcel in) {
            return new MediaDataOnePlayer(in);
        }

        @Override
        public MediaDataOnePlayer[] newArray(int size) {
            return new MediaDataOnePlayer[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mMovieId);
        dest.writeString(urlPlay);
        dest.writeString(name);
        dest.writeString(year);
        dest.writeString(cover);
        dest.writeString(episode_id);
        dest.writeInt(currentEpisode);
        dest.writeInt(count_episode);
        dest.writeLong(currentDuration);
        dest.writeString(thumbnail);
        dest.writeInt(type);
        dest.writeInt(currentSeason);
        dest.writeInt(count_season);
        dest.writeLong(countDuration);
        dest.writeByte((byte) (isSelected ? 1 : 0));
        // writeTypedList writes the list size and then each Link through its own writeToParcel, so
        // cookie follows the whole list in the stream.
        dest.writeTypedList(links);
        dest.writeString(cookie);
    }
    public MediaDataOnePlayer() {

    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setCurrentDuration(long currentDuration) {
        this.currentDuration = currentDuration;
    }

    public void setCount_episode(int count_episode) {
        this.count_episode = count_episode;
    }

    public void setCount_season(int count_season) {
        this.count_season = count_season;
    }

    public void setCountDuration(long countDuration) {
        this.countDuration = countDuration;
    }

    public void setCurrentEpisode(int currentEpisode) {
        this.currentEpisode = currentEpisode;
    }

    public void setCurrentSeason(int currentSeason) {
        this.currentSeason = currentSeason;
    }

    public int getCurrentSeason() {
        return currentSeason;
    }

    public int getCount_episode() {
        return count_episode;
    }

    public int getCount_season() {
        return count_season;
    }

    public void setCookie(String cookie) {
        this.cookie = cookie;
    }

    public String getCookie() {
        return cookie;
    }

    public void setUrlPlay(String urlPlay) {
        this.urlPlay = urlPlay;
    }

    /**
     * Stores the caller's list object itself. Later changes to that list show through getLinks,
     * and getLinks hands out that same object.
     */
    public void setLinks(ArrayList<Link> links) {
        this.links = links;
    }

    public ArrayList<Link> getLinks() {
        return links;
    }

    public String getUrlPlay() {
        return urlPlay;
    }

    public int getCurrentEpisode() {
        return currentEpisode;
    }

    public long getCountDuration() {
        return countDuration;
    }

    public long getCurrentDuration() {
        return currentDuration;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setMovieId(String mMovieId) {
        this.mMovieId = mMovieId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setEpisode_id(String episode_id) {
        this.episode_id = episode_id;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getMovieId() {
        return mMovieId;
    }

    public String getName() {
        return name;
    }

    public String getYear() {
        return year;
    }

    public String getCover() {
        return cover;
    }

    public String getEpisode_id() {
        return episode_id;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public int getType() {
        return type;
    }
}
