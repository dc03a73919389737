package com.meldeto.red.movie.play;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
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
import com.meldeto.red.movie.play.commons.TinDB;
import com.meldeto.red.movie.play.database.DatabaseHelper;
import com.meldeto.red.movie.play.database.SearchHistoryTable;
import com.meldeto.red.movie.play.fragment.RecentFragment;
import com.meldeto.red.movie.play.fragment.SearchDetailFragment;
import com.meldeto.red.movie.play.fragment.SearchFragment;
import com.meldeto.red.movie.play.model.Recent;
import com.meldeto.red.movie.play.network.TraktMovieApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.URL;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Search (keyword history, TMDB suggestions, the movie and TV result tabs) and the recent list
 * (database without a Trakt token, Trakt history with one) against the stand-in service.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchAndRecentTest extends StandInTest {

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

    private static String rowText(AdapterView<?> list, int row, int id) {
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
    }

    @Test
    public void searchShowsHistorySuggestsAndOpensTheResultTabs() throws Exception {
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
        suggest.performItemClick(null, 1, 1);
        Intent detail = shadowOf(search).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(9101L, detail.getLongExtra(Constants.MOVIE_ID, 0));
        assertEquals(1, detail.getIntExtra(Constants.MOVIE_TYPE, -1));

        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent results = shadowOf(search).getNextStartedActivity();
        assertEquals(SearchDetailActivity.class.getName(), results.getComponent().getClassName());
        assertEquals("ha", results.getStringExtra(Constants.SEARCH_KEY));
        assertTrue(new SearchHistoryTable(context).getHistorySearch(12).containsAll(Arrays.asList("ha", "lantern")));

        SearchDetailActivity tabs = Robolectric.buildActivity(SearchDetailActivity.class, results).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        SearchDetailFragment movies = null;
        SearchDetailFragment shows = null;
        for (Fragment page : tabs.getSupportFragmentManager().getFragments()) {
            if (page instanceof SearchDetailFragment) {
                if (page.getArguments().getInt("position") == 0) {
                    movies = (SearchDetailFragment) page;
                } else {
                    shows = (SearchDetailFragment) page;
                }
            }
        }
        assertEquals("Signal Over Harrow", rowText(filled(movies.getView(), R.id.gridview, 1), 0, R.id.tvName));
        AdapterView<?> showGrid = filled(shows.getView(), R.id.gridview, 1);
        assertEquals("Harbor Lights", rowText(showGrid, 0, R.id.tvName));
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
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        Intent results = shadowOf(search).getNextStartedActivity();
        assertEquals(SearchDetailActivity.class.getName(), results.getComponent().getClassName());
        assertEquals("ha", results.getStringExtra(Constants.SEARCH_KEY));
        assertNull(shadowOf(search).getNextStartedActivity());
        assertEquals(Arrays.asList("ha"), new SearchHistoryTable(context).getHistorySearch(10));
    }

    private static RecentFragment recentFragment(RecentActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return (RecentFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** Selects the first row and confirms the delete dialog. */
    private static void deleteFirst(RecentActivity activity, AdapterView<?> grid) {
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
        grid.performItemClick(null, 0, 0);
        assertEquals(9002L, shadowOf(activity).getNextStartedActivity().getLongExtra(Constants.MOVIE_ID, 0));

        deleteFirst(activity, grid);
        assertEquals(0, grid.getAdapter().getCount());
        assertEquals(0, db.getRecentFromType(0).size());

        // The type popup switches the list to shows.
        activity.findViewById(R.id.vType).performClick();
        View types = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        while (!(types instanceof ListView)) {
            types = ((ViewGroup) types).getChildAt(0);
        }
        ((ListView) types).performItemClick(null, 1, 1);
        assertEquals("The Quiet Frontier", rowText(filled(recentFragment(activity).getView(), R.id.gridview, 1), 0, R.id.tvName));
        assertEquals("TV Show", ((TextView) activity.findViewById(R.id.tvType)).getText().toString());
    }

    @Test
    public void recentWithTokenListsAndRemovesTraktHistory() throws Exception {
        JsonObject code = TraktMovieApi.getCodeTrakt().blockingFirst().getAsJsonObject();
        new URL("http://" + service.address() + "/api.trakt.tv/standin/approve?code="
                + code.get("user_code").getAsString()).openStream().close();
        final String token = TraktMovieApi.getTokenTrakt(code.get("device_code").getAsString()).blockingFirst()
                .getAsJsonObject().get("access_token").getAsString();
        new TinDB(context).putString(Constants.TOKEN_TRAKT, token);
        JsonObject ids = new JsonObject();
        ids.addProperty("tmdb", 9001);
        JsonObject movie = new JsonObject();
        movie.add("ids", ids);
        JsonArray movies = new JsonArray();
        movies.add(movie);
        TraktMovieApi.addHistory(movies, "movies", token).blockingFirst();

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
        waitFor(new Check() {
            @Override
            public boolean done() {
                return TraktMovieApi.getHistory(token, "movies").blockingFirst().getAsJsonArray().size() == 0;
            }
        });
        assertEquals(0, TraktMovieApi.getHistory(token, "movies").blockingFirst().getAsJsonArray().size());
    }
}
