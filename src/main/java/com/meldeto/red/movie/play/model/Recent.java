/*
 * Records one entry of viewing history: the title's id, name, year, images, episode id, current
 * and total episode and season counts, playback position and total length, a type code and a
 * selection flag. It is Parcelable, with the same field sequence MediaDataOnePlayer uses minus
 * urlPlay, links and cookie. A parcel written by one class is therefore not laid out for the
 * other's constructor. No value is computed; each getter returns what its setter stored.
 */
package com.meldeto.red.movie.play.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Recent implements Parcelable {
    private String name, cover, episode_id, year, thumbnail, mMovieId;
    private int count_episode, count_season, currentEpisode, currentSeason, type;
    private long currentDuration, countDuration;
    /**
     * isSelected starts false and, unlike Episode's watched flag, is carried through the parcel.
     */
    private boolean isSelected = false;

    public Recent() {

    }

    /**
     * Reads fields in writeToParcel's order, so this list must stay in step with the writes at the
     * end of the class.
     */
    protected Recent(Parcel in) {
        mMovieId = in.readString();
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

    /**
     * Parcel locates this public static final CREATOR field by name when rebuilding a Recent,
     * including arrays through newArray.
     */
    public static final Creator<Recent> CREATOR = new Creator<Recent>() {
        @Override
        public Recent createFromParcel(Parcel source) {
            return new Recent(source);
        }

        @Override
        public Recent[] newArray(int size) {
            return new Recent[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes in the same sequence the Parcel constructor reads. Adding a field means inserting it
     * at the same position on both sides.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mMovieId);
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
    }
}
