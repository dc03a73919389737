/*
 * Robolectric tests that drive the search screen, the search result tabs and the recent list
 * through their views, while requests go to the service that StandInTest provides. Several tests
 * call holdRequests, which makes RxJava's io scheduler queue each background task in held instead
 * of running it. answerNewest and answerNewestFirst then let the test choose the order in which
 * replies reach the screen. releaseRequests resets the plugins after every test so the held
 * scheduler does not carry over. Tests that don't hold requests poll with filled and waitFor until
 * adapters reach an exact row count, and tab and grid find result pages by their position
 * argument.
 */
package com.meldeto.red.movie.play;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.meldeto.red.movie.play.commons.Constants;
import com.meldeto.red.movie.play.database.DatabaseHelper;
import com.meldeto.red.movie.play.database.SearchHistoryTable;
import com.meldeto.red.movie.play.fragment.RecentFragment;
import com.meldeto.red.movie.play.fragment.SearchDetailFragment;
import com.meldeto.red.movie.play.fragment.SearchFragment;
import com.meldeto.red.movie.play.model.Recent;
import com.meldeto.red.movie.play.network.TraktMovieApi;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import io.reactivex.Scheduler;
import io.reactivex.functions.Function;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Executor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Search (keyword history, TMDB suggestions, the movie and TV result tabs) and the recent list
 * (database without a Trakt token, Trakt history with one) against the stand-in service.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchAndRecentTest extends StandInTest {

    /** Requests held back by holdRequests, in the order they were made. */
    private final ArrayList<Runnable> held = new ArrayList<>();

    /** From now on a request waits until a test answers it, so the test picks the order. */
    private void holdRequests() {
        // The scheduler passed in is ignored: each Schedulers.io() lookup after this gets a
        // scheduler whose executor only records the work, so no request runs until a test answers
        // it.
        RxJavaPlugins.setIoSchedulerHandler(new Function<Scheduler, Scheduler>() {
            @Override
            public Scheduler apply(Scheduler scheduler) {
                return Schedulers.from(new Executor() {
                    @Override
                    public void execute(Runnable request) {
                        // Nothing runs here. The list grows in the order tasks were scheduled,
                        // which is what answerNewest's index relies on.
                        held.add(request);
                    }
                });
            }
        });
    }

    /** Sends the newest held request and hands its reply to the screen. */
    private void answerNewest() {
        // Removing the last entry means that with held [a, b, c], c runs first, on the test
        // thread. The idle then does the main-looper work queued during the run, so views are
        // updated before the caller checks them.
        held.remove(held.size() - 1).run();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Answers the held requests, and those their replies make, the newest first. */
    private void answerNewestFirst() {
        // The emptiness check is repeated each turn, so tasks queued by a reply are answered too:
        // if running c adds d, the order becomes c, d, b, a.
        while (!held.isEmpty()) {
            answerNewest();
        }
    }

    @After
    public void releaseRequests() {
        // Clears the io handler set by holdRequests along with any other RxJava hook, so later
        // tests schedule work normally; tests that never held anything are unaffected.
        RxJavaPlugins.reset();
    }

    /**
     * Polls until the adapter exists and has exactly count rows, so a list with more rows keeps
     * waiting. The assertion afterwards reports the expected and actual counts, and a still-null
     * adapter makes it throw.
     */
    private static AdapterView<?> filled(View root, int id, final int count) throws Exception {
        final AdapterView<?> list = (AdapterView<?>) root.findViewById(id);
        waitFor(new Check() {
            @Override
            public boolean done() {
                return list.getAdapter() != null && list.getAdapter().getCount() == count;
            }
        });
        assertEquals(count, list.getAdapter().getCount());
        return list;
    }

    /** A finger tap on the first row that the list shows. */
    private static void tapFirstRow(AdapterView<?> list) {
        // getChildAt gives the first row laid out, which matches adapter position 0 only while the
        // list is unscrolled. It is null when no row is drawn.
        View row = list.getChildAt(0);
        // Coordinates are relative to the list, as dispatchTouchEvent on the list expects; the
        // point is the row's centre.
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // The down and up go through the list's real touch handling at one point, unlike
        // performItemClick, which calls the listener directly.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /**
     * Types "h" and "a" before the suggestions for "h" arrive, which then answer last: only those
     * for "ha" are listed. Typing "r" clears them, and a tap on a row still on screen is safe.
     */
    private void typeQuickly(View root) {
        // Used on both the search screen and the result screen, so both must have edtSearch and
        // listview.
        EditText field = (EditText) root.findViewById(R.id.edtSearch);
        AdapterView<?> suggest = (AdapterView<?>) root.findViewById(R.id.listview);
        // With requests held, "h" and then "ha" are typed before anything answers, so newest-first
        // replies for "h" reach the list after those for "ha".
        field.setText("h");
        field.append("a");
        answerNewestFirst();
        assertEquals(2, suggest.getAdapter().getCount());
        assertEquals("Signal Over Harrow", rowText(suggest, 0, R.id.tvName));
        // "har" is typed while the two "ha" rows are still drawn, and the tap lands on one of them
        // before any reply; the test only needs it not to throw.
        field.append("r");
        tapFirstRow(suggest);
        answerNewestFirst();
        // Both titles contain "har", so once answered the list again has two rows.
        assertEquals(2, suggest.getAdapter().getCount());
    }

    @Test
    public void quickTypingSuggestsOnlyTheWordTyped() throws Exception {
        // Holding starts before the activity is built, so requests made during setup are queued
        // too.
        holdRequests();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        // Idling commits the fragment transaction, so the lookup by the fragment's simple class
        // name finds it.
        shadowOf(Looper.getMainLooper()).idle();
        typeQuickly(search.getSupportFragmentManager().findFragmentByTag(SearchFragment.class.getSimpleName()).getView());
        Intent results = new Intent(context, SearchDetailActivity.class).putExtra(Constants.SEARCH_KEY, "ha");
        // The result screen's own requests for "ha", queued during setup, are answered along with
        // the typed ones inside typeQuickly.
        typeQuickly(Robolectric.buildActivity(SearchDetailActivity.class, results).setup().get().findViewById(android.R.id.content));
    }

    /**
     * Linear scan of the fragment manager, matching the "position" argument (0 is the movie tab
     * and 1 the show tab in these tests). It returns null when no page matches, and callers
     * dereference the result directly.
     */
    private static SearchDetailFragment tab(SearchDetailActivity activity, int position) {
        for (Fragment page : activity.getSupportFragmentManager().getFragments()) {
            if (page instanceof SearchDetailFragment && page.getArguments().getInt("position") == position) {
                return (SearchDetailFragment) page;
            }
        }
        return null;
    }

    private static AdapterView<?> grid(SearchDetailActivity activity, int position) {
        return (AdapterView<?>) tab(activity, position).getView().findViewById(R.id.gridview);
    }

    /** Types the word and presses the keyboard's search key. */
    private static void search(SearchDetailActivity activity, String word) {
        EditText field = (EditText) activity.findViewById(R.id.edtSearch);
        field.setText(word);
        // Calls the field's editor action listener just as the keyboard's search key would.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    @Test
    public void aNewSearchShowsOnlyItsResultsAlsoAfterTheScreenTurns() throws Exception {
        holdRequests();
        Intent results = new Intent(context, SearchDetailActivity.class).putExtra(Constants.SEARCH_KEY, "ha");
        ActivityController<SearchDetailActivity> controller = Robolectric.buildActivity(SearchDetailActivity.class, results).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // "lantern" is searched before "ha" has answered; the replies for "ha" come last.
        search(controller.get(), "lantern");
        answerNewestFirst();
        assertEquals(1, grid(controller.get(), 0).getAdapter().getCount());
        assertEquals("The Lantern Keeper", rowText(grid(controller.get(), 0), 0, R.id.tvName));
        // No show title contains "lantern", so the show tab is empty rather than holding the "ha"
        // rows that answered last.
        assertEquals(0, grid(controller.get(), 1).getAdapter().getCount());

        // The screen turns: the tabs show "lantern" again, and the next search reaches them.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        answerNewestFirst();
        // The tab is looked up again after recreate, because earlier references point at fragments
        // of the destroyed activity.
        assertEquals("The Lantern Keeper", rowText(filled(tab(controller.get(), 0).getView(), R.id.gridview, 1), 0, R.id.tvName));
        search(controller.get(), "ha");
        answerNewestFirst();
        assertEquals("Signal Over Harrow", rowText(filled(tab(controller.get(), 0).getView(), R.id.gridview, 1), 0, R.id.tvName));
        assertEquals("Harbor Lights", rowText(filled(tab(controller.get(), 1).getView(), R.id.gridview, 1), 0, R.id.tvName));
    }

    @Test
    public void failedRequestsEndTheLoadingAndSaySo() throws Exception {
        // The service is stopped before anything is requested, so every held request fails when
        // run.
        service.stop();
        holdRequests();
        Intent results = new Intent(context, SearchDetailActivity.class).putExtra(Constants.SEARCH_KEY, "ha");
        SearchDetailActivity tabs = Robolectric.buildActivity(SearchDetailActivity.class, results).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        answerNewestFirst();
        assertEquals(View.GONE, tab(tabs, 0).getView().findViewById(R.id.loading).getVisibility());
        assertEquals(View.GONE, tab(tabs, 1).getView().findViewById(R.id.loading).getVisibility());
        // One failure toast per tab.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("Failed to load data, please try again later!", ShadowToast.getTextOfLatestToast());

        // With a Trakt token stored, the recent screen takes the Trakt path; its request is still
        // held, fails, and adds the third toast.
        tinDB.putString(Constants.TOKEN_TRAKT, "token");
        RecentActivity recent = Robolectric.buildActivity(RecentActivity.class).setup().get();
        View page = recentFragment(recent).getView();
        answerNewestFirst();
        assertEquals(View.GONE, page.findViewById(R.id.loading).getVisibility());
        assertEquals(3, ShadowToast.shownToastCount());
    }

    @Test
    public void searchShowsHistorySuggestsAndOpensTheResultTabs() throws Exception {
        // Requests are not held here; they run on real io threads, which is why the checks poll
        // through filled.
        new SearchHistoryTable(context).insertKeyword("lantern");
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View root = search.getSupportFragmentManager().findFragmentByTag(SearchFragment.class.getSimpleName()).getView();
        AdapterView<?> history = filled(root, R.id.gridview, 1);
        assertEquals("lantern", rowText(history, 0, R.id.tvHistory));
        assertEquals(View.VISIBLE, root.findViewById(R.id.tvHistory).getVisibility());

        // "ha" is in one movie title and one show title; multi search suggests both.
        EditText field = (EditText) root.findViewById(R.id.edtSearch);
        field.setText("ha");
        AdapterView<?> suggest = filled(root, R.id.listview, 2);
        // Position 1 is the second suggestion; the intent it starts carries id 9101 and type 1.
        suggest.performItemClick(null, 1, 1);
        Intent detail = shadowOf(search).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(9101L, detail.getLongExtra(Constants.MOVIE_ID, 0));
        assertEquals(1, detail.getIntExtra(Constants.MOVIE_TYPE, -1));

        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent results = shadowOf(search).getNextStartedActivity();
        assertEquals(SearchDetailActivity.class.getName(), results.getComponent().getClassName());
        assertEquals("ha", results.getStringExtra(Constants.SEARCH_KEY));
        // containsAll ignores order and any extra entries, so this only proves both words are
        // saved.
        assertTrue(new SearchHistoryTable(context).getHistorySearch(12).containsAll(Arrays.asList("ha", "lantern")));

        SearchDetailActivity tabs = Robolectric.buildActivity(SearchDetailActivity.class, results).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        SearchDetailFragment movies = tab(tabs, 0);
        SearchDetailFragment shows = tab(tabs, 1);
        assertEquals("Signal Over Harrow", rowText(filled(movies.getView(), R.id.gridview, 1), 0, R.id.tvName));
        AdapterView<?> showGrid = filled(shows.getView(), R.id.gridview, 1);
        assertEquals("Harbor Lights", rowText(showGrid, 0, R.id.tvName));
        // performItemClick with a null view calls the item click listener directly.
        showGrid.performItemClick(null, 0, 0);
        Intent show = shadowOf(tabs).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), show.getComponent().getClassName());
        assertEquals(9101L, show.getLongExtra(Constants.MOVIE_ID, 0));
        assertEquals(1, show.getIntExtra(Constants.MOVIE_TYPE, -1));
    }

    @Test
    public void oneEnterPressSavesTheWordAndOpensTheResultsOnce() throws Exception {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View root = search.getSupportFragmentManager().findFragmentByTag(SearchFragment.class.getSimpleName()).getView();
        ((EditText) root.findViewById(R.id.edtSearch)).setText("ha");
        // A full key press has a down and an up event, so the assertions below require only one of
        // them to act: there is no second started activity, and the history is exactly ["ha"].
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        Intent results = shadowOf(search).getNextStartedActivity();
        assertEquals(SearchDetailActivity.class.getName(), results.getComponent().getClassName());
        assertEquals("ha", results.getStringExtra(Constants.SEARCH_KEY));
        assertNull(shadowOf(search).getNextStartedActivity());
        assertEquals(Arrays.asList("ha"), new SearchHistoryTable(context).getHistorySearch(10));
    }

    private static RecentFragment recentFragment(RecentActivity activity) {
        // Idling commits pending fragment transactions before findFragmentById looks in the
        // container.
        shadowOf(Looper.getMainLooper()).idle();
        return (RecentFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** Selects the first row and confirms the delete dialog. */
    private static void deleteFirst(RecentActivity activity, AdapterView<?> grid) {
        // Clicks imgSelected, then the first row, then imgDelete, then the positive button of the
        // newest dialog; the idle runs whatever the confirmation posted to the main looper.
        activity.findViewById(R.id.imgSelected).performClick();
        grid.performItemClick(null, 0, 0);
        activity.findViewById(R.id.imgDelete).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void recentWithoutTokenListsAndDeletesDatabaseRecents() throws Exception {
        DatabaseHelper db = new DatabaseHelper(context);
        Recent recent = new Recent();
        recent.setMovieId("9002");
        recent.setName("Paper Comets");
        recent.setYear("2021");
        recent.setType(0);
        // One type 0 entry and one type 1 entry are stored; the screen first lists type 0, so only
        // "Paper Comets" appears until the type is switched.
        db.addAndUpdateRecent(recent);
        Recent episode = new Recent();
        episode.setMovieId("9103");
        episode.setName("The Quiet Frontier");
        episode.setEpisode_id("910311");
        episode.setType(1);
        db.addAndUpdateRecent(episode);
        RecentActivity activity = Robolectric.buildActivity(RecentActivity.class).setup().get();
        AdapterView<?> grid = filled(recentFragment(activity).getView(), R.id.gridview, 1);
        assertEquals("Paper Comets", rowText(grid, 0, R.id.tvName));
        // A pull to refresh lists the recents again and stops spinning.
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) recentFragment(activity).getView().findViewById(R.id.refresh_layout);
        pullToRefresh(refresh);
        assertFalse(refresh.isRefreshing());
        assertEquals(1, grid.getAdapter().getCount());
        grid.performItemClick(null, 0, 0);
        assertEquals(9002L, shadowOf(activity).getNextStartedActivity().getLongExtra(Constants.MOVIE_ID, 0));

        deleteFirst(activity, grid);
        assertEquals(0, grid.getAdapter().getCount());
        // The row is gone from the database as well as from the adapter.
        assertEquals(0, db.getRecentFromType(0).size());

        // The type popup switches the list to shows.
        activity.findViewById(R.id.vType).performClick();
        View types = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The popup's content may be wrapped in containers, so this descends through each first
        // child until it reaches the ListView; a child that is neither would fail the cast.
        while (!(types instanceof ListView)) {
            types = ((ViewGroup) types).getChildAt(0);
        }
        ((ListView) types).performItemClick(null, 1, 1);
        assertEquals("The Quiet Frontier", rowText(filled(recentFragment(activity).getView(), R.id.gridview, 1), 0, R.id.tvName));
        assertEquals("TV Show", ((TextView) activity.findViewById(R.id.tvType)).getText().toString());
    }

    /** Puts the title with this TMDB id in the Trakt history of that type. */
    private static void addHistory(String token, int tmdb, String type) {
        // The body is an array holding one object of the form ids with a tmdb number.
        // blockingFirst waits on the test thread for the reply, so the entry exists before the
        // screen is built.
        JsonObject ids = new JsonObject();
        ids.addProperty("tmdb", tmdb);
        JsonObject movie = new JsonObject();
        movie.add("ids", ids);
        JsonArray movies = new JsonArray();
        movies.add(movie);
        TraktMovieApi.addHistory(movies, type, token).blockingFirst();
    }

    @Test
    public void recentWithTokenListsAndRemovesTraktHistory() throws Exception {
        final String token = loginTrakt();
        addHistory(token, 9001, "movies");

        RecentActivity activity = Robolectric.buildActivity(RecentActivity.class).setup().get();
        final AdapterView<?> grid = filled(recentFragment(activity).getView(), R.id.gridview, 1);
        assertEquals("The Lantern Keeper", rowText(grid, 0, R.id.tvName));
        // The year comes from the TMDB details asked for each history entry.
        waitFor(new Check() {
            @Override
            public boolean done() {
                return rowText(grid, 0, R.id.tvYear).equals("2019");
            }
        });
        assertEquals("2019", rowText(grid, 0, R.id.tvYear));

        deleteFirst(activity, grid);
        // Removal from Trakt finishes asynchronously, so this polls the Trakt history until it is
        // empty before the final check.
        waitFor(new Check() {
            @Override
            public boolean done() {
                return TraktMovieApi.getHistory(token, "movies").blockingFirst().getAsJsonArray().size() == 0;
            }
        });
        assertEquals(0, TraktMovieApi.getHistory(token, "movies").blockingFirst().getAsJsonArray().size());
    }

    @Test
    public void recentRepliesLandOnTheirOwnItemsAndDeletedOnesStayGone() throws Exception {
        String token = loginTrakt();
        // Both history entries are written before holdRequests is called.
        addHistory(token, 9001, "movies");
        addHistory(token, 9101, "shows");
        holdRequests();
        RecentActivity activity = Robolectric.buildActivity(RecentActivity.class).setup().get();
        RecentFragment fragment = recentFragment(activity);
        // Only the single newest held request is answered. Whatever its reply queues stays held
        // until the answers after the type change.
        answerNewest();
        AdapterView<?> grid = filled(fragment.getView(), R.id.gridview, 1);
        assertEquals("The Lantern Keeper", rowText(grid, 0, R.id.tvName));

        // Shows are picked while the movie's details are on their way; those come last.
        fragment.changeType(1);
        answerNewestFirst();
        assertEquals("Harbor Lights", rowText(grid, 0, R.id.tvName));
        // The stale movie details answer last, yet the show row keeps its own year 2018 and its
        // own poster.
        assertEquals("2018", rowText(grid, 0, R.id.tvYear));
        assertTrue(((Recent) grid.getAdapter().getItem(0)).getThumbnail().endsWith("/p9101.jpg"));

        // Shows are picked again, and the list pulled, before the first of them has answered.
        fragment.changeType(1);
        pullToRefresh((SwipeRefreshLayout) fragment.getView().findViewById(R.id.refresh_layout));
        answerNewestFirst();
        // The history is asked for twice before either answers; the list must show one row, not
        // the two replies added together.
        assertEquals(1, grid.getAdapter().getCount());

        // The history asked for after the delete answers before the removal does.
        deleteFirst(activity, grid);
        answerNewestFirst();
        assertEquals(0, grid.getAdapter().getCount());
        // The row stays gone even though the history requested after the delete answers before the
        // removal; Trakt is empty too.
        assertEquals(0, TraktMovieApi.getHistory(token, "shows").blockingFirst().getAsJsonArray().size());
    }
}
