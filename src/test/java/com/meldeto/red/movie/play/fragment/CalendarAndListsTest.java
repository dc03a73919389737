package com.meldeto.red.movie.play.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.meldeto.red.movie.play.CollectionActivity;
import com.meldeto.red.movie.play.DetailActivity;
import com.meldeto.red.movie.play.LoginTraktActivity;
import com.meldeto.red.movie.play.MainActivity;
import com.meldeto.red.movie.play.R;
import com.meldeto.red.movie.play.StandInTest;
import com.meldeto.red.movie.play.commons.Constants;
import com.meldeto.red.movie.play.commons.TinDB;
import com.meldeto.red.movie.play.database.DatabaseHelper;
import com.meldeto.red.movie.play.model.WatchList;
import com.meldeto.red.movie.play.network.TraktMovieApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowActivity;

import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Trakt-fed drawer screens against the stand-in service: today's calendar (the notification's
 * extra) and the three upcoming days (the drawer's Calendar), the watch list from the database or from Trakt, and the Trakt collection with
 * its login prompt.
 */
@RunWith(RobolectricTestRunner.class)
public class CalendarAndListsTest extends StandInTest {

    private static FragmentActivity host(Fragment fragment) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return activity;
    }

    private static <F extends Fragment> F withType(F fragment, int type) {
        Bundle args = fragment.getArguments() == null ? new Bundle() : fragment.getArguments();
        args.putInt(Constants.MOVIE_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    /** Logs in through the stand-in's device-code route and stores the token as the login screen does. */
    private String signIn() throws Exception {
        JsonObject code = TraktMovieApi.getCodeTrakt().blockingFirst().getAsJsonObject();
        new URL("http://" + service.address() + "/api.trakt.tv/standin/approve?code="
                + code.get("user_code").getAsString()).openStream().close();
        String token = TraktMovieApi.getTokenTrakt(code.get("device_code").getAsString()).blockingFirst()
                .getAsJsonObject().get("access_token").getAsString();
        new TinDB(context).putString(Constants.TOKEN_TRAKT, token);
        return token;
    }

    private static JsonArray tmdbIds(int... ids) {
        JsonArray array = new JsonArray();
        for (int id : ids) {
            JsonObject tmdb = new JsonObject();
            tmdb.addProperty("tmdb", id);
            JsonObject item = new JsonObject();
            item.add("ids", tmdb);
            array.add(item);
        }
        return array;
    }

    private static AdapterView<?> filled(Fragment fragment, int id) throws Exception {
        final AdapterView<?> list = (AdapterView<?>) fragment.getView().findViewById(id);
        waitFor(new Check() {
            @Override
            public boolean done() {
                return list.getAdapter() != null && list.getAdapter().getCount() > 0;
            }
        });
        return list;
    }

    private static String rowText(AdapterView<?> list, int row, int id) {
        View view = list.getAdapter().getView(row, null, list);
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void calendarShowsTodayAndUpcomingShowsTheNextDays() throws Exception {
        // The notification's calendar extra opens shows (type 1) airing today.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("calendar", true)).setup().get();
        activity.getSupportFragmentManager().executePendingTransactions();
        Fragment today = activity.getSupportFragmentManager().findFragmentById(R.id.main_container);
        AdapterView<?> list = filled(today, R.id.listview);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Tin Robot Academy", rowText(list, 0, R.id.tvName));
        assertEquals("S2 - E2", rowText(list, 0, R.id.tvInfo));
        // It airs today at 14:30 UTC; the row shows that in this machine's zone, in 12-hour form.
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date airs = utc.parse(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()) + " 14:30");
        assertEquals(new SimpleDateFormat("hh : mm a", Locale.US).format(airs), rowText(list, 0, R.id.tvTime));
        list.performItemClick(null, 0, 0);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(9102L, detail.getLongExtra(Constants.MOVIE_ID, 0));
        assertEquals(1, detail.getIntExtra(Constants.MOVIE_TYPE, -1));

        // The drawer's Calendar opens the next three days.
        activity.findViewById(R.id.vCalendar).performClick();
        activity.getSupportFragmentManager().executePendingTransactions();
        Fragment upcoming = activity.getSupportFragmentManager().findFragmentById(R.id.main_container);
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        assertEquals(new SimpleDateFormat("EEEE", Locale.getDefault()).format(tomorrow.getTime()),
                ((TextView) upcoming.getView().findViewById(R.id.tvDayOne)).getText().toString());
        shadowOf(Looper.getMainLooper()).idle();
        Fragment first = null;
        Fragment second = null;
        for (Fragment page : upcoming.getChildFragmentManager().getFragments()) {
            if (!(page instanceof CalendarFragment)) {
                continue;
            } else if (page.getArguments().getInt("pos") == 0) {
                first = page;
            } else if (page.getArguments().getInt("pos") == 1) {
                second = page;
            }
        }
        AdapterView<?> tomorrowList = filled(first, R.id.listview);
        assertEquals(1, tomorrowList.getAdapter().getCount());
        assertEquals("Harbor Lights", rowText(tomorrowList, 0, R.id.tvName));
        assertEquals("S3 - E1", rowText(tomorrowList, 0, R.id.tvInfo));
        assertEquals(0, ((AdapterView<?>) second.getView().findViewById(R.id.listview)).getAdapter().getCount());
    }

    @Test
    public void watchListComesFromTheDatabaseOrFromTrakt() throws Exception {
        WatchList saved = new WatchList();
        saved.setmMovieId("9004");
        saved.setName("Midnight at Copper Lake");
        saved.setYear("2024");
        saved.setTmdb_type(0);
        new DatabaseHelper(context).addWatchList(saved);
        WatchListFragment offline = withType(WatchListFragment.newInstance(), 0);
        FragmentActivity activity = host(offline);
        AdapterView<?> grid = filled(offline, R.id.gridview);
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals("Midnight at Copper Lake", rowText(grid, 0, R.id.tvName));
        grid.performItemClick(null, 0, 0);
        assertEquals(9004L, shadowOf(activity).getNextStartedActivity().getLongExtra(Constants.MOVIE_ID, 0));

        // With a token the list comes from Trakt; for shows it adds the watch-listed episodes.
        String token = signIn();
        TraktMovieApi.addWatchList(tmdbIds(9101), "shows", token).blockingFirst();
        TraktMovieApi.addWatchList(tmdbIds(910112), "episodes", token).blockingFirst();
        WatchListFragment shows = withType(WatchListFragment.newInstance(), 1);
        host(shows);
        final AdapterView<?> showGrid = filled(shows, R.id.gridview);
        waitFor(new Check() {
            @Override
            public boolean done() {
                return showGrid.getAdapter().getCount() == 2;
            }
        });
        assertEquals(2, showGrid.getAdapter().getCount());
        assertTrue(rowText(showGrid, 0, R.id.tvName).contains("Harbor Lights"));
        assertEquals(View.GONE, shows.getView().findViewById(R.id.tvEmpty).getVisibility());
    }

    @Test
    public void collectionAsksForTraktLoginThenShowsTheCollection() throws Exception {
        CollectionActivity activity = Robolectric.buildActivity(CollectionActivity.class).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(LoginTraktActivity.class.getName(), login.intent.getComponent().getClassName());

        String token = signIn();
        TraktMovieApi.addCollectionTrakt(tmdbIds(9001, 9003), "movies", token).blockingFirst();
        shadowOf(activity).receiveResult(login.intent, Activity.RESULT_OK, null);
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.collection_container);
        AdapterView<?> grid = filled(fragment, R.id.gridview);
        assertEquals(2, grid.getAdapter().getCount());
        grid.performItemClick(null, 1, 0);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertTrue(detail.getLongExtra(Constants.MOVIE_ID, 0) == 9001L || detail.getLongExtra(Constants.MOVIE_ID, 0) == 9003L);
    }
}
