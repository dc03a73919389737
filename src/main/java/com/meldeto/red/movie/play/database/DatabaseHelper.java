/*
 * SQLite helper for the local "FilmDatabase", covering the watchlist, recently played and watched
 * tables. onCreate builds the three tables through WatchListTable, RecentTable and WatchedTable,
 * and onUpgrade drops the named tables and rebuilds them. The remaining public methods are thin
 * wrappers: each opens a readable or writable database from the helper and hands it, with its
 * arguments, to one static method of those table classes.
 */
package com.meldeto.red.movie.play.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.util.Log;

import com.meldeto.red.movie.play.model.Recent;
import com.meldeto.red.movie.play.model.WatchList;
import com.meldeto.red.movie.play.model.Watched;

import java.util.ArrayList;

public class DatabaseHelper extends SQLiteOpenHelper {

    public static String DB_NAME = "FilmDatabase";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on devices holding an older
     * version.
     */
    public static int DB_Ver = 4;
    private SQLiteDatabase db;
    private Context mContext;
    private String DB_PATH;

    /**
     * This constructor leaves DB_PATH and mContext null, unlike the single-argument one.
     */
    public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    public DatabaseHelper(Context context) {
        super(context, DB_NAME, null, DB_Ver);

        // From API 17 the path is built from the application's data directory, for example dataDir
        // "/data/user/0/pkg" gives "/data/user/0/pkg/databases/"; older versions assemble it from
        // the package name.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
            DB_PATH = context.getApplicationInfo().dataDir + "/databases/";
            Log.e( "dbpath", "dbpath  = " + DB_PATH );
        }
        else
        {
            DB_PATH = "/data/data/" + context.getPackageName() + "/databases/";
        }
        this.mContext = context;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // Called by SQLiteOpenHelper only when the database file does not exist yet, and again
        // from onUpgrade after the drops.
        WatchListTable.createTable(sqLiteDatabase);
        RecentTable.createTable(sqLiteDatabase);
        WatchedTable.createTable(sqLiteDatabase);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // oldVersion and newVersion are not consulted: every upgrade drops the tables named here
        // and recreates the schema, so rows in them are lost.
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS trakt_bookmark");
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS table_recent_movie_trakt");
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS watched_table");
        onCreate(sqLiteDatabase);
    }

    public ArrayList<Recent> getAllRecent(){
        SQLiteDatabase database = this.getReadableDatabase();
        // endTransaction without setTransactionSuccessful rolls back whatever ran inside the
        // block, so these wrapped calls only return results and leave no changes.
        database.beginTransaction();
        ArrayList<Recent> arrayList = RecentTable.getAllRecent(database);
        database.endTransaction();
        return arrayList;
    }

    public void addWatchedEpisode(String mFilmId,int seasonNumber,int episodeNumber){
        WatchedTable.addWatchedEpisode(mFilmId,seasonNumber,episodeNumber,this.getWritableDatabase());
    }

    public void addWatchedMovie(String mFilmId){
        WatchedTable.addWatchedMovies(mFilmId,this.getWritableDatabase());
    }

    public boolean isWatchedMovie(String mFilmId){
        SQLiteDatabase database = this.getReadableDatabase();
        database.beginTransaction();
        boolean isWatchdMovie = WatchedTable.isWatchedMovie(mFilmId,database);
        database.endTransaction();
        return isWatchdMovie;
    }


    public void deleteHistoryEpisode(String mFilmID, int seasonNumber, int episodeNumber) {
        WatchedTable.deleteWatchedEpisode(mFilmID,seasonNumber,episodeNumber,this.getReadableDatabase());
    }


    public void deleteHistoryMovies(String mFilmID) {
        WatchedTable.deleteWatchedMovies(mFilmID,this.getReadableDatabase());
    }

    public boolean isWatchedEpisode(String mFilmId,int season_Number,int episodeNumber){
        SQLiteDatabase database = this.getReadableDatabase();
        database.beginTransaction();
        boolean isWatchedEpisode = WatchedTable.isWatchedEpispde(mFilmId,season_Number,episodeNumber,database);
        database.endTransaction();
        return isWatchedEpisode;
    }

    public ArrayList<Recent> getRecentFromType(int type){
        SQLiteDatabase database = this.getReadableDatabase();
        database.beginTransaction();
        ArrayList<Recent> arrayList = RecentTable.getAllRecentFromType(type,database);
        database.endTransaction();
        return arrayList;
    }

    public boolean isRecent(String mFilmID){
        return RecentTable.checkExist(mFilmID,this.getWritableDatabase());
    }
    public boolean isRecentTV(String episodeId){
        return RecentTable.checkExistEpisodeId(episodeId,this.getWritableDatabase());
    }

    public long getPlayPos(String mViewId,String mResumeId,int type){
        return RecentTable.getCurrentDuration(mViewId,mResumeId,type,this.getReadableDatabase());
    }

    public void addAndUpdateRecent(Recent recent){
        SQLiteDatabase database = this.getWritableDatabase();
        // A type of 0 goes down the movie path; any other value is stored through the episode
        // path.
        if (recent.getType() == 0) {
            RecentTable.addAndUpdateRecent(recent, database);
        }else {
            RecentTable.addAndUpdateRecentEpisode(recent,database);
        }
    }

    public Recent getRecentFromMoviesId(String mMoviesID){
        return RecentTable.getRecentFromMoviesID(mMoviesID,this.getReadableDatabase());
    }
    public Recent getRecentFromEpisodeId(String episodeId){
        return RecentTable.getRecentFromEpisodeID(episodeId,this.getReadableDatabase());
    }

    public ArrayList<Watched> getAllWatched(){
        SQLiteDatabase mdatabase = this.getReadableDatabase();
        return WatchedTable.getAllItemType(mdatabase);
    }

    public ArrayList<WatchList> getAllWatchList(int bookmark_type){
        SQLiteDatabase database = this.getReadableDatabase();
        return WatchListTable.getAllItemType(database,bookmark_type);
    }
    public ArrayList<WatchList> getAllItemWatchlist(){
        SQLiteDatabase database = this.getReadableDatabase();
        return WatchListTable.getAllWatchList(database);
    }

    public boolean isWatchList(String mFilmID,int trakt_type){
        return WatchListTable.checkExits(mFilmID,trakt_type,this.getWritableDatabase());
    }

    public boolean isBookmarkNoTraktType(String mFilmID){
        return WatchListTable.checkExitsNotTraktype(mFilmID,this.getWritableDatabase());
    }
    public boolean isBookmarkSeason(String mFilmID,int season_number){
        return WatchListTable.checkExitsSeason(mFilmID,season_number,this.getWritableDatabase());
    }
    public boolean isBookmarkEpisode(String mFilmID,int season_number,int episode_number){
        return WatchListTable.checkExitsEpisode(mFilmID,season_number,episode_number,this.getWritableDatabase());
    }

    public void addWatchList(WatchList watchList){
        SQLiteDatabase database = this.getWritableDatabase();
        WatchListTable.addWatchList(watchList,database);
    }
    public void addWatchListSeason(WatchList watchList){
        SQLiteDatabase database = this.getWritableDatabase();
        WatchListTable.addBookmarkSeason(watchList,database);
    }
    public void addBookmarkEpisode(WatchList watchList,int episode_number){
        SQLiteDatabase database = this.getWritableDatabase();
        WatchListTable.addBookmarkEpisode(watchList,database);
    }
    public void addWatchList(WatchList watchList,int trakt_type){
        SQLiteDatabase database = this.getWritableDatabase();
        // The watchlist entry is added only when checkExitsNotTraktype finds no row for this movie
        // id, so calling this again with the same id adds nothing.
        if (!WatchListTable.checkExitsNotTraktype(watchList.getmMovieId(),database)){
            WatchListTable.addWatchList(watchList,database);
        }
    }
    public void deleteRecent(String mFilmId){
        SQLiteDatabase database = this.getReadableDatabase();
        RecentTable.deleteRecent(mFilmId,database);
    }
    public void deleteWatchList(String mFilmId,int trakt_type){
        SQLiteDatabase database = this.getReadableDatabase();
        WatchListTable.deleteWatchList(mFilmId,trakt_type,database);
    }
}
