/*
 * Drives lite mode end to end under Robolectric. Each test starts the host activity, calls the
 * React module's navigateToLite by reflection, and builds LiteModeActivity from the intent that
 * call starts. Static helpers find a tab fragment by its "type" argument (0 holds the movies, 1
 * the TV shows, as the assertions show) and read grid cells through the adapter. Data arrives
 * asynchronously, so every check first waits on a grid count or a view's visibility. Events sent
 * to the JS side are collected by a listener on the React context as "event|data" strings, in the
 * order they are sent.
 */
package com.meldeto.red.movie.play;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.meldeto.red.movie.play.commons.Constants;
import com.meldeto.red.movie.play.custom.CommunicateModule;
import com.meldeto.red.movie.play.custom.GlobalBus;
import com.meldeto.red.movie.play.fragment.lite_mode.ListFragmentLTMode;
import com.meldeto.red.movie.play.lite_mote_ui.LiteModeDetailActivity;
import com.meldeto.red.movie.play.lite_mote_ui.LiteModeLinkActivity;
import com.meldeto.red.movie.play.lite_mote_ui.LiteModeSearchDetailActivity;
import com.meldeto.red.movie.play.model.Link;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Lite mode, opened as the JS side opens it (navigateToLite, above the React host that the start
 * opened), against the stand-in's lite backend: the two tabs, search, the detail screen with its
 * episodes, and the link screen fed by the JS side through the event bus, with Premiumize links,
 * opening the external player.
 */
@RunWith(RobolectricTestRunner.class)
public class LiteModeTest extends StandInTest {

    /**
     * Matches fragments by their "type" argument. If no tab matches, it throws an AssertionError
     * so the test fails naming the type, rather than failing later on a null view.
     */
    private static View tab(FragmentActivity activity, int type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ListFragmentLTMode && fragment.getArguments().getInt("type") == type) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no tab of type " + type);
    }

    private static GridView grid(FragmentActivity activity, int type) {
        return tab(activity, type).findViewById(R.id.gridview);
    }

    private static String name(GridView grid, int position) {
        // Passing a null convertView makes the adapter build a fresh row, so a cell can be read
        // before the grid itself has been laid out.
        View row = grid.getAdapter().getView(position, null, grid);
        return ((TextView) row.findViewById(R.id.tvName)).getText().toString();
    }

    /** Calls the module's @ReactMethod by reflection, as the bridge does for the JS side. */
    private static void js(String method, Object... args) throws Exception {
        // Every parameter is typed as String. For example, navigateToLite with no arguments looks
        // up a no-arg method, and sendLinkToNative with one JSON string looks up (String). A
        // method with non-String parameters would not be found, and getDeclaredMethod would throw
        // NoSuchMethodException.
        Class<?>[] types = new Class<?>[args.length];
        Arrays.fill(types, String.class);
        Method call = CommunicateModule.class.getDeclaredMethod(method, types);
        // Lets the call reach the method even when it is not public.
        call.setAccessible(true);
        call.invoke(reactContext().getNativeModule(CommunicateModule.class), args);
    }

    /** The start (Splash, then the React host), and the JS side's navigateToLite. */
    private LiteModeActivity openLite() throws Exception {
        SplashActivity host = startHost();
        js("navigateToLite");
        // Takes the intent that navigateToLite started from the host off the shadow's queue.
        Intent lite = shadowOf(host).getNextStartedActivity();
        // setup() runs create, start and resume, so the tab fragments attach and begin loading.
        return Robolectric.buildActivity(LiteModeActivity.class, lite).setup().get();
    }

    @Test
    public void tabsListTheBackendAndSearchOpensTheDetail() throws Exception {
        final LiteModeActivity activity = openLite();
        // Both tabs must be filled before the assertions read them.
        waitFor(() -> grid(activity, 0).getCount() > 0 && grid(activity, 1).getCount() > 0);
        assertEquals("Signal Over Harrow", name(grid(activity, 0), 0));
        assertEquals(4, grid(activity, 0).getCount());
        // The next page, past the end of the list, comes back empty and its spinner goes.
        grid(activity, 0).measure(0, 0);
        grid(activity, 0).layout(0, 0, 1000, 1000);
        // Waiting only for "not visible" lets the next line check that the spinner went
        // specifically to GONE, while the count stays at 4.
        waitFor(() -> tab(activity, 0).findViewById(R.id.loadmore).getVisibility() != View.VISIBLE);
        assertEquals(View.GONE, tab(activity, 0).findViewById(R.id.loadmore).getVisibility());
        assertEquals(4, grid(activity, 0).getCount());
        // Selecting a tab moves the focus into its own list.
        activity.findViewById(R.id.tvTvShow).performClick();
        activity.findViewById(R.id.tvMovies).performClick();
        assertTrue(grid(activity, 0).isFocused());
        GridView shows = grid(activity, 1);
        assertEquals("Harbor Lights", name(shows, 1));
        // Position 1 of the TV tab. The started intent should carry that title's id, its year and
        // type 1.
        shows.performItemClick(null, 1, 0);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(LiteModeDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("t9101", detail.getStringExtra("id"));
        assertEquals("2018", detail.getStringExtra("year"));
        assertEquals(1, detail.getIntExtra("type", 0));

        EditText search = activity.findViewById(R.id.edtSearch);
        // With the field still empty, a search action starts nothing, so the queue returns null.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertNull(shadowOf(activity).getNextStartedActivity());
        search.setText("harbor");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent found = shadowOf(activity).getNextStartedActivity();
        assertEquals(LiteModeSearchDetailActivity.class.getName(), found.getComponent().getClassName());
        // The search screen reads its query from the intent's "key" extra. "harbor" should fill
        // only the TV tab with one show and leave the movies tab showing its empty text.
        final LiteModeSearchDetailActivity results = Robolectric.buildActivity(LiteModeSearchDetailActivity.class, found)
                .setup().get();
        waitFor(() -> grid(results, 1).getCount() > 0);
        assertEquals("Harbor Lights", name(grid(results, 1), 0));
        // Laid out, the grid shows its last item; the search is not sent again.
        grid(results, 1).measure(0, 0);
        grid(results, 1).layout(0, 0, 1000, 1000);
        waitFor(() -> tab(results, 1).findViewById(R.id.loadmore).getVisibility() != View.VISIBLE);
        assertEquals(1, grid(results, 1).getCount());
        waitFor(() -> tab(results, 0).findViewById(R.id.tvEmpty)
                .getVisibility() == View.VISIBLE);
        assertEquals(0, grid(results, 0).getCount());

        // The key "the" fills both tabs, so the same tab-switch focus check can be repeated on the
        // search screen.
        final LiteModeSearchDetailActivity both = Robolectric.buildActivity(LiteModeSearchDetailActivity.class,
                new Intent().putExtra("key", "the")).setup().get();
        waitFor(() -> grid(both, 0).getCount() > 0 && grid(both, 1).getCount() > 0);
        both.findViewById(R.id.tvTvShow).performClick();
        both.findViewById(R.id.tvMovies).performClick();
        assertTrue(grid(both, 0).isFocused());
    }

    @Test
    public void failedOrEmptyRepliesEndTheSpinners() throws Exception {
        SplashActivity host = startHost();
        js("navigateToLite");
        // Stopping the server before the screen is built makes its loads fail. The spinner must
        // still go, and a toast reports the failure.
        service.stop();
        final LiteModeActivity lite = Robolectric.buildActivity(LiteModeActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        waitFor(() -> tab(lite, 1).findViewById(R.id.loading).getVisibility() != View.VISIBLE);
        assertEquals(View.GONE, tab(lite, 1).findViewById(R.id.loading).getVisibility());
        assertEquals("Failed to load data, please try again later!", ShadowToast.getTextOfLatestToast());

        // A search reply without a data array shows the empty text.
        serveReplies(exchange -> {
            // The declared length of 2 matches the two bytes of "{}".
            exchange.sendResponseHeaders(200, 2);
            exchange.getResponseBody().write("{}".getBytes());
            exchange.close();
        });
        final LiteModeSearchDetailActivity results = Robolectric.buildActivity(LiteModeSearchDetailActivity.class,
                new Intent().putExtra("key", "the")).setup().get();
        waitFor(() -> tab(results, 0).findViewById(R.id.tvEmpty).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, tab(results, 0).findViewById(R.id.tvEmpty).getVisibility());
        assertEquals(View.GONE, tab(results, 0).findViewById(R.id.loading).getVisibility());
    }

    @Test
    public void detailShowsTheTitleAndPlaysItOrAnEpisode() throws Exception {
        final LiteModeActivity lite = openLite();
        waitFor(() -> grid(lite, 1).getCount() > 1);
        grid(lite, 1).performItemClick(null, 1, 0);
        final LiteModeDetailActivity activity = Robolectric.buildActivity(LiteModeDetailActivity.class,
                shadowOf(lite).getNextStartedActivity()).setup().get();
        final RecyclerView episodes = activity.findViewById(R.id.rcEpisode);
        // The episode list fills asynchronously after the detail screen is set up.
        waitFor(() -> episodes.getAdapter().getItemCount() > 0);
        assertEquals("Harbor Lights", ((TextView) activity.findViewById(R.id.tvName)).getText().toString());
        assertEquals(7, episodes.getAdapter().getItemCount());

        activity.findViewById(R.id.vPlay).performClick();
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(LiteModeLinkActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("Harbor Lights", play.getStringExtra("title"));
        assertEquals(1, play.getIntExtra("type", 0));
        assertEquals("2018", play.getStringExtra("year"));
        // The play button sends the title itself, with no season extra.
        assertFalse(play.hasExtra("current_season"));

        episodes.measure(0, 0);
        // A tall layout makes the holder at position 2 get bound. findViewHolderForAdapterPosition
        // returns null for positions that have not been laid out.
        episodes.layout(0, 0, 1000, 5000);
        episodes.findViewHolderForAdapterPosition(2).itemView.performClick();
        Intent episode = shadowOf(activity).getNextStartedActivity();
        assertEquals("1", episode.getStringExtra("current_season"));
        assertEquals("2", episode.getStringExtra("current_episode"));
    }

    @Test
    public void linksFromTheJsSideOpenTheExternalPlayer() throws Exception {
        final LiteModeActivity lite = openLite();
        final List<String> toJs = new ArrayList<>();
        reactContext().addEventListener((event, data) -> toJs.add(event + "|" + data));
        // The Premiumize key is stored before the link screen is built, so that screen adds a
        // Premiumize file next to the JS results.
        tinDB.putString(Constants.APIKEY_PREMIUMIZE, "pm-standin-0001");
        waitFor(() -> grid(lite, 0).getCount() > 0);
        grid(lite, 0).performItemClick(null, 0, 0);
        LiteModeDetailActivity detail = Robolectric.buildActivity(LiteModeDetailActivity.class,
                shadowOf(lite).getNextStartedActivity()).setup().get();
        waitFor(() -> "Signal Over Harrow".equals(((TextView) detail.findViewById(R.id.tvName)).getText().toString()));
        detail.findViewById(R.id.vPlay).performClick();
        ActivityController<LiteModeLinkActivity> controller = Robolectric.buildActivity(LiteModeLinkActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup();
        LiteModeLinkActivity activity = controller.get();
        // The first event is sent during setup. A movie request still carries season=1 and
        // episode=1, along with an empty cookie.
        assertEquals("awesome_getlink|type=movie&title=Signal Over Harrow&year=2023&season=1&episode=1"
                + "&returnType=direct&realdebrid=false&platform=android&cookie=", toJs.get(0));

        String cdn = "https://cdn.standin.test/9003/Signal.Over.Harrow.2023.1080p.mp4";
        // Replies as the JS side would, with one direct result and one embed result.
        js("sendLinkToNative", "{\"host\":{\"url\":"
                + "\"https://files.standin.test/v/lk9003a\",\"name\":\"direct\"},\"result\":["
                + "{\"file\":\"" + cdn + "\",\"label\":\"1080p\",\"type\":\"direct\",\"size\":\"1.5\"},"
                + "{\"file\":\"https://embed.standin.test/e/1\",\"label\":\"HQ\",\"type\":\"embed\"}]}");
        final ListView links = activity.findViewById(R.id.lvLink);
        // One direct link from the JS result (the embed is left out) and the Premiumize file.
        waitFor(() -> links.getAdapter().getCount() == 2);

        links.performItemClick(null, 0, 0);
        // With no player installed yet, the click opens the store page for the player, started
        // through the application context.
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Uri.parse("market://details?id=com.one.player"), store.getData());
        PackageInfo onePlayer = new PackageInfo();
        onePlayer.packageName = "com.one.player";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(onePlayer);
        int direct = -1;
        // The test does not fix the order of the two links, so it finds the direct link's index by
        // its URL. The index stays -1 if no link matches.
        for (int i = 0; i < 2; i++) {
            direct = ((Link) links.getAdapter().getItem(i)).getUrl().equals(cdn) ? i : direct;
        }
        links.performItemClick(null, direct, 0);
        Intent player = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, player.getAction());
        assertEquals("com.one.player", player.getPackage());
        assertEquals("video/mp4", player.getType());
        assertEquals(Uri.parse(cdn), player.getData());

        // Leaving cancels the request on the JS side and takes the screen off the bus.
        controller.pause().stop().destroy();
        // Index 1 is the cancel sent when the screen is destroyed. It repeats the request's
        // parameters.
        assertTrue(toJs.get(1).startsWith("awesome_cancel|type=movie&title=Signal Over Harrow"));
        assertFalse(GlobalBus.getBus().isRegistered(activity));

        // A TV request asks for season 1 when given the specials season 0.
        Intent tv = new Intent().putExtra("title", "Harbor Lights").putExtra("type", 1).putExtra("year", "2018")
                .putExtra("current_season", "0").putExtra("current_episode", "3");
        // Runs the full lifecycle. Its getlink request lands at index 2, with season 0 sent as 1
        // and episode 3 kept.
        Robolectric.buildActivity(LiteModeLinkActivity.class, tv).setup().pause().stop().destroy();
        assertTrue(toJs.get(2).startsWith("awesome_getlink|type=tv&title=Harbor Lights&year=2018&season=1&episode=3&"));
    }
}
