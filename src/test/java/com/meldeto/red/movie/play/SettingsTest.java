/*
 * Drives SettingActivity under Robolectric and checks each control against the TinDB preferences,
 * the database or the files it should write. Each test builds the screen with start, presses views
 * with click, which idles the main looper so the handlers and any work they post finish before the
 * assertions, and picks dialog entries with choose. The network cases use the service and tinDB
 * that StandInTest prepares before every test. They poll with waitFor because downloads finish off
 * the main thread.
 */
package com.meldeto.red.movie.play;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Environment;

import com.google.gson.JsonArray;
import com.meldeto.red.movie.play.callback.OnDownloadApkState;
import com.meldeto.red.movie.play.commons.Constants;
import com.meldeto.red.movie.play.database.DatabaseHelper;
import com.meldeto.red.movie.play.database.SearchHistoryTable;
import com.meldeto.red.movie.play.model.Recent;
import com.meldeto.red.movie.play.model.WatchList;
import com.meldeto.red.movie.play.network.TraktMovieApi;
import com.meldeto.red.movie.play.task.DownloadApkTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The settings screen: its toggles and choices write the TinDB keys they name, backup and restore
 * through the backup files, search history clearing, FAQ, the Trakt watched-history download and
 * the player APK download and install.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends StandInTest {

    /**
     * Builds a new activity through create, start and resume on each call, so a second call reads
     * stored settings again instead of reusing the first screen's views.
     */
    private static SettingActivity start() {
        return Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    /**
     * Without the idle, work the click posts, such as a dialog, a toast or a label update, would
     * not have run yet when the test asserts.
     */
    private static void click(SettingActivity activity, int id) {
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Picks the entry with this label in the dialog that the last click opened. */
    private static void choose(String label) {
        ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        // indexOf gives -1 when the label is missing, so labels must match the dialog's items
        // exactly.
        dialog.clickOnItem(java.util.Arrays.asList(dialog.getItems()).indexOf(label));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void togglesAndChoicesWriteTheirKeys() {
        SettingActivity activity = start();
        // Each pair is a view id and an index into keys, so both arrays must keep the same order;
        // {R.id.vForceTV, 9} is checked against keys[9], IS_FORCE_TV_LANDSCAPE.
        int[][] toggles = {
                {R.id.vHideEpisode, 0}, {R.id.vHideSeason, 1}, {R.id.vAdultVideo, 2}, {R.id.vRealDebrid, 3},
                {R.id.vShowhindi, 4}, {R.id.vHidePoster, 5}, {R.id.vHideEpisodeThumb, 6}, {R.id.vHideTitleYear, 7},
                {R.id.vAutoPlaySub, 8}, {R.id.vForceTV, 9}};
        String[] keys = {Constants.IS_HIDE_EPISODE, Constants.IS_HIDE_SEASON, Constants.ADULT,
                Constants.SHOW_REAL_DEBRID_ONLY, Constants.SHOW_HINDI, Constants.HIDE_POSTER, Constants.HIDE_EPISODE_THUMB,
                Constants.HIDE_TITLE_AND_YEAR, Constants.AUTO_RUN_SUB, Constants.IS_FORCE_TV_LANDSCAPE};
        // One click is expected to leave each key true, so these toggles must start off in a fresh
        // TinDB; the key doubles as the failure message.
        for (int[] toggle : toggles) {
            click(activity, toggle[0]);
            assertTrue(keys[toggle[1]], tinDB.getBoolean(keys[toggle[1]]));
        }
        // These two default to on, so the first click turns them off.
        click(activity, R.id.vAutoPlayNextEpisode);
        // Reading with a default of true means an unwritten key would look on, so false proves the
        // click stored false.
        assertFalse(tinDB.getBooleanWithDefaultValue(Constants.IS_AUTO_PLAY_NEXT_EPISODE, true));
        click(activity, R.id.vAutoSynWhenUpdate);
        assertFalse(tinDB.getBooleanWithDefaultValue(Constants.AUTO_BACKUP_WHEN_UPDATE, true));

        // The tab choice stores an int code, not its label: picking Anime must store 3 while tvTab
        // shows Anime.
        click(activity, R.id.vDefaultTab);
        choose("Anime");
        assertEquals(3, tinDB.getInt(Constants.DEFAULT_TAB, 1));
        assertEquals("Anime", text(activity, R.id.tvTab));
        click(activity, R.id.vSubtitleColor);
        choose("Green");
        assertEquals("#12FC03", tinDB.getString(Constants.SUBTITLE_COLOR_CODE));
        click(activity, R.id.vNumberLinkAuto);
        choose("10");
        // The link count works the same way: the label 10 is saved as 4 and shown as 10.
        assertEquals(4, tinDB.getInt(Constants.NUMBER_LINK_AUTO_PLAY_NEXT_EPISODE, 0));
        assertEquals("10", text(activity, R.id.tvNumberLinkAuto));

        // The player entries: VLC, when installed, becomes the default player.
        PackageInfo vlc = new PackageInfo();
        // Registering a package with the app's VLC package name makes the screen see VLC as
        // installed, so VLC player is offered and can be chosen.
        vlc.packageName = context.getString(R.string.vlc_package_name);
        shadowOf(context.getPackageManager()).installPackage(vlc);
        click(activity, R.id.vDefaultPlayer);
        choose("VLC player");
        assertEquals(Constants.VLC_PLAYER, tinDB.getInt(Constants.DEFAULT_PLAYER_KEY, 0));
        assertEquals("VLC player", text(activity, R.id.tvNameDefaultPlayer));

        // The settings survive a new screen.
        SettingActivity again = start();
        // The second activity can only show these labels by reading them back from TinDB.
        assertEquals("Anime", text(again, R.id.tvTab));
        assertEquals("VLC player", text(again, R.id.tvNameDefaultPlayer));
    }

    @Test
    public void backupFilesRestoreWhatWasSaved() {
        // Seeds one watch-list show, one watched movie, one watched episode and one recent entry,
        // so each of the three sync clicks has something to write.
        DatabaseHelper db = new DatabaseHelper(context);
        WatchList show = new WatchList();
        show.setmMovieId("9101");
        show.setName("Harbor Lights");
        // Tmdb type 1 files the entry as a show, which is why the delete and check below use
        // TRAKT_TVSHOW.
        show.setTmdb_type(1);
        db.addWatchList(show);
        db.addWatchedMovie("9001");
        db.addWatchedEpisode("9101", 1, 2);
        Recent recent = new Recent();
        recent.setMovieId("9002");
        recent.setName("Paper Comets");
        db.addAndUpdateRecent(recent);

        SettingActivity activity = start();
        click(activity, R.id.vSyncWatchlist);
        click(activity, R.id.vSyncWatched);
        click(activity, R.id.vSyncRecent);
        // Backups are written under MoviePlayRed/Backup in Robolectric's external storage; only
        // recent.txt is checked for content, the restores below cover the other two.
        File backup = new File(Environment.getExternalStorageDirectory(), "MoviePlayRed/Backup");
        assertTrue(new File(backup, "recent.txt").length() > 0);

        // Every seeded row is removed first, so each positive assertion below can pass only if the
        // restore read it back from the files.
        db.deleteWatchList("9101", Constants.TRAKT_TVSHOW);
        db.deleteHistoryMovies("9001");
        db.deleteHistoryMovies("9101");
        db.deleteRecent("9002");
        click(activity, R.id.vRestoreWatchlist);
        click(activity, R.id.vRestoreWatched);
        click(activity, R.id.vRestoreRecent);
        assertTrue(db.isWatchList("9101", Constants.TRAKT_TVSHOW));
        assertTrue(db.isWatchedEpisode("9101", 1, 2));
        // A movie comes back as a movie row, not as episode 0 of season 0.
        assertTrue(db.isWatchedMovie("9001"));
        assertFalse(db.isWatchedEpisode("9001", 0, 0));
        assertEquals("Paper Comets", db.getRecentFromMoviesId("9002").getName());
    }

    @Test
    public void clearSearchHistoryAndFaq() {
        // The keyword goes in through a separate SearchHistoryTable, so the clear button must
        // empty the stored table itself; it is read back with a limit of 10.
        SearchHistoryTable table = new SearchHistoryTable(context);
        table.insertKeyword("lantern");
        SettingActivity activity = start();
        click(activity, R.id.tvClearSearchHistory);
        assertTrue(table.getHistorySearch(10).isEmpty());

        click(activity, R.id.tvFaq);
        // The FAQ click only records an Intent; building FAQActivity from it checks that the
        // activity starts with what the settings screen passes.
        Intent faq = shadowOf(activity).getNextStartedActivity();
        assertEquals(FAQActivity.class.getName(), faq.getComponent().getClassName());
        Robolectric.buildActivity(FAQActivity.class, faq).setup();
    }

    @Test
    public void traktHistoryIsDownloadedIntoTheDatabase() throws Exception {
        SettingActivity activity = start();
        // No Trakt token is stored yet, so the button must answer with this toast.
        click(activity, R.id.vSynWatched);
        assertEquals("You have login to Trakt", ShadowToast.getTextOfLatestToast());

        // A Trakt account that has watched one movie.
        String token = loginTrakt();
        // blockingFirst waits for the reply, so the movie is in the account's history before the
        // screen asks for it.
        TraktMovieApi.addHistory(items("{\"ids\":{\"tmdb\":9003}}"), "movies", token).blockingFirst();
        final DatabaseHelper db = new DatabaseHelper(context);
        final List<Throwable> crashes = Collections.synchronizedList(new ArrayList<>());
        // The download runs on another thread, where an exception would not fail the test, so the
        // default handler is swapped to collect crashes and restored in finally for later tests.
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            // Movies only: the empty show history must not break the download.
            click(activity, R.id.vSynWatched);
            waitFor(() -> db.isWatchedMovie("9003"));
            // A further 100 ms lets work that runs after the movie row is written throw before
            // crashes is read.
            Thread.sleep(100);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
        // Comparing the string form puts any collected exceptions into the failure message.
        assertEquals("[]", crashes.toString());

        // Shows use the nested seasons and episodes form; the next sync should record show 9101,
        // season 1, episode 2.
        TraktMovieApi.addHistory(items("{\"ids\":{\"tmdb\":9101},\"seasons\":[{\"number\":1,\"episodes\":[{\"number\":2}]}]}"),
                "shows", token).blockingFirst();
        click(activity, R.id.vSynWatched);
        waitFor(() -> db.isWatchedEpisode("9101", 1, 2));
    }

    @Test
    public void playerApkIsDownloadedAndInstalled() throws Exception {
        // A TV without the player: the APK named by the stored link is downloaded and installed.
        // The stand-in serves no APK, so one of its subtitle downloads stands for the file.
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_LEANBACK, true);
        String link = "https://dl.opensubtitles.org/en/download/src-api/sub/7001";
        // The screen reads the APK address from LINK_DOWNLOAD_PLAYER; the Download folder is made
        // first so the file has a folder to go into.
        tinDB.putString(Constants.LINK_DOWNLOAD_PLAYER, link);
        new File(Environment.getExternalStorageDirectory(), "Download").mkdirs();
        SettingActivity activity = start();
        click(activity, R.id.vDefaultPlayer);
        choose("One Player");
        // peek leaves the Intent queued, so getNextStartedActivity below still returns it.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSTALL_PACKAGE, install.getAction());
        assertTrue(install.getData().toString().endsWith("/Download/one_player.apk"));
        File apk = new File(Environment.getExternalStorageDirectory(), "Download/one_player.apk");
        byte[] expected;
        // The same file is fetched straight from the service, with the link's host as the first
        // path segment, to learn the length the saved APK must have.
        try (InputStream in = new URL("http://" + service.address() + "/dl.opensubtitles.org/en/download/src-api/sub/7001").openStream()) {
            expected = in.readAllBytes();
        }
        assertEquals(expected.length, apk.length());
        assertEquals(Constants.INTERNAL_PLAYER, tinDB.getInt(Constants.DEFAULT_PLAYER_KEY, 0));
    }

    @Test
    public void failedApkDownloadIsAnError() throws Exception {
        // Synchronized because the task's callbacks add to it while the test thread polls it.
        final List<String> results = Collections.synchronizedList(new ArrayList<>());
        new DownloadApkTask(new OnDownloadApkState() {
            @Override
            public void onDownloadStart() {
            }

            @Override
            public void onDownloadError() {
                results.add("error");
            }

            @Override
            public void onDownloadSuccess(File file) {
                results.add("success " + file);
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                "https://dl.opensubtitles.org/en/download/src-api/sub/404404", "vlcPlayer");
        waitFor(() -> !results.isEmpty());
        // The sub/404404 path must end in exactly one onDownloadError and no onDownloadSuccess.
        assertEquals("[error]", results.toString());
    }

    /**
     * Wraps one parsed object in an array, the form addHistory takes for both movies and shows.
     */
    private static JsonArray items(String json) {
        JsonArray array = new JsonArray();
        array.add(new com.google.gson.JsonParser().parse(json));
        return array;
    }
}
