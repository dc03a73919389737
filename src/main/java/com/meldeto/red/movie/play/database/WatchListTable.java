/*
 * Stores watch-list bookmarks for movies, shows, seasons and episodes in one SQLite table and
 * tells them apart by the trakt type column. Each writer copies fields from a WatchList into
 * ContentValues and inserts a row. addWatchList checks checkExits first, so a film id and trakt
 * type pair is stored at most once; the season and episode writers insert without a check, and
 * checkExitsSeason and checkExitsEpisode report whether such rows exist. The readers share
 * getItemfromCursor and the checks share checkCursor, and both close the cursor they receive;
 * createTable must have run on the caller's database first.
 */
package com.meldeto.red.movie.play.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.meldeto.red.movie.play.commons.Constants;
import com.meldeto.red.movie.play.model.WatchList;

import java.util.ArrayList;

/**
 * Static helpers only; the caller owns the SQLiteDatabase passed in and keeps it open.
 */
public class WatchListTable {
    
    public final static String NAME = "trakt_bookmark";
    public class Column {
        public final static String ID = "idp";
        public final static String FilmID = "id";
        public final static String FilmName = "name";
        public final static String FilmYear = "year";
        public final static String FilmInfo = "info";
        public final static String FilmThumb = "img_215_311";
        public final static String FilmCover = "cover";
        public final static String Season_number = "season_number";
        public final static String Episode_number = "episode_number";
        /**
         * Bookmark kind, one of the Constants TRAKT_ values; rows with the same film id but
         * different kinds can exist side by side.
         */
        public final static String Trakt_type = "trakt_type";
        /**
         * Media type copied from the WatchList; addWatchList treats 0 as a movie and any other
         * value as a show.
         */
        public final static String Tmdb_type = "type";
        
    }

    /**
     * The season and episode columns are filled only by addBookmarkSeason and addBookmarkEpisode;
     * movie and show rows leave them null.
     */
    public static void createTable(SQLiteDatabase db) {
        String CREATE_TABLE_BOOKMARK = "CREATE TABLE " + NAME + "("
                + Column.ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + Column.FilmID + " TEXT,"
                + Column.FilmName + " TEXT,"
                + Column.FilmYear + " TEXT,"
                + Column.FilmInfo + " TEXT,"
                + Column.FilmCover + " TEXT,"
                + Column.Season_number + " INTEGER,"
                + Column.Episode_number + " INTEGER,"
                + Column.Trakt_type + " INTEGER,"
                + Column.Tmdb_type + " INTEGER,"
                + Column.FilmThumb + " TEXT )";
        db.execSQL(CREATE_TABLE_BOOKMARK);
    }
    
    public static ArrayList<WatchList> getAllWatchList(SQLiteDatabase db) {
        // Returns rows of every trakt type, with no ORDER BY.
        String sql = "select * from " + NAME ;
        Cursor c = db.rawQuery(sql, null);
        return getItemfromCursor(c);
    }
    
    public static ArrayList<WatchList> getAllItemType(SQLiteDatabase db, int type) {
        // Filters on the Tmdb_type column, not the trakt type, so a show's season and episode
        // bookmarks come back along with the show row.
        String sql = "select * from " + NAME + " where " + Column.Tmdb_type + "=" + type;
        Cursor c = db.rawQuery(sql, null);
        return getItemfromCursor(c);
    }
    
    public static ArrayList<WatchList> getItemfromCursor(Cursor c) {
        ArrayList<WatchList> arraylist = new ArrayList<WatchList>();
        if (c != null && c.getCount() > 0) {
            if (c.moveToFirst()) {
                do {
                    String mMovieId = c.getString(c.getColumnIndex(Column.FilmID));
                    String mName = c.getString(c.getColumnIndex(Column.FilmName));
                    String mThumb = c.getString(c.getColumnIndex(Column.FilmThumb));
                    String mYear = c.getString(c.getColumnIndex(Column.FilmYear));
                    String mInfo = c.getString(c.getColumnIndex(Column.FilmInfo));
                    String mCover = c.getString(c.getColumnIndex(Column.FilmCover));
                    // getColumnIndexOrThrow throws IllegalArgumentException if the column is
                    // missing, where getColumnIndex on the other reads gives -1.
                    int season_number = c.getInt(c.getColumnIndexOrThrow(Column.Season_number));
                    int episode_number = c.getInt(c.getColumnIndexOrThrow(Column.Episode_number));
                    int mTypeTmdb = c.getInt(c.getColumnIndex(Column.Tmdb_type));
                    int mTypeTrakt = c.getInt(c.getColumnIndex(Column.Trakt_type));
                    WatchList m = new WatchList();
                    m.setmMovieId(mMovieId);
                    m.setName(mName);
                    m.setThumb(mThumb);
                    m.setYear(mYear);
                    m.setInfo(mInfo);
                    m.setCover(mCover);
                    m.setSeason_number(season_number);
                    m.setEpisode_number(episode_number);
                    m.setTmdb_type(mTypeTmdb);
                    m.setTrakt_type(mTypeTrakt);
                    arraylist.add(m);
                } while (c.moveToNext());
            }
        }
        if (c != null)
            c.close();
        return arraylist;
    }
    
    /**
     * Matches any row for the film whatever its trakt type, so a season bookmark alone makes this
     * true.
     */
    public static boolean checkExitsNotTraktype(String filmID, SQLiteDatabase db) {
        String sql = "select * from " + NAME + " where " + Column.FilmID + "=?";
        return checkCursor(db.rawQuery(sql, new String[]{String.valueOf(filmID)}));
    }
    
    /**
     * trakt_type is placed in the SQL text; only the film id is bound.
     */
    public static boolean checkExits(String filmID, int trakt_type, SQLiteDatabase db) {
        String sql = "select * from " + NAME + " where " + Column.FilmID + "=?"
                + " AND " + Column.Trakt_type + "=" + trakt_type;
        return checkCursor(db.rawQuery(sql, new String[]{String.valueOf(filmID)}));
    }
    
    /**
     * Only TRAKT_SEASON rows count, so an episode bookmark from the same season does not make this
     * true.
     */
    public static boolean checkExitsSeason(String filmID, int season_number, SQLiteDatabase db) {
        String sql = "select * from " + NAME + " where " + Column.FilmID + "=?"
                + " AND " + Column.Season_number + "=" + season_number + " AND " + Column.Trakt_type 
                + "=" + Constants.TRAKT_SEASON;
        return checkCursor(db.rawQuery(sql, new String[]{String.valueOf(filmID)}));
    }
    
    public static boolean checkExitsEpisode(String filmID, int season_number, int episode_number, SQLiteDatabase db) {
        String sql = "select * from " + NAME + " where " + Column.FilmID + "=?"
                + " AND " + Column.Season_number + "=" + season_number 
                + " AND " + Column.Episode_number + "=" + episode_number + " AND " + Column.Trakt_type 
                + "=" + Constants.TRAKT_EPISODE;
        return checkCursor(db.rawQuery(sql, new String[]{String.valueOf(filmID)}));
    }
    
    /**
     * Closes the cursor after counting its rows, so callers must not use it afterwards.
     */
    public static boolean checkCursor(Cursor c) {
        boolean isHas = c.getCount() > 0;
        c.close();
        return isHas;
    }

    /**
     * Deletes every row for the film with that trakt type; for TRAKT_SEASON this removes all of
     * the film's season bookmarks at once.
     */
    public static void deleteWatchList(String mFilmID, int trakt_type, SQLiteDatabase db) {
        db.delete(NAME, Column.FilmID + "=?"
                + " AND " + Column.Trakt_type + "=" + trakt_type, new String[]{String.valueOf(mFilmID)});
    }
    
    /**
     * Example: a WatchList with tmdb type 1 becomes a TRAKT_TVSHOW row, and a second call with the
     * same film id inserts nothing.
     */
    public static void addWatchList(WatchList watchList, SQLiteDatabase db) {
        int traktType = Constants.TRAKT_MOVIE;
        // tmdb type 0 is a movie, anything else a tv show
        if (watchList.getTmdb_type() == 0) {
            traktType = Constants.TRAKT_MOVIE;
        } else {
            traktType = Constants.TRAKT_TVSHOW;
        }
        // Season and episode numbers are not written here, so these rows keep null in those
        // columns.
        if (!checkExits(watchList.getmMovieId(), traktType, db)) {
            ContentValues values = new ContentValues();
            values.put(Column.FilmID, watchList.getmMovieId());
            values.put(Column.FilmName, watchList.getName());
            values.put(Column.FilmYear, watchList.getYear());
            values.put(Column.FilmInfo, watchList.getInfo());
            values.put(Column.FilmThumb, watchList.getThumb());
            values.put(Column.FilmCover, watchList.getCover());
            values.put(Column.Tmdb_type, watchList.getTmdb_type());
            values.put(Column.Trakt_type, traktType);
            db.insert(NAME, null, values);
        }
    }
    
    /**
     * Inserts on every call, so repeated calls give duplicate rows; checkExitsSeason reports
     * whether a matching row already exists.
     */
    public static void addBookmarkSeason(WatchList watchList, SQLiteDatabase db) {
        ContentValues values = new ContentValues();
        values.put(Column.FilmID, watchList.getmMovieId());
        values.put(Column.FilmName, watchList.getName());
        values.put(Column.FilmYear, watchList.getYear());
        values.put(Column.FilmInfo, watchList.getInfo());
        values.put(Column.FilmThumb, watchList.getThumb());
        values.put(Column.FilmCover, watchList.getCover());
        values.put(Column.Season_number, watchList.getSeason_number());
        values.put(Column.Trakt_type, Constants.TRAKT_SEASON);
        values.put(Column.Tmdb_type, watchList.getTmdb_type());
        db.insert(NAME, null, values);
    }
    
    /**
     * Inserts on every call, like addBookmarkSeason; checkExitsEpisode is the matching lookup by
     * film, season and episode.
     */
    public static void addBookmarkEpisode(WatchList watchList, SQLiteDatabase db) {
        ContentValues values = new ContentValues();
        values.put(Column.FilmID, watchList.getmMovieId());
        values.put(Column.FilmName, watchList.getName());
        values.put(Column.FilmYear, watchList.getYear());
        values.put(Column.FilmInfo, watchList.getInfo());
        values.put(Column.FilmThumb, watchList.getThumb());
        values.put(Column.FilmCover, watchList.getCover());
        values.put(Column.Season_number, watchList.getSeason_number());
        values.put(Column.Episode_number, watchList.getEpisode_number());
        values.put(Column.Trakt_type, Constants.TRAKT_EPISODE);
        values.put(Column.Tmdb_type, watchList.getTmdb_type());
        db.insert(NAME, null, values);
    }
}
