/*
 * Drives the calendar, watch-list and collection screens through Robolectric against the service
 * StandInTest provides. Each test seeds Trakt data with TraktMovieApi calls, blocked to
 * completion, before any screen is built. Helpers give a fragment its MOVIE_TYPE argument, shape
 * Trakt id payloads and wait for an adapter to fill. Two tests route RxJava's io scheduler onto
 * one single-thread executor and park a latch on it, so requests queue behind the latch until the
 * test opens it; this fixes the order of user actions against requests still in flight. Those
 * tests reset RxJavaPlugins and shut the executor down in finally.
 */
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
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.meldeto.red.movie.play.CollectionActivity;
import com.meldeto.red.movie.play.DetailActivity;
import com.meldeto.red.movie.play.LoginTraktActivity;
import com.meldeto.red.movie.play.MainActivity;
import com.meldeto.red.movie.play.R;
import com.meldeto.red.movie.play.StandInTest;
import com.meldeto.red.movie.play.adapter.CalendarAdapter;
import com.meldeto.red.movie.play.commons.Constants;
import com.meldeto.red.movie.play.database.DatabaseHelper;
import com.meldeto.red.movie.play.model.CalendarData;
import com.meldeto.red.movie.play.model.Movies;
import com.meldeto.red.movie.play.model.WatchList;
import com.meldeto.red.movie.play.network.TraktMovieApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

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

    /**
     * Reuses any argument Bundle the fragment already has, so arguments set by newInstance survive
     * and only MOVIE_TYPE is added or overwritten. Returns the same fragment so it can be chained
     * into hostOf.
     */
    private static <F extends Fragment> F withType(F fragment, int type) {
        Bundle args = fragment.getArguments() == null ? new Bundle() : fragment.getArguments();
        args.putInt(Constants.MOVIE_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Builds the Trakt-style body [{"ids":{"tmdb":id}}, ...] in the order given; tmdbIds(9001,
     * 9003) gives two items. Passing no ids gives an empty array.
     */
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

    /**
     * Returns only once the view has an adapter holding at least one entry. Callers that need a
     * higher count wait again themselves.
     */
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

    /** Blocks the one io thread that requests run on (see ioOn) until the returned gate opens. */
    private static CountDownLatch hold(ExecutorService io) {
        final CountDownLatch gate = new CountDownLatch(1);
        // This task takes the executor's only thread, so every io task submitted after it queues
        // until the gate is counted down.
        io.execute(() -> {
            try {
                gate.await();
            } catch (InterruptedException e) {
                // Restores the interrupt flag so that shutdownNow can end the thread even if the
                // gate never opened.
                Thread.currentThread().interrupt();
            }
        });
        return gate;
    }

    private static ExecutorService ioOn() {
        final ExecutorService io = Executors.newSingleThreadExecutor();
        // Each Schedulers.io() use after this resolves to the single executor, until
        // RxJavaPlugins.reset() runs in the test's finally.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.from(io));
        return io;
    }

    @Test
    public void aRecycledCalendarRowDropsTheEarlierEntrysTitle() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ListView parent = new ListView(activity);
        Movies movie = new Movies();
        movie.setTitle("Harbor Lights");
        CalendarData linked = new CalendarData();
        linked.setMovies(movie);
        CalendarAdapter calendar = new CalendarAdapter(new ArrayList<>(Arrays.asList(linked, new CalendarData())),
                activity, Glide.with(activity), 1);
        // Row 0 is built fresh and then passed back as convertView for position 1. That entry has
        // no Movies, so its name must be cleared to the empty string rather than keep Harbor
        // Lights.
        View row = calendar.getView(0, null, parent);
        assertEquals("", ((TextView) calendar.getView(1, row, parent).findViewById(R.id.tvName)).getText().toString());
    }

    @Test
    public void calendarShowsTodayAndUpcomingShowsTheNextDays() throws Exception {
        // The notification's calendar extra opens shows (type 1) airing today.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("calendar", true)).setup().get();
        // Runs the fragment transaction that the calendar extra started, so main_container holds
        // today's list before it is read.
        activity.getSupportFragmentManager().executePendingTransactions();
        Fragment today = activity.getSupportFragmentManager().findFragmentById(R.id.main_container);
        AdapterView<?> list = filled(today, R.id.listview);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Tin Robot Academy", rowText(list, 0, R.id.tvName));
        assertEquals("S2 - E2", rowText(list, 0, R.id.tvInfo));
        // It airs today at 14:30 UTC; the row shows that in this machine's zone, in 12-hour form.
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        // Today's date in the default zone, joined with 14:30 and parsed as UTC. Formatted back in
        // the default zone, this gives the time the row should show, for example 02 : 30 PM on a
        // machine set to UTC.
        Date airs = utc.parse(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()) + " 14:30");
        assertEquals(new SimpleDateFormat("hh : mm a", Locale.US).format(airs), rowText(list, 0, R.id.tvTime));
        list.performItemClick(null, 0, 0);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        // The click passes the show's id and type 1 on to DetailActivity.
        assertEquals(9102L, detail.getLongExtra(Constants.MOVIE_ID, 0));
        assertEquals(1, detail.getIntExtra(Constants.MOVIE_TYPE, -1));

        // The drawer's Calendar opens the next three days.
        activity.findViewById(R.id.vCalendar).performClick();
        activity.getSupportFragmentManager().executePendingTransactions();
        Fragment upcoming = activity.getSupportFragmentManager().findFragmentById(R.id.main_container);
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        // tvDayOne holds tomorrow's weekday name. It is computed the same way here, with the
        // default locale, so the check holds in any locale.
        assertEquals(new SimpleDateFormat("EEEE", Locale.getDefault()).format(tomorrow.getTime()),
                ((TextView) upcoming.getView().findViewById(R.id.tvDayOne)).getText().toString());
        // Lets the pager create its CalendarFragment pages. They are then told apart by their pos
        // argument, and any other child fragment is skipped.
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
        // The second day has nothing airing, so its adapter is present but empty. filled() is not
        // used here because it would wait for a row that never comes.
        assertEquals(0, ((AdapterView<?>) second.getView().findViewById(R.id.listview)).getAdapter().getCount());
    }

    @Test
    public void watchListComesFromTheDatabaseOrFromTrakt() throws Exception {
        WatchList saved = new WatchList();
        saved.setmMovieId("9004");
        saved.setName("Midnight at Copper Lake");
        saved.setYear("2024");
        saved.setTmdb_type(0);
        // Stored locally while no Trakt token exists, so the type-0 list must come from the
        // database.
        new DatabaseHelper(context).addWatchList(saved);
        WatchListFragment offline = withType(WatchListFragment.newInstance(), 0);
        FragmentActivity activity = hostOf(offline);
        AdapterView<?> grid = filled(offline, R.id.gridview);
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals("Midnight at Copper Lake", rowText(grid, 0, R.id.tvName));
        grid.performItemClick(null, 0, 0);
        // The saved id string "9004" reaches DetailActivity as a long extra.
        assertEquals(9004L, shadowOf(activity).getNextStartedActivity().getLongExtra(Constants.MOVIE_ID, 0));

        // With a token the list comes from Trakt; for shows it adds the watch-listed episodes.
        String token = loginTrakt();
        // blockingFirst waits for each add to finish, so the Trakt state exists before the
        // fragment asks for it.
        TraktMovieApi.addWatchList(tmdbIds(9101), "shows", token).blockingFirst();
        TraktMovieApi.addWatchList(tmdbIds(910112), "episodes", token).blockingFirst();
        WatchListFragment shows = withType(WatchListFragment.newInstance(), 1);
        hostOf(shows);
        final AdapterView<?> showGrid = filled(shows, R.id.gridview);
        // filled() returns at the first row. The show and the episode may arrive in separate
        // replies, so the test waits until both are there.
        waitFor(new Check() {
            @Override
            public boolean done() {
                return showGrid.getAdapter().getCount() == 2;
            }
        });
        assertEquals(2, showGrid.getAdapter().getCount());
        // Row 0 holds the watch-listed show; the episode row's text is not checked.
        assertTrue(rowText(showGrid, 0, R.id.tvName).contains("Harbor Lights"));
        assertEquals(View.GONE, shows.getView().findViewById(R.id.tvEmpty).getVisibility());
    }

    @Test
    public void collectionAsksForTraktLoginThenShowsTheCollection() throws Exception {
        CollectionActivity activity = Robolectric.buildActivity(CollectionActivity.class).setup().get();
        // With no Trakt token, setup opens a dialog. Its positive button starts LoginTraktActivity
        // for a result.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the button click posted to the main looper, so the started activity can be
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(LoginTraktActivity.class.getName(), login.intent.getComponent().getClassName());

        // The token and the collection are set up before the login result is delivered, so the
        // result handler finds both.
        String token = loginTrakt();
        TraktMovieApi.addCollectionTrakt(tmdbIds(9001, 9003), "movies", token).blockingFirst();
        // Delivering RESULT_OK on the login intent makes the activity load the collection into
        // collection_container.
        shadowOf(activity).receiveResult(login.intent, Activity.RESULT_OK, null);
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.collection_container);
        AdapterView<?> grid = filled(fragment, R.id.gridview);
        assertEquals(2, grid.getAdapter().getCount());
        grid.performItemClick(null, 1, 0);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        // This test does not fix the order of items in the grid, so either seeded movie id is
        // accepted.
        assertTrue(detail.getLongExtra(Constants.MOVIE_ID, 0) == 9001L || detail.getLongExtra(Constants.MOVIE_ID, 0) == 9003L);
    }

    @Test
    public void watchListDropsTheOldTypesRepliesOnATypeChange() throws Exception {
        String token = loginTrakt();
        TraktMovieApi.addWatchList(tmdbIds(9004), "movies", token).blockingFirst();
        TraktMovieApi.addWatchList(tmdbIds(9101), "shows", token).blockingFirst();
        TraktMovieApi.addWatchList(tmdbIds(910112), "episodes", token).blockingFirst();
        ExecutorService io = ioOn();
        try {
            // The shows, seasons and episodes replies are still pending when the user picks movies.
            CountDownLatch gate = hold(io);
            WatchListFragment fragment = withType(WatchListFragment.newInstance(), 1);
            hostOf(fragment);
            fragment.changeType(0);
            gate.countDown();
            AdapterView<?> grid = filled(fragment, R.id.gridview);
            assertEquals(1, grid.getAdapter().getCount());
            assertEquals("Midnight at Copper Lake", rowText(grid, 0, R.id.tvName));
        } finally {
            RxJavaPlugins.reset();
            // reset() puts the io scheduler back for later tests. shutdownNow interrupts the latch
            // wait if the gate was never opened.
            io.shutdownNow();
        }
    }

    @Test
    public void collectionKeepsToTheChosenTypeArtworkAndFailures() throws Exception {
        String token = loginTrakt();
        TraktMovieApi.addCollectionTrakt(tmdbIds(9001, 9003), "movies", token).blockingFirst();
        TraktMovieApi.addCollectionTrakt(tmdbIds(9101), "shows", token).blockingFirst();
        ExecutorService io = ioOn();
        try {
            // The movies reply is still pending when the user picks shows.
            CountDownLatch gate = hold(io);
            // Setup starts the movies request, which queues behind the gate. Picking position 1
            // (shows) before the release means the grid must end with the one show.
            CollectionActivity activity = Robolectric.buildActivity(CollectionActivity.class).setup().get();
            activity.onClickItemPos(1);
            gate.countDown();
            Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.collection_container);
            final AdapterView<?> grid = filled(fragment, R.id.gridview);
            assertEquals(1, grid.getAdapter().getCount());
            assertEquals("Harbor Lights", rowText(grid, 0, R.id.tvName));

            // Artwork that arrives after a sort goes to its own title.
            gate = hold(io);
            activity.onClickItemPos(0);
            CountDownLatch images = hold(io);
            gate.countDown();
            waitFor(() -> grid.getAdapter().getCount() == 2);
            activity.findViewById(R.id.imgSort).performClick();
            images.countDown();
            // Waits until both rows have a thumb. The sorted first row, Signal Over Harrow, must
            // then carry the artwork for its own id 9003, not the artwork of the row that stood
            // there before the sort.
            waitFor(() -> ((WatchList) grid.getAdapter().getItem(1)).getThumb() != null
                    && ((WatchList) grid.getAdapter().getItem(0)).getThumb() != null);
            WatchList first = (WatchList) grid.getAdapter().getItem(0);
            assertEquals("Signal Over Harrow", first.getName());
            assertTrue(first.getThumb(), first.getThumb().endsWith("/p9003.jpg"));

            // A failed request ends the loading and says so.
            service.stop();
            activity.onClickItemPos(1);
            final View loading = fragment.getView().findViewById(R.id.loading);
            waitFor(() -> loading.getVisibility() == View.GONE);
            assertEquals(View.GONE, loading.getVisibility());
            assertEquals("Failed to load data, please try again later!", ShadowToast.getTextOfLatestToast());
        } finally {
            RxJavaPlugins.reset();
            io.shutdownNow();
        }
    }
}
