package com.meldeto.red.movie.play.receiver;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;

import com.battlelancer.seriesguide.api.SeriesGuideExtension;
import com.meldeto.red.movie.play.MainActivity;
import com.meldeto.red.movie.play.R;
import com.meldeto.red.movie.play.ShowIntertitialActivity;
import com.meldeto.red.movie.play.SplashActivity;
import com.meldeto.red.movie.play.StandInTest;
import com.meldeto.red.movie.play.commons.Constants;
import com.meldeto.red.movie.play.database.DatabaseHelper;
import com.meldeto.red.movie.play.model.Recent;
import com.meldeto.red.movie.play.seriesguide.ExampleExtensionService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The jobs that run without a screen of their own: the daily new-episodes alarm, the SeriesGuide
 * extension, the import of OnePlayer's recent file, and the house full-screen ad.
 */
@RunWith(RobolectricTestRunner.class)
public class BackgroundJobsTest extends StandInTest {

    @Test
    public void dailyAlarmNotifiesTodaysEpisodes() throws Exception {
        // setup() takes the activity through create, start and resume, and the alarm read below
        // must already be scheduled by then.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AlarmManager alarms = (AlarmManager) main.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm daily = shadowOf(alarms).getNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_DAY, daily.interval);
        // Sending the stored PendingIntent fires the alarm by hand. The notification is posted
        // later, hence the wait.
        daily.operation.send();
        final NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor(() -> shadowOf(notifications).getNotification(1000) != null);
        Notification notification = shadowOf(notifications).getNotification(1000);
        // The count of 1 in the title means the service's data has exactly one episode for today.
        assertEquals("Watch 1 new movies now!", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Tin Robot Academy", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), open.getComponent().getClassName());
        assertTrue(open.getBooleanExtra("calendar", false));
    }

    /**
     * Collects every broadcast sent so far that has the publish action and the given entity id. A
     * missing extra reads as 0, so callers use non-zero ids.
     */
    private List<Intent> published(int entityId) {
        List<Intent> found = new ArrayList<>();
        for (Intent intent : shadowOf(context).getBroadcastIntents()) {
            if (SeriesGuideExtension.ACTION_PUBLISH.equals(intent.getAction())
                    && intent.getIntExtra("entity_id", 0) == entityId) {
                found.add(intent);
            }
        }
        return found;
    }

    /** SeriesGuide's request broadcast, handed by the receiver to the extension service. */
    private void request(int entityId, String kind, Bundle item) {
        // startCommand(0, 1) hands the intent to the service with flags 0 and start id 1, as the
        // system would when it starts the service.
        Robolectric.buildIntentService(ExampleExtensionService.class, requested(entityId, kind, item)).create()
                .startCommand(0, 1);
    }

    /** The service intent that the receiver starts for SeriesGuide's request broadcast. */
    private Intent requested(int entityId, String kind, Bundle item) {
        // Setting the package keeps the broadcast within the app's own receivers. Idling the main
        // looper delivers it before the started service is read.
        context.sendBroadcast(new Intent("com.battlelancer.seriesguide.api.SeriesGuideExtension")
                .setPackage(context.getPackageName()).putExtra("entity_id", entityId).putExtra(kind, item));
        ShadowLooper.idleMainLooper();
        Intent started = shadowOf(context).getNextStartedService();
        // The test fails if the receiver started any other service.
        assertEquals(ExampleExtensionService.class.getName(), started.getComponent().getClassName());
        return started;
    }

    @Test
    public void seriesGuideRequestsGetAWatchAction() throws Exception {
        // The start logs in to TheTVDB and keeps the token that the episode request sends.
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> !tinDB.getString(Constants.TOKEN_TVDB).isEmpty());
        Bundle episode = new Bundle();
        episode.putInt("season", 1);
        episode.putInt("number", 2);
        episode.putInt("tvdbid", 5550112);
        episode.putInt("showTvdbId", 391101);
        episode.putString("showTitle", "Harbor Lights");
        // Entity id 11 tags this request, so published(11) finds only its answer.
        request(11, "episode", episode);
        waitFor(() -> published(11).size() == 1);
        Intent action = published(11).get(0);
        assertEquals("Watch on Movie Play Reds", action.getStringExtra("title"));
        Intent view = action.getParcelableExtra("view_intent");
        assertEquals(SplashActivity.class.getName(), view.getComponent().getClassName());
        assertTrue(view.getBooleanExtra("isTVDB", false));
        assertEquals("Harbor Lights", view.getStringExtra(Constants.MOVIE_TITLE));
        // The year 2018 is not in the request bundle, so the service must obtain it itself.
        assertEquals("2018", view.getStringExtra(Constants.MOVIE_YEAR));
        // Type 1 is sent for this episode request and 0 for the movie below, and pos_episode
        // carries the episode number 2 from the bundle.
        assertEquals(1, view.getIntExtra(Constants.MOVIE_TYPE, 0));
        assertEquals(2, view.getIntExtra("pos_episode", 0));

        Bundle movie = new Bundle();
        movie.putInt("tmdbid", 9001);
        movie.putString("title", "The Lantern Keeper");
        request(12, "movie", movie);
        waitFor(() -> published(12).size() == 1);
        view = published(12).get(0).getParcelableExtra("view_intent");
        assertEquals("Watch on Movie Play Red", published(12).get(0).getStringExtra("title"));
        assertTrue(view.getBooleanExtra("isTVDB", false));
        // The TMDb id comes back as a long extra, and the year 2019 again is not taken from the
        // bundle.
        assertEquals(9001L, view.getLongExtra(Constants.MOVIE_ID, 0));
        assertEquals("2019", view.getStringExtra(Constants.MOVIE_YEAR));
        assertEquals(0, view.getIntExtra(Constants.MOVIE_TYPE, 1));
    }

    @Test
    public void eachMovieRequestGetsItsOwnCover() throws Exception {
        Bundle first = new Bundle();
        first.putInt("tmdbid", 9001);
        Bundle second = new Bundle();
        second.putInt("tmdbid", 9002);
        // The second request goes through the receiver first, and its intent is held until the
        // first answer is published.
        Intent secondRequest = requested(14, "movie", second);
        ExampleExtensionService extension = Robolectric.buildIntentService(ExampleExtensionService.class,
                requested(13, "movie", first)).create().startCommand(0, 1).get();
        waitFor(() -> published(13).size() == 1);
        // Start id 2 on the instance already created acts as a second command to a running
        // service.
        extension.onStartCommand(secondRequest, 0, 2);
        waitFor(() -> published(14).size() == 1);
        Intent view = published(14).get(0).getParcelableExtra("view_intent");
        // Both suffixes carry the id 9002, so a cover left over from the 9001 request would fail
        // here. The message argument shows the actual URL when the check fails.
        assertTrue(view.getStringExtra(Constants.MOVIE_COVER), view.getStringExtra(Constants.MOVIE_COVER).endsWith("/p9002.jpg"));
        assertTrue(view.getStringExtra(Constants.MOVIE_THUMB), view.getStringExtra(Constants.MOVIE_THUMB).endsWith("/b9002.jpg"));
    }

    @Test
    public void oneplayerRecentFileIsImported() throws Exception {
        // An explicit component sends the broadcast straight to ReceiverUpdateRecent.
        Intent update = new Intent().setClassName(context, ReceiverUpdateRecent.class.getName());
        DatabaseHelper db = new DatabaseHelper(context);
        context.sendBroadcast(update);
        ShadowLooper.idleMainLooper();
        // No file exists yet, so the first broadcast imports nothing.
        assertEquals(0, db.getAllRecent().size());

        File file = new File(Environment.getExternalStorageDirectory(), "MoviePlayRed/OnePlayer/play_recent.txt");
        // mkdirs returns false when the folder already exists, hence the isDirectory fallback.
        assertTrue(file.getParentFile().mkdirs() || file.getParentFile().isDirectory());
        try (FileWriter writer = new FileWriter(file)) {
            // One JSON object: currentDuration 60000 ms is one minute of the 6720000 ms total, and
            // it must come back unchanged on the Recent row.
            writer.write("{\"mMovieId\":\"9001\",\"name\":\"The Lantern Keeper\",\"year\":\"2019\",\"type\":0,"
                    + "\"currentDuration\":60000,\"countDuration\":6720000}");
        }
        context.sendBroadcast(update);
        ShadowLooper.idleMainLooper();
        Recent recent = db.getRecentFromMoviesId("9001");
        assertEquals("The Lantern Keeper", recent.getName());
        assertEquals(60000, recent.getCurrentDuration());
    }

    @Test
    public void houseAdOpensItsLink() {
        Intent ad = new Intent().putExtra(Constants.CUSTOM_FULL_ADS_PHOTO, "https://ads.standin.test/a.jpg")
                .putExtra(Constants.CUSTOM_FULL_ADS_LINK, "https://ads.standin.test/go");
        ShowIntertitialActivity activity = Robolectric.buildActivity(ShowIntertitialActivity.class, ad).setup().get();
        // Showing the ad stores the time under LAST_TIME_SHOW_ADS, so the value must be above the
        // default of 0.
        assertTrue(tinDB.getLong(Constants.LAST_TIME_SHOW_ADS, 0) > 0);
        // A tap on the image opens the link with ACTION_VIEW, and a tap on back finishes the
        // activity.
        activity.findViewById(R.id.imgFullscreen).performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(Uri.parse("https://ads.standin.test/go"), open.getData());
        activity.findViewById(R.id.imgBack).performClick();
        assertTrue(activity.isFinishing());
    }
}
