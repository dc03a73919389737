/*
 * Exercises DatabaseHelper's watch list, recent playback and watched history through its public
 * methods on Robolectric's application context. setUp opens a new helper before each test and
 * tearDown closes it. The tests expect every test to start with no rows, since sizes such as
 * getAllItemWatchlist().size() are compared to exact counts. The watchList and recent builders
 * fill only the fields these rules depend on, with a fixed total duration for recents.
 */
package com.meldeto.red.movie.play.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.meldeto.red.movie.play.commons.Constants;
import com.meldeto.red.movie.play.model.Recent;
import com.meldeto.red.movie.play.model.WatchList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * Watch list, recent-playback and watched rules of DatabaseHelper, run against its SQLite file.
 */
@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

    private DatabaseHelper db;

    @Before
    public void setUp() {
        db = new DatabaseHelper(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        db.close();
    }

    @Test
    public void addWatchListDerivesTraktTypeFromTmdbType() {
        // Tmdb type 0 must be filed under TRAKT_MOVIE and type 1 under TRAKT_TVSHOW, never both,
        // so a lookup with the other Trakt type misses.
        db.addWatchList(watchList("10", 0));
        db.addWatchList(watchList("20", 1));

        assertTrue(db.isWatchList("10", Constants.TRAKT_MOVIE));
        assertFalse(db.isWatchList("10", Constants.TRAKT_TVSHOW));
        assertTrue(db.isWatchList("20", Constants.TRAKT_TVSHOW));
        assertFalse(db.isWatchList("20", Constants.TRAKT_MOVIE));
    }

    @Test
    public void addWatchListTwiceKeepsOneRow() {
        // The same id and type added twice must leave a single row.
        db.addWatchList(watchList("10", 0));
        db.addWatchList(watchList("10", 0));

        assertEquals(1, db.getAllItemWatchlist().size());
    }

    @Test
    public void getAllWatchListReturnsOnlyThatTmdbType() {
        db.addWatchList(watchList("10", 0));
        db.addWatchList(watchList("20", 1));

        // getAllWatchList filters by tmdb type, so asking for 1 returns only the show 20.
        List<WatchList> shows = db.getAllWatchList(1);
        assertEquals(1, shows.size());
        assertEquals("20", shows.get(0).getmMovieId());
    }

    @Test
    public void deleteWatchListRemovesTheEntry() {
        db.addWatchList(watchList("10", 0));

        db.deleteWatchList("10", Constants.TRAKT_MOVIE);

        assertFalse(db.isWatchList("10", Constants.TRAKT_MOVIE));
        assertTrue(db.getAllItemWatchlist().isEmpty());
    }

    @Test
    public void movieRecentIsInsertedThenUpdatedInPlace() {
        // A movie recent has type 0 and no episode id; getPlayPos finds it with an empty episode
        // id and type 0 and returns the saved 1500.
        db.addAndUpdateRecent(recent("30", 0, null, 1500));
        assertEquals(1500, db.getPlayPos("30", "", 0));

        // Saving the same movie again overwrites its row: one row for 30 remains and its position
        // becomes 4200.
        db.addAndUpdateRecent(recent("30", 0, null, 4200));

        assertEquals(1, RecentTable.getAllRecentFromMovieId(db.getReadableDatabase(), "30").size());
        assertEquals(4200, db.getPlayPos("30", "", 0));
    }

    @Test
    public void episodeRecentKeepsOneRowPerEpisode() {
        // For shows the episode id is part of the key: 401 and 402 make two rows, and saving 401
        // again moves its position from 100 to 300 instead of adding a third.
        db.addAndUpdateRecent(recent("40", 1, "401", 100));
        db.addAndUpdateRecent(recent("40", 1, "402", 200));
        db.addAndUpdateRecent(recent("40", 1, "401", 300));

        assertEquals(2, RecentTable.getAllRecentFromMovieId(db.getReadableDatabase(), "40").size());
        assertEquals(300, db.getRecentFromEpisodeId("401").getCurrentDuration());
        assertEquals(200, db.getPlayPos("40", "402", 1));
    }

    @Test
    public void deleteRecentRemovesEveryRowOfThatFilmOnly() {
        db.addAndUpdateRecent(recent("30", 0, null, 1500));
        db.addAndUpdateRecent(recent("40", 1, "401", 100));
        db.addAndUpdateRecent(recent("40", 1, "402", 200));

        // Deleting by film id drops all its episode rows, so getRecentFromEpisodeId gives null and
        // getPlayPos falls back to 0, while movie 30 stays.
        db.deleteRecent("40");

        assertFalse(db.isRecent("40"));
        assertNull(db.getRecentFromEpisodeId("402"));
        assertEquals(0, db.getPlayPos("40", "401", 1));
        assertTrue(db.isRecent("30"));
    }

    @Test
    public void watchedMovieIsAddedAndDeleted() {
        db.addWatchedMovie("50");
        assertTrue(db.isWatchedMovie("50"));
        assertFalse(db.isWatchedMovie("51"));

        db.deleteHistoryMovies("50");

        assertFalse(db.isWatchedMovie("50"));
    }

    @Test
    public void watchedEpisodeMatchesOnlyItsSeasonAndEpisode() {
        // A row matches only on id, season and episode together, so season 1 episode 3 and season
        // 2 episode 2 of the same show do not count.
        db.addWatchedEpisode("60", 1, 2);

        assertTrue(db.isWatchedEpisode("60", 1, 2));
        assertFalse(db.isWatchedEpisode("60", 1, 3));
        assertFalse(db.isWatchedEpisode("60", 2, 2));
    }

    @Test
    public void addWatchedEpisodeTwiceKeepsOneRow() {
        // The repeated add must be stored once, counted through getAllWatched.
        db.addWatchedEpisode("60", 1, 2);
        db.addWatchedEpisode("60", 1, 2);

        assertEquals(1, db.getAllWatched().size());
    }

    @Test
    public void deleteHistoryEpisodeRemovesOnlyThatEpisode() {
        db.addWatchedEpisode("60", 1, 2);
        db.addWatchedEpisode("60", 1, 3);

        // Deleting takes the same three keys, so episode 3 of season 1 survives the removal of
        // episode 2.
        db.deleteHistoryEpisode("60", 1, 2);

        assertFalse(db.isWatchedEpisode("60", 1, 2));
        assertTrue(db.isWatchedEpisode("60", 1, 3));
    }

    private static WatchList watchList(String id, int tmdbType) {
        WatchList watchList = new WatchList();
        watchList.setmMovieId(id);
        watchList.setName("Title " + id);
        watchList.setTmdb_type(tmdbType);
        return watchList;
    }

    /**
     * episodeId may be null for movies; countDuration is fixed at 6000 so only the current
     * position differs between calls.
     */
    private static Recent recent(String id, int type, String episodeId, long position) {
        Recent recent = new Recent();
        recent.setMovieId(id);
        recent.setName("Title " + id);
        recent.setType(type);
        recent.setEpisode_id(episodeId);
        recent.setCurrentDuration(position);
        recent.setCountDuration(6000);
        return recent;
    }
}
