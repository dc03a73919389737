/*
 * Stores playback progress for recently watched titles in one SQLite table and maps its rows to
 * Recent objects. createTable must have run on the given database before any query or write, and
 * every method uses the caller's open SQLiteDatabase and leaves it open. Writes go through
 * addAndUpdateRecent, which keeps one row per film id, or addAndUpdateRecentEpisode, which keeps
 * one row per episode id; both stamp the row with the current time in seconds. Reads build cursors
 * and pass them to getItemfromCursor for lists or getItemRecent for a single item, and both
 * helpers close the cursor they receive.
 */
package com.meldeto.red.movie.play.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.meldeto.red.movie.play.model.Recent;

import java.util.ArrayList;

/**
 * Static helpers only, with no state of their own; all data lives in the table named by NAME.
 */
public class RecentTable {
    
    /**
     * Table name used by every query, update and delete below; changing it points all of them at a
     * different table without moving any rows.
     */
    public final static String NAME = "table_recent_movie_trakt";
    
    /**
     * Column names shared by createTable, the queries and the ContentValues writes. The Java field
     * name and the SQL name differ, e.g. FilmID is the column "id" and ID is "idp".
     */
    public class Column {
        /**
         * Autoincrement row key; no method here reads it, and rows are found by FilmID or
         * EpisodeID instead.
         */
        public final static String ID = "idp";
        public final static String FilmID = "id";
        public final static String FilmName = "name";
        public final static String FilmYear = "year";
        public final static String FilmThumb = "thumb";
        public final static String FilmCover = "cover";
        public final static String EpisodeID = "episode_id";
        public final static String CurrentEpisode = "episode_pos";
        public final static String CountEpisode = "episode_total";
        /**
         * Playback position stored as TEXT; readers parse it back with Long.valueOf or
         * Long.parseLong, so it must hold a plain integer.
         */
        public final static String CurrentDuration = "position_play";
        public final static String CurrentSeason = "season_pos";
        public final static String Type = "type";
        public final static String CountSeason = "season_total";
        public final static String CountDuration = "duration_play";
        /**
         * Seconds since the epoch, rewritten on every save; the list queries sort on it newest
         * first.
         */
        public final static String TimeStamp = "time_stamp";
        
    }

    /**
     * Meant to run once when the database is created; CREATE TABLE without IF NOT EXISTS fails if
     * the table is already there.
     */
    public static void createTable(SQLiteDatabase db) {
        String CREATE_TABLE_RECENT = "CREATE TABLE " + NAME + "("
                + Column.ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + Column.FilmID + " TEXT,"
                + Column.FilmName + " TEXT,"
                + Column.FilmYear + " TEXT,"
                + Column.FilmCover + " TEXT,"
                + Column.EpisodeID + " TEXT,"
                + Column.CurrentSeason + " INTEGER,"
                + Column.CountSeason + " INTEGER,"
                + Column.CurrentEpisode + " INTEGER,"
                + Column.CountEpisode + " INTEGER,"
                + Column.TimeStamp + " INTEGER,"
                + Column.CurrentDuration + " TEXT,"
                + Column.CountDuration + " TEXT,"
                + Column.Type + " INTEGER,"
                + Column.FilmThumb + " TEXT )";
        db.execSQL(CREATE_TABLE_RECENT);
    }
    
    public static ArrayList<Recent> getAllRecent(SQLiteDatabase db) {
        // Grouping by FilmID folds the per-episode rows written by addAndUpdateRecentEpisode into
        // one entry per film, and ORDER BY TimeStamp DESC puts the most recent first. The select
        // list has to name every column getItemfromCursor reads.
        String sql = "select distinct " + Column.FilmID + ", " + Column.FilmName + ", " +
                Column.FilmThumb + ", " + Column.FilmYear + ", "+ Column.FilmCover + ", " +
                Column.EpisodeID + ", " + Column.CurrentEpisode + ", " + Column.CurrentSeason +", "
                +  Column.CountSeason   + ", " + Column.CountEpisode + ", " + Column.CurrentDuration + ", "
                + Column.CountDuration + ", " + Column.TimeStamp + ", " + Column.Type
                + " from " + NAME +" group by " + Column.FilmID + " ORDER BY " + Column.TimeStamp 
                + " DESC";
        Cursor c = db.rawQuery(sql, null);
        return getItemfromCursor(c);
    }
    
    public static ArrayList<Recent> getAllRecentFromType(int type, SQLiteDatabase db) {
        // Same query as getAllRecent with a filter on Type; the int is concatenated into the SQL
        // text rather than bound.
        String sql = "select distinct " + Column.FilmID + ", " + Column.FilmName + ", " +
                Column.FilmThumb + ", " + Column.FilmYear + ", "+ Column.FilmCover + ", " +
                Column.EpisodeID + ", " + Column.CurrentEpisode + ", " + Column.CurrentSeason +", "
                +  Column.CountSeason   + ", " + Column.CountEpisode + ", " + Column.CurrentDuration + ", "
                + Column.CountDuration + ", " + Column.TimeStamp + ", " + Column.Type
                + " from " + NAME +" where " + Column.Type + " = " + type
                +" group by " + Column.FilmID + " ORDER BY " + Column.TimeStamp 
                + " DESC";
        Cursor c = db.rawQuery(sql, null);
        return getItemfromCursor(c);
    }
    
    public static ArrayList<Recent> getAllRecentFromMovieId(SQLiteDatabase db, String id) {
        // Unlike getAllRecent this returns every row for the film, one per stored episode, with no
        // ORDER BY.
        String sql = "select * from " + NAME + " where " + Column.FilmID + "=?";
        Cursor c = db.rawQuery(sql, new String[]{String.valueOf(id)});
        return getItemfromCursor(c);
    }
    
    /**
     * Reads only the first row of the cursor and returns null when the cursor is null or empty;
     * the cursor is closed in every case.
     */
    public static Recent getItemRecent(Cursor c) {
        Recent m = null;
        if (c != null && c.getCount() > 0) {
            if (c.moveToFirst()) {
                String mMovieId = c.getString(c.getColumnIndex(Column.FilmID));
                String mName = c.getString(c.getColumnIndex(Column.FilmName));
                String mThumb = c.getString(c.getColumnIndex(Column.FilmThumb));
                String mYear = c.getString(c.getColumnIndex(Column.FilmYear));
                String mCover = c.getString(c.getColumnIndex(Column.FilmCover));
                String mEpisodeId = c.getString(c.getColumnIndex(Column.EpisodeID));
                int mCurrentEpisode = c.getInt(c.getColumnIndex(Column.CurrentEpisode));
                int mCountEpisode = c.getInt(c.getColumnIndex(Column.CountEpisode));
                String mCurrentDuration = c.getString(c.getColumnIndex(Column.CurrentDuration));
                int mType = c.getInt(c.getColumnIndex(Column.Type));
                int mCurrentSeason = c.getInt(c.getColumnIndex(Column.CurrentSeason));
                int mCountSeason = c.getInt(c.getColumnIndex(Column.CountSeason));
                String mCountDuration = c.getString(c.getColumnIndex(Column.CountDuration));
                m = new Recent();
                m.setMovieId(mMovieId);
                m.setName(mName);
                m.setThumbnail(mThumb);
                m.setYear(mYear);
                m.setCover(mCover);
                m.setType(mType);
                m.setEpisode_id(mEpisodeId);
                m.setCurrentEpisode(mCurrentEpisode);
                m.setCount_episode(mCountEpisode);
                // The TEXT durations are parsed with Long.valueOf; a stored "90000" becomes
                // 90000L.
                m.setCurrentDuration(Long.valueOf(mCurrentDuration));
                m.setCurrentSeason(mCurrentSeason);
                m.setCount_season(mCountSeason);
                m.setCountDuration(Long.valueOf(mCountDuration));
            }
        }
        if (c != null)
            c.close();
        return m;
    }
    
    /**
     * Never returns null; an empty or null cursor gives an empty list. The cursor is closed.
     */
    public static ArrayList<Recent> getItemfromCursor(Cursor c) {
        ArrayList<Recent> arraylist = new ArrayList<Recent>();
        if (c != null && c.getCount() > 0) {
            if (c.moveToFirst()) {
                do {
                    String mMovieId = c.getString(c.getColumnIndex(Column.FilmID));
                    String mName = c.getString(c.getColumnIndex(Column.FilmName));
                    String mThumb = c.getString(c.getColumnIndex(Column.FilmThumb));
                    String mYear = c.getString(c.getColumnIndex(Column.FilmYear));
                    String mCover = c.getString(c.getColumnIndex(Column.FilmCover));
                    String mEpisodeId = c.getString(c.getColumnIndex(Column.EpisodeID));
                    int mCurrentEpisode = c.getInt(c.getColumnIndex(Column.CurrentEpisode));
                    int mCountEpisode = c.getInt(c.getColumnIndex(Column.CountEpisode));
                    String mCurrentDuration = c.getString(c.getColumnIndex(Column.CurrentDuration));
                    int mType = c.getInt(c.getColumnIndex(Column.Type));
                    int mCurrentSeason = c.getInt(c.getColumnIndex(Column.CurrentSeason));
                    int mCountSeason = c.getInt(c.getColumnIndex(Column.CountSeason));
                    String mCountDuration = c.getString(c.getColumnIndex(Column.CountDuration));
                    Recent m = new Recent();
                    m.setMovieId(mMovieId);
                    m.setName(mName);
                    m.setThumbnail(mThumb);
                    m.setYear(mYear);
                    m.setCover(mCover);
                    m.setType(mType);
                    m.setEpisode_id(mEpisodeId);
                    m.setCurrentEpisode(mCurrentEpisode);
                    m.setCount_episode(mCountEpisode);
                    m.setCurrentDuration(Long.valueOf(mCurrentDuration));
                    m.setCurrentSeason(mCurrentSeason);
                    m.setCount_season(mCountSeason);
                    m.setCountDuration(Long.valueOf(mCountDuration));
                    arraylist.add(m);
                } while (c.moveToNext());
            }
        }
        if (c != null)
            c.close();
        return arraylist;
    }
    
    /**
     * True when at least one row has this film id. String.valueOf turns a null id into the text
     * "null", which is then matched literally.
     */
    public static boolean checkExist(String filmID, SQLiteDatabase db) {
        String sql = "select * from " + NAME + " where " + Column.FilmID + "=?";
        Cursor c = db.rawQuery(sql, new String[]{String.valueOf(filmID)});
        boolean isHas = c.getCount() > 0;
        c.close();
        return isHas;
    }
    
    /**
     * Episode-id counterpart of checkExist; addAndUpdateRecentEpisode uses it to choose between
     * update and insert.
     */
    public static boolean checkExistEpisodeId(String episodeID, SQLiteDatabase db) {
        String sql = "select * from " + NAME + " where " + Column.EpisodeID + "=?";
        Cursor c = db.rawQuery(sql, new String[]{String.valueOf(episodeID)});
        boolean isHas = c.getCount() > 0;
        c.close();
        return isHas;
    }

    /**
     * Returns the first row with this episode id, or null when none exists.
     */
    public static Recent getRecentFromEpisodeID(String episodeID, SQLiteDatabase db) {
        String sql = "select * from " + NAME + " where " + Column.EpisodeID + "=?";
        Cursor c = db.rawQuery(sql, new String[]{String.valueOf(episodeID)});
        return getItemRecent(c);
    }
    
    public static Recent getRecentFromMoviesID(String filmID, SQLiteDatabase db) {
        String sql = "select * from " + NAME + " where " + Column.FilmID + "=?";
        Cursor c = db.rawQuery(sql, new String[]{String.valueOf(filmID)});
        return getItemRecent(c);
    }
    
    /**
     * Type 0 looks a row up by film id alone; any other type also needs the episode id to match.
     * When no row matches, the default "0" is parsed, so the result is 0.
     */
    public static long getCurrentDuration(String filmID, String episodeID, int type, SQLiteDatabase db) {
        Cursor c = null;
        if (type == 0) {
            String sql = "select * from " + NAME + " where " + Column.FilmID + "=?";
            c = db.rawQuery(sql, new String[]{String.valueOf(filmID)});

        } else {
            String sql = "select * from " + NAME + " where " + Column.FilmID + "=?"
                    + " AND " + Column.EpisodeID + "=?";
            c = db.rawQuery(sql, new String[]{String.valueOf(filmID), String.valueOf(episodeID)});
        }
        String currentDuration = "0";
        if (c != null && c.getCount() > 0) {
            if (c.moveToFirst()) {
                currentDuration = c.getString(c.getColumnIndex(Column.CurrentDuration));
            }
        }
        if (c != null)
            c.close();
        return Long.parseLong(currentDuration);
    }
    
    /**
     * Removes every row for the film, including all episode rows stored for a show.
     */
    public static void deleteRecent(String mFilmID, SQLiteDatabase db) {
        db.delete(NAME, Column.FilmID + "=?", new String[]{String.valueOf(mFilmID)});
    }
    
    /**
     * Upsert keyed on film id: if any row has this film id, every such row is overwritten with
     * these values; otherwise one row is inserted. Saving the same film twice therefore leaves a
     * single row carrying the later TimeStamp.
     */
    public static void addAndUpdateRecent(Recent recent, SQLiteDatabase db) {
        ContentValues values = new ContentValues();
        values.put(Column.FilmID, recent.getMovieId());
        values.put(Column.FilmName, recent.getName());
        values.put(Column.FilmYear, recent.getYear());
        values.put(Column.FilmThumb, recent.getThumbnail());
        values.put(Column.FilmCover, recent.getCover());
        values.put(Column.EpisodeID, recent.getEpisode_id());
        values.put(Column.CurrentEpisode, recent.getCurrentEpisode());
        values.put(Column.CountEpisode, recent.getCount_episode());
        values.put(Column.CurrentSeason, recent.getCurrentSeason());
        values.put(Column.CountSeason, recent.getCount_season());
        values.put(Column.CurrentDuration, recent.getCurrentDuration());
        values.put(Column.Type, recent.getType());
        values.put(Column.CountDuration, recent.getCountDuration());
        // Milliseconds divided by 1000 with integer division, e.g. 12,345 ms is stored as 12.
        long timeStamp = System.currentTimeMillis()/1000;
        values.put(Column.TimeStamp, timeStamp);
        if (checkExist(recent.getMovieId(), db)) {
          db.update(NAME,values, Column.FilmID + "=?", new String[]{String.valueOf(recent.getMovieId())});
        } else {
            db.insert(NAME, null, values);
        }
    }
    
    /**
     * Upsert keyed on episode id, so each episode of a show keeps its own row under the same film
     * id, and getAllRecent later folds those rows into one entry per film.
     */
    public static void addAndUpdateRecentEpisode(Recent recent, SQLiteDatabase db) {
        ContentValues values = new ContentValues();
        values.put(Column.FilmID, recent.getMovieId());
        values.put(Column.FilmName, recent.getName());
        values.put(Column.FilmYear, recent.getYear());
        values.put(Column.FilmThumb, recent.getThumbnail());
        values.put(Column.FilmCover, recent.getCover());
        values.put(Column.EpisodeID, recent.getEpisode_id());
        values.put(Column.CurrentEpisode, recent.getCurrentEpisode());
        values.put(Column.CountEpisode, recent.getCount_episode());
        values.put(Column.CurrentDuration, recent.getCurrentDuration());
        values.put(Column.Type, recent.getType());
        values.put(Column.CurrentSeason, recent.getCurrentSeason());
        values.put(Column.CountSeason, recent.getCount_season());
        values.put(Column.CountDuration, recent.getCountDuration());
        long timeStamp = System.currentTimeMillis()/1000;
        values.put(Column.TimeStamp, timeStamp);
        // A match on episode id updates every row that has that id, whatever its film id.
        if (checkExistEpisodeId(recent.getEpisode_id(), db)) {
          db.update(NAME,values, Column.EpisodeID + "=?", new String[]{String.valueOf(recent.getEpisode_id())});
        } else {
            db.insert(NAME, null, values);
        }
    }
    
    
}
