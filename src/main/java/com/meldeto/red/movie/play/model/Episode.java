/*
 * Describes a single episode of a series: its id, numbering, name, overview, date, thumbnail
 * fragment and playback progress. It travels between Android components as a Parcelable.
 * getPercent turns the stored position and total length into a whole-number percentage, and
 * getThumb builds a full image address by prefixing Constants.THUMB_DEFAULT. The watched flag
 * lives only in memory and is not written to the parcel, so a copy rebuilt from a parcel starts
 * with it false.
 */
package com.meldeto.red.movie.play.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.meldeto.red.movie.play.commons.Constants;

public class Episode implements Parcelable {
    private long id;
    private String thumb;
    private String name, overview;
    private String date;
    private int episode_number, season_number;
    private long duration;
    private long currentDuration;
    private boolean isWatched = false;
    private boolean isRecent;

    public Episode() {
    }

    /**
     * Reads the fields in exactly the sequence writeToParcel writes them. A mismatch would shift
     * every later value, so the two methods must change together.
     */
    protected Episode(Parcel in) {
        id = in.readLong();
        episode_number = in.readInt();
        name = in.readString();
        overview = in.readString();
        season_number = in.readInt();
        thumb = in.readString();
        date = in.readString();
        duration = in.readLong();
        currentDuration = in.readLong();
        // The boolean travels as one byte, and any non-zero value reads back as true.
        isRecent = in.readByte() != 0;
    }

    public static final Creator<Episode> CREATOR = new Creator<Episode>() {
        @Override
        public Episode createFromParcel(Parcel in) {
            return new Episode(in);
        }

        @Override
        public Episode[] newArray(int size) {
            return new Episode[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here defines the parcel layout. Appending a field means adding it at the
        // same position in the Parcel constructor.
        dest.writeLong(id);
        dest.writeInt(episode_number);
        dest.writeString(name);
        dest.writeString(overview);
        dest.writeInt(season_number);
        dest.writeString(thumb);
        dest.writeString(date);
        dest.writeLong(duration);
        dest.writeLong(currentDuration);
        dest.writeByte((byte) (isRecent ? 1 : 0));
    }

    public void setWatched(boolean watched) {
        isWatched = watched;
    }

    public boolean isWatched() {
        return isWatched;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getDuration() {
        return duration;
    }

    public void setCurrentDuration(long currentDuration) {
        this.currentDuration = currentDuration;
    }

    /**
     * Returns 0 unless both values are positive, which also avoids dividing by zero. Float
     * division keeps the fraction before scaling: 1500 of 6000 gives 0.25 * 100 = 25. The int cast
     * truncates, so 2999 of 6000 gives 49, and a position past the length, such as 9000 of 6000,
     * gives 150.
     */
    public int getPercent() {
        int result = 0;
        if (currentDuration> 0 && duration > 0 ){
            result = (int) (((float) currentDuration / duration) * 100);
        }
        return result;
    }

    public long getCurrentDuration() {
        return currentDuration;
    }

    public void setRecent(boolean recent) {
        isRecent = recent;
    }

    public boolean isRecent() {
        return isRecent;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setEpisode_number(int episode_number) {
        this.episode_number = episode_number;
    }

    public void setSeason_number(int season_number) {
        this.season_number = season_number;
    }

    public void setOverview(String overview) {
        this.overview = overview;
    }

    public long getId() {
        return id;
    }

    public String getThumb() {
        // Returns the empty string when thumb is null or empty; otherwise it prepends
        // Constants.THUMB_DEFAULT to the stored fragment. setThumb stores only the fragment, so
        // passing getThumb's result back into setThumb would add the prefix twice.
        return !TextUtils.isEmpty(thumb) ? Constants.THUMB_DEFAULT + thumb : "";
    }

    public String getName() {
        return name;
    }

    public int getEpisode_number() {
        return episode_number;
    }

    public int getSeason_number() {
        return season_number;
    }

    public String getOverview() {
        return overview;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
