/*
 * Records which movies and which episodes have been watched, as rows of a film id plus optional
 * season and episode numbers in one SQLite table. Movie rows hold only the film id, and episode
 * rows add the season and episode. Both add methods look the entry up first so it is not inserted
 * twice. Lookups and deletes match on film id, and the episode variants add both numbers to the
 * condition; createTable must have run on the caller's database first.
 */
package com.meldeto.red.movie.play.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.meldeto.red.movie.play.model.Watched;

import java.util.ArrayList;

public class WatchedTable {
    
    public final static String NAME = "watched_table";
    
    public class Column {
        public final static String ID = "idp";
        public final static String FilmID = "id";
        /**
         * Null on movie rows, because addWatchedMovies writes only the film id.
         */
        public final static String SeasonNumber = "season_number";
        public final static String EpisodeNumber = "episode_number";
    }

    /**
     * No unique constraint exists, so duplicates are avoided only by the checks in the add
     * methods.
     */
    public static void createTable(SQLiteDatabase db) {
        String CREATE_TABLE_BOOKMARK = "CREATE TABLE " + NAME + "("
                + Column.ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + Column.FilmID + " TEXT,"
                + Column.SeasonNumber + " INTEGER,"
                + Column.EpisodeNumber + " INTEGER )";
        db.execSQL(CREATE_TABLE_BOOKMARK);
    }
    
    /**
     * The season and episode ints are placed in the SQL text; the film id is bound.
     */
    public static boolean isWatchedEpispde(String filmID, int seasonNumber, int episodeNumber,
            SQLiteDatabase db) {
        String sql = "select * from " + NAME + " where " + Column.FilmID + "=?"
                + " AND " + Column.SeasonNumber + "=" + seasonNumber + " AND " + Column.EpisodeNumber
                + "=" + episodeNumber;
        Cursor c = db.rawQuery(sql, new String[]{String.valueOf(filmID)});
        boolean isHas = c.getCount() > 0;
        c.close();
        return isHas;
    }
    
    public static void addWatchedEpisode(String mFilmID, int seasonNumber, int episodeNumber,
            SQLiteDatabase db) {
        // Skips the insert when this film, season and episode is already recorded, so repeated
        // calls leave exactly one row.
        if (!isWatchedEpispde(mFilmID, seasonNumber, episodeNumber, db)) {
            ContentValues values = new ContentValues();
            values.put(Column.FilmID, mFilmID);
            values.put(Column.EpisodeNumber, episodeNumber);
            values.put(Column.SeasonNumber, seasonNumber);
            db.insert(NAME, null, values);
        }
    }
    
    /**
     * Takes no type and returns every row, movie and episode alike.
     */
    public static ArrayList<Watched> getAllItemType(SQLiteDatabase db) {
        String sql = "select * from " + NAME;
        Cursor c = db.rawQuery(sql, null);
        return getItemfromCursor(c);
    }
    
    public static ArrayList<Watched> getItemfromCursor(Cursor c) {
        ArrayList<Watched> arraylist = new ArrayList<Watched>();
        if (c != null && c.getCount() > 0) {
            if (c.moveToFirst()) {
                do {
                    String mID = c.getString(c.getColumnIndex(Column.FilmID));
                    int season_number = c.getInt(c.getColumnIndex(Column.SeasonNumber));
                    // getColumnIndexOrThrow throws if the column is missing; the other two reads
                    // use getColumnIndex.
                    int episode_number = c.getInt(c.getColumnIndexOrThrow(Column.EpisodeNumber));
                    Watched m = new Watched();
                    m.setmFilmId(mID);
                    m.setEpisodeNumber(episode_number);
                    m.setSeasonNumber(season_number);
                    arraylist.add(m);
                } while (c.moveToNext());
            }
        }
        if (c != null)
            c.close();
        return arraylist;
    }
    
    /**
     * Matches any row with this film id, so a show with one watched episode also counts as watched
     * here.
     */
    public static boolean isWatchedMovie(String filmID, SQLiteDatabase db) {
        String sql = "select * from " + NAME + " where " + Column.FilmID + "=?";
        Cursor c = db.rawQuery(sql, new String[]{String.valueOf(filmID)});
        boolean isHas = c.getCount() > 0;
        c.close();
        return isHas;
    }
    
    public static void addWatchedMovies(String mFilmID, SQLiteDatabase db) {
        // Because isWatchedMovie also matches episode rows, no movie row is added for a film that
        // already has episode rows.
        if (!isWatchedMovie(mFilmID, db)) {
            ContentValues values = new ContentValues();
            values.put(Column.FilmID, mFilmID);
            db.insert(NAME, null, values);
        }
    }

    /**
     * Removes only the rows for that season and episode; the two numbers go into the SQL text and
     * the film id is bound.
     */
    public static void deleteWatchedEpisode(String filmID, int seasonNumber, int episodeNumber,SQLiteDatabase db) {
        db.delete(NAME, Column.FilmID + "=? AND " + Column.SeasonNumber + "="
                + seasonNumber + " AND " + Column.EpisodeNumber + "=" + episodeNumber,
                new String[]{String.valueOf(filmID)});
    }
    
    /**
     * Removes every row for the film: the movie row and all of its episode rows.
     */
    public static void deleteWatchedMovies(String filmID, SQLiteDatabase db) {
        db.delete(NAME, Column.FilmID + "=?", new String[]{String.valueOf(filmID)});
    }
}
