/*
 * Starts MainActivity with different intents and checks either which fragment ends up in
 * main_container or which activity it launched. start builds the activity and drains the main
 * looper, and shown flushes pending fragment transactions before looking up the container. While
 * LinkActivity starts up, the test object sits on GlobalBus, so onMessage can collect the link
 * request that screen sends into asked.
 */
package com.meldeto.red.movie.play;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.meldeto.red.movie.play.commons.Constants;
import com.meldeto.red.movie.play.custom.Events;
import com.meldeto.red.movie.play.custom.GlobalBus;
import com.meldeto.red.movie.play.database.DatabaseHelper;
import com.meldeto.red.movie.play.fragment.AnimeFragment;
import com.meldeto.red.movie.play.fragment.CalendarFragment;
import com.meldeto.red.movie.play.fragment.ChoiceFragment;
import com.meldeto.red.movie.play.fragment.HDReleaseFragment;
import com.meldeto.red.movie.play.fragment.HindiFragment;
import com.meldeto.red.movie.play.fragment.ListFragment;
import com.meldeto.red.movie.play.fragment.UpcomingFragment;
import com.meldeto.red.movie.play.model.WatchList;
import com.meldeto.red.movie.play.viewmodel.ConfigViewmodel;

import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * MainActivity: each drawer entry opens its screen, the default tab setting picks the first one,
 * and the extras from navigateToNative open what they ask for.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends StandInTest {

    /**
     * Filled by onMessage, and only while this object is registered on GlobalBus.
     */
    private final List<String> asked = new ArrayList<>();

    private static MainActivity start(Intent intent) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Drains work posted during setup, such as the first fragment transaction.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static Fragment shown(MainActivity activity) {
        // Without this, a replace committed by the last click is still pending and the previous
        // fragment would be found.
        activity.getSupportFragmentManager().executePendingTransactions();
        return activity.getSupportFragmentManager().findFragmentById(R.id.main_container);
    }

    @Test
    public void eachDrawerEntryOpensItsScreen() {
        MainActivity activity = start(new Intent());
        Fragment first = shown(activity);
        assertEquals(ListFragment.class, first.getClass());
        // With no extras and no default tab set, the first screen is a ListFragment whose type
        // argument is 1.
        assertEquals(1, first.getArguments().getInt("type"));

        // Each row pairs a drawer view id with the class it should lead to: a fragment is expected
        // in main_container, and an activity is expected as the next started intent.
        Object[][] entries = {
                {R.id.vChoice, ChoiceFragment.class}, {R.id.vMovies, ListFragment.class},
                {R.id.vHdRelease, HDReleaseFragment.class}, {R.id.vHindi, HindiFragment.class},
                {R.id.vAnime, AnimeFragment.class}, {R.id.vCalendar, UpcomingFragment.class},
                {R.id.vRecent, RecentActivity.class}, {R.id.vWatchlist, WatchListActivity.class},
                {R.id.vCollection, CollectionActivity.class}, {R.id.vSetting, SettingActivity.class},
                {R.id.vChristmas, ListFragment.class}};
        for (Object[] entry : entries) {
            activity.findViewById((Integer) entry[0]).performClick();
            ShadowLooper.idleMainLooper();
            Class<?> expected = (Class<?>) entry[1];
            // Fragments and activities are checked in different places, so the expected class
            // decides which check applies.
            if (Fragment.class.isAssignableFrom(expected)) {
                assertEquals(expected, shown(activity).getClass());
            } else {
                assertEquals(expected.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
            }
        }
        // The last entry, vChristmas, leaves a ListFragment whose category_id is -100, which
        // separates it from the plain movie list.
        assertEquals(-100, shown(activity).getArguments().getInt("category_id"));
    }

    @Test
    public void watchListShowsAShowAfterTheTypeSwitch() throws Exception {
        WatchList show = new WatchList();
        show.setmMovieId("9101");
        show.setName("Harbor Lights");
        // tmdb_type 1 marks this entry as a show, unlike the movie entries (type 0) in the other
        // tests.
        show.setTmdb_type(1);
        new DatabaseHelper(context).addWatchList(show);
        MainActivity main = start(new Intent());
        main.findViewById(R.id.vWatchlist).performClick();
        WatchListActivity activity = Robolectric.buildActivity(WatchListActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        final AdapterView<?> grid = (AdapterView<?>) activity.findViewById(R.id.gridview);
        // The grid starts empty even though a show is saved, which shows that the first listing is
        // not of the show type.
        assertEquals(0, grid.getAdapter().getCount());

        activity.findViewById(R.id.vType).performClick();
        // The type picker opens as a popup window; its content is walked through first children
        // until the ListView appears, and a ClassCastException results if none lies on that path.
        View types = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        while (!(types instanceof ListView)) {
            types = ((ViewGroup) types).getChildAt(0);
        }
        ((ListView) types).performItemClick(null, 1, 1);
        // Picking position 1 reloads the grid asynchronously, so the test waits for rows.
        waitFor(new Check() {
            @Override
            public boolean done() {
                return grid.getAdapter().getCount() > 0;
            }
        });
        // getView builds a row for the first item so its name can be read without laying out the
        // grid.
        View row = grid.getAdapter().getView(0, null, grid);
        assertEquals("Harbor Lights", ((TextView) row.findViewById(R.id.tvName)).getText().toString());
        assertEquals("TV Show", ((TextView) activity.findViewById(R.id.tvType)).getText().toString());
    }

    @Test
    public void defaultTabAndCalendarExtraPickTheFirstScreen() {
        // DEFAULT_TAB 3 is expected to open AnimeFragment first; a calendar extra overrides the
        // setting and opens CalendarFragment.
        tinDB.putInt(Constants.DEFAULT_TAB, 3);
        assertEquals(AnimeFragment.class, shown(start(new Intent())).getClass());
        assertEquals(CalendarFragment.class, shown(start(new Intent().putExtra("calendar", true))).getClass());
    }

    @Subscribe
    public void onMessage(Events.ActivityActivityMessage message) {
        asked.add(message.getMessage());
    }

    @Test
    public void extrasOpenLinksOrTheTextConfig() {
        // a SeriesGuide episode: its links are asked for by season and episode number
        Intent tvdb = new Intent().putExtra("isTVDB", true).putExtra(Constants.MOVIE_TITLE, "Harbor Lights")
                .putExtra(Constants.MOVIE_TYPE, 1).putExtra("pos_season", 2).putExtra("pos_episode", 3);
        // isTVDB extras make MainActivity start LinkActivity instead of only showing a screen.
        Intent links = shadowOf(start(tvdb)).getNextStartedActivity();
        assertEquals(LinkActivity.class.getName(), links.getComponent().getClassName());
        // The registration covers only LinkActivity's setup, so asked holds just the requests sent
        // while it starts, and the object is off the bus afterwards.
        GlobalBus.getBus().register(this);
        Robolectric.buildActivity(LinkActivity.class, links).setup();
        GlobalBus.getBus().unregister(this);
        // The request starts with awesome_getlink and carries year=null, since no year extra was
        // passed; startsWith allows further parameters after the episode.
        assertTrue(asked.get(0), asked.get(0).startsWith("awesome_getlinktype=tv&title=Harbor Lights&year=null&season=2&episode=3"));

        // With isTVDB false and type link, the url extra is expected to become the text config
        // link held in ConfigViewmodel.
        MainActivity activity = start(new Intent().putExtra("isTVDB", false).putExtra("title", "News")
                .putExtra("type", "link").putExtra("url", "http://example.invalid/news"));
        assertEquals("http://example.invalid/news", ViewModelProviders.of(activity).get(ConfigViewmodel.class)
                .getTextConfigMutableLiveData().getValue().getText_link());
    }
}
