/*
 * Drives DetailActivity through Robolectric in two modes: phone by default, and TV once tv()
 * switches the UiModeManager mode type, which decides whether content_main holds
 * DetailFragmentMobile or DetailFragment. Each test builds a screen with open(), then waits on
 * view state that is filled by asynchronous replies before asserting anything. The watchlist,
 * watched and collection tests log in to Trakt, flip a toggle, then check the local DatabaseHelper
 * tables and query Trakt through TraktMovieApi until the remote list agrees. tv() changes a shared
 * system service, so every screen opened after it in the same test is a TV screen. One test serves
 * its own HTTP replies through serveReplies to feed titles with null fields.
 */
package com.meldeto.red.movie.play;

import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.google.android.youtube.player.YouTubePlayerView;
import com.meldeto.red.movie.play.commons.Constants;
import com.meldeto.red.movie.play.custom_view.StrockedTextView;
import com.meldeto.red.movie.play.database.DatabaseHelper;
import com.meldeto.red.movie.play.detail_fragment.OverviewFragment;
import com.meldeto.red.movie.play.detail_fragment.SeasonFragment;
import com.meldeto.red.movie.play.detail_fragment.SeeAlsoFragment;
import com.meldeto.red.movie.play.fragment.DetailFragment;
import com.meldeto.red.movie.play.fragment.DetailFragmentMobile;
import com.meldeto.red.movie.play.model.Cast;
import com.meldeto.red.movie.play.model.Episode;
import com.meldeto.red.movie.play.model.Season;
import com.meldeto.red.movie.play.network.TraktMovieApi;
import com.vallenor.services.RemoteConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.util.ArrayList;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import it.sephiroth.android.library.widget.HListView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * DetailActivity on a phone (DetailFragmentMobile) and on a TV (DetailFragment with the
 * Overview / Seasons / See Also pages), the trailer, the cast filmography, and the watchlist,
 * watched and collection toggles with the local database and Trakt, all against the stand-in
 * service.
 */
@RunWith(RobolectricTestRunner.class)
public class DetailScreensTest extends StandInTest {

    /**
     * Sets the mode type on the shadowed UiModeManager; DetailActivity reads it when it builds its
     * content, so this must run before open() to get the TV layout.
     */
    private static void tv() {
        UiModeManager modes = (UiModeManager) RuntimeEnvironment.getApplication().getSystemService(Context.UI_MODE_SERVICE);
        shadowOf(modes).setCurrentModeType(Configuration.UI_MODE_TYPE_TELEVISION);
    }

    /**
     * Type 0 is a movie and 1 a show in these tests, going by the season checks; the year is
     * passed as a string.
     */
    private DetailActivity open(long id, int type, String title, String year) {
        Intent intent = new Intent(context, DetailActivity.class);
        intent.putExtra(Constants.MOVIE_ID, id);
        intent.putExtra(Constants.MOVIE_TYPE, type);
        intent.putExtra(Constants.MOVIE_TITLE, title);
        intent.putExtra(Constants.MOVIE_YEAR, year);
        DetailActivity activity = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
        // Idling the main looper runs posted work such as fragment transactions, so content()
        // finds the fragment at once; network replies still need waitFor.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Both layouts put their detail fragment in content_main, so callers check its class to tell
     * the phone layout from the TV one.
     */
    private static Fragment content(DetailActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_main);
    }

    @Test
    public void phoneDetailShowsMovieAndShow() throws Exception {
        // On a phone the tab bar and the toolbar collection icon are gone; the mobile fragment
        // carries its own toggles.
        DetailActivity activity = open(9001, 0, "The Lantern Keeper", "2019");
        assertTrue(content(activity) instanceof DetailFragmentMobile);
        assertEquals(View.GONE, activity.findViewById(R.id.vTablayout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.imgCollection).getVisibility());
        final View page = content(activity).getView();
        final TextView rate = (TextView) page.findViewById(R.id.tvRate);
        final TextView status = (TextView) page.findViewById(R.id.tvStatus);
        final RecyclerView seeAlso = (RecyclerView) page.findViewById(R.id.rcSeeAlso);
        // The rate text, the see-also adapter and the status label are filled by separate replies,
        // so the check waits for all three before any assertion runs.
        waitFor(new Check() {
            @Override
            public boolean done() {
                return rate.getText().length() > 0 && seeAlso.getAdapter() != null
                        && status.getVisibility() == View.VISIBLE;
            }
        });
        assertEquals("The Lantern Keeper", ((TextView) page.findViewById(R.id.tvName)).getText().toString());
        assertEquals("7.4", rate.getText().toString());
        // The duration label is the number followed directly by "mins", with no space.
        assertEquals("112mins", ((TextView) page.findViewById(R.id.tvDuration)).getText().toString());
        assertEquals("An old lighthouse keeper takes in a runaway who can read the sea.",
                ((TextView) page.findViewById(R.id.tvOverview)).getText().toString());
        assertEquals("HD", status.getText().toString());
        // A movie hides the seasons block; the show below shows it and hides tvDuration instead.
        assertEquals(View.GONE, page.findViewById(R.id.vSeason).getVisibility());
        assertEquals(1, seeAlso.getAdapter().getItemCount());
        assertEquals("Midnight at Copper Lake", ((TextView) seeAlso.getChildAt(0).findViewById(R.id.tvName)).getText().toString());

        DetailActivity show = open(9101, 1, "Harbor Lights", "2018");
        View showPage = content(show).getView();
        final RecyclerView seasons = (RecyclerView) showPage.findViewById(R.id.rcSeason);
        // Season rows exist only once the seasons reply sets the adapter, so the wait is on the
        // adapter rather than on a fixed delay.
        waitFor(new Check() {
            @Override
            public boolean done() {
                return seasons.getAdapter() != null;
            }
        });
        assertEquals(View.VISIBLE, showPage.findViewById(R.id.vSeason).getVisibility());
        assertEquals(View.GONE, showPage.findViewById(R.id.tvDuration).getVisibility());
        assertEquals(3, seasons.getAdapter().getItemCount());
        View first = seasons.getChildAt(0);
        assertEquals("Season 1", ((TextView) first.findViewById(R.id.tvName)).getText().toString());
        // A season row click starts EpisodeActivity with the Season parcelable under SEASON_NUMBER
        // and the show id as a long under MOVIE_ID.
        first.performClick();
        Intent episodes = shadowOf(show).getNextStartedActivity();
        assertEquals(EpisodeActivity.class.getName(), episodes.getComponent().getClassName());
        assertEquals(1, ((Season) episodes.getParcelableExtra(Constants.SEASON_NUMBER)).getNumber());
        assertEquals(9101L, episodes.getLongExtra(Constants.MOVIE_ID, 0));

        // After the season order toggle, Play still sends season 1 with its first episode.
        showPage.findViewById(R.id.imgWrapSeason).performClick();
        // Play is clicked inside the check because an early click can start an intent without
        // EPISODE_NUMBER while episode data is still loading; each pass clicks again until the
        // started intent carries it.
        final View play = showPage.findViewById(R.id.vPlay);
        final Intent[] link = new Intent[1];
        waitFor(new Check() {
            @Override
            public boolean done() {
                play.performClick();
                link[0] = shadowOf(show).getNextStartedActivity();
                return link[0].hasExtra(Constants.EPISODE_NUMBER);
            }
        });
        // Both the Season and the Episode extras must point at season 1, even though the toggle
        // reversed the displayed order.
        assertEquals(1, ((Season) link[0].getParcelableExtra(Constants.SEASON_NUMBER)).getNumber());
        assertEquals(1, ((Episode) link[0].getParcelableExtra(Constants.EPISODE_NUMBER)).getSeason_number());
    }

    @Test
    public void phoneDetailHidesUnairedSeasonsAndMissingParts() throws Exception {
        // IS_HIDE_SEASON is read from TinDB when the seasons load, so it is set before open().
        tinDB.putBoolean(Constants.IS_HIDE_SEASON, true);
        View page = content(open(9101, 1, "Harbor Lights", "2018")).getView();
        final RecyclerView seasons = (RecyclerView) page.findViewById(R.id.rcSeason);
        waitFor(new Check() {
            @Override
            public boolean done() {
                return seasons.getAdapter() != null;
            }
        });
        // Specials and the unaired third season are left out; the show has no status label.
        assertEquals(2, seasons.getAdapter().getItemCount());
        assertEquals("Season 1", ((TextView) seasons.getChildAt(0).findViewById(R.id.tvName)).getText().toString());
        assertEquals(View.GONE, page.findViewById(R.id.tvStatus).getVisibility());

        // A title the service does not know hides the loader with the failure toast and shows no
        // trailer or label.
        final View unknown = content(open(1, 0, "Unknown", "2000")).getView();
        // The loader going away is the only sign that the failed request finished, so the wait is
        // on it and not on any content.
        waitUntilGone(unknown.findViewById(R.id.loading));
        assertEquals(View.GONE, unknown.findViewById(R.id.loading).getVisibility());
        assertEquals("Failed to load data, please try again later!", ShadowToast.getTextOfLatestToast());
        // With no details both the trailer and the status label stay gone.
        assertEquals(View.GONE, unknown.findViewById(R.id.tvTrailer).getVisibility());
        assertEquals(View.GONE, unknown.findViewById(R.id.tvStatus).getVisibility());
    }

    @Test
    public void tvDetailHasOverviewSeasonsAndSeeAlsoPages() throws Exception {
        tv();
        // tv() runs first, so this show opens in DetailFragment with the tab bar and a Seasons
        // tab.
        final DetailActivity activity = open(9101, 1, "Harbor Lights", "2018");
        assertTrue(content(activity) instanceof DetailFragment);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.vTablayout).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tvSeasonTab).getVisibility());
        final DetailFragment detail = (DetailFragment) content(activity);
        final ViewPager pager = (ViewPager) detail.getView().findViewById(R.id.viewpager);
        waitFor(new Check() {
            @Override
            public boolean done() {
                // The pager adapter is set only after the show's details arrive; until then the
                // page fragments do not exist.
                return pager.getAdapter() != null;
            }
        });
        // Three pages for a show: Overview, Seasons and See Also, which the tab clicks below
        // confirm as items 1 and 2.
        assertEquals(3, pager.getAdapter().getCount());
        // fragmentOverview is a field of DetailFragment read directly; its view exists only after
        // the pager has built it, hence the wait on the pager first.
        final View overview = ((OverviewFragment) detail.fragmentOverview).getView();
        final HListView cast = (HListView) overview.findViewById(R.id.grCredit);
        waitFor(new Check() {
            @Override
            public boolean done() {
                // The cast adapter and the trailer label come from different replies, so both are
                // waited on.
                return cast.getAdapter() != null && overview.findViewById(R.id.tvTrailer).getVisibility() == View.VISIBLE;
            }
        });
        assertEquals("Harbor Lights", ((TextView) overview.findViewById(R.id.tvName)).getText().toString());
        assertEquals("8.1", ((TextView) overview.findViewById(R.id.tvRate)).getText().toString());
        assertEquals(View.VISIBLE, overview.findViewById(R.id.tvPlayNewEpisode).getVisibility());
        assertEquals(3, cast.getAdapter().getCount());
        // On a TV the trailer opens the YouTube watch page.
        overview.findViewById(R.id.tvTrailer).performClick();
        // The TV path starts ACTION_VIEW with the watch page URL, whereas the phone trailer test
        // below gets nothing while the YouTube package is absent.
        Intent trailer = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, trailer.getAction());
        assertEquals("https://www.youtube.com/watch?v=sTdLk9101aa", trailer.getDataString());
        // The newest season has not aired, so none of its episodes can be played.
        overview.findViewById(R.id.tvPlayNewEpisode).performClick();
        // The toast appears only after the newest season's episodes are looked up, so it is waited
        // for, and no activity may have started.
        waitFor(new Check() {
            @Override
            public boolean done() {
                return "Season not available".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertEquals("Season not available", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // A tab click moves the pager; idling the looper applies the page change before
        // getCurrentItem is read.
        activity.findViewById(R.id.tvSeasonTab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, pager.getCurrentItem());
        // The seasons grid is asserted right after idling, while See Also below needs a wait for
        // its own count.
        GridView seasons = (GridView) ((SeasonFragment) detail.fragmentSeason).getView().findViewById(R.id.gridview);
        assertEquals(3, seasons.getAdapter().getCount());

        activity.findViewById(R.id.tvSeeAlsoTab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, pager.getCurrentItem());
        final GridView seeAlso = (GridView) ((SeeAlsoFragment) detail.fragmentSeeAlso).getView().findViewById(R.id.gridview);
        waitFor(new Check() {
            @Override
            public boolean done() {
                return seeAlso.getAdapter().getCount() > 0;
            }
        });
        assertEquals(1, seeAlso.getAdapter().getCount());
        // Picking the only see-also item opens another DetailActivity for show 9103 with type 1,
        // so the detail screen chains to itself.
        seeAlso.performItemClick(null, 0, 0);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(9103L, next.getLongExtra(Constants.MOVIE_ID, 0));
        assertEquals(1, next.getIntExtra(Constants.MOVIE_TYPE, -1));
    }

    @Test
    public void tvDetailWithoutDetailsOrSeasonsStaysUsable() throws Exception {
        tv();
        // Id 1 gets no details, so the TV page must still drop its loader and show the failure
        // toast.
        final DetailActivity activity = open(1, 0, "Unknown", "2000");
        final View page = content(activity).getView();
        waitUntilGone(page.findViewById(R.id.loading));
        assertEquals(View.GONE, page.findViewById(R.id.loading).getVisibility());
        assertEquals("Failed to load data, please try again later!", ShadowToast.getTextOfLatestToast());

        // A show whose season list is empty: Play and Play newest do nothing.
        Bundle args = new Bundle();
        args.putLong(Constants.MOVIE_ID, 9101);
        args.putInt(Constants.MOVIE_TYPE, 1);
        args.putString(Constants.MOVIE_TITLE, "Harbor Lights");
        args.putParcelableArrayList(Constants.TV_SEASONS, new ArrayList<Season>());
        OverviewFragment overview = OverviewFragment.newInstance();
        overview.setArguments(args);
        FragmentActivity host = hostOf(overview);
        overview.getView().findViewById(R.id.tvPlay).performClick();
        overview.getView().findViewById(R.id.tvPlayNewEpisode).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // With no season to pick, neither Play nor Play newest may start an activity, so the next
        // started intent is null.
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void strokedTextKeepsItsTypefaceAcrossDraws() {
        // Drawing twice checks that whatever the stroke pass does to the paint in one draw leaves
        // the typeface unchanged for the next.
        StrockedTextView text = new StrockedTextView(context);
        text.setStrokeWidth(2f);
        text.setTypeface(Typeface.DEFAULT_BOLD);
        text.setText("Harbor Lights");
        // measure(0, 0) passes UNSPECIFIED in both directions, so the view takes its natural size
        // before layout.
        text.measure(0, 0);
        text.layout(0, 0, text.getMeasuredWidth(), text.getMeasuredHeight());
        Canvas canvas = new Canvas(Bitmap.createBitmap(200, 50, Bitmap.Config.ARGB_8888));
        text.draw(canvas);
        text.draw(canvas);
        assertEquals(Typeface.DEFAULT_BOLD, text.getTypeface());
    }

    @Test
    public void trailerPlaysTheTmdbVideoOnlyWithYouTubeInstalled() throws Exception {
        DetailActivity activity = open(9001, 0, "The Lantern Keeper", "2019");
        final View trailer = content(activity).getView().findViewById(R.id.tvTrailer);
        waitFor(new Check() {
            @Override
            public boolean done() {
                return trailer.getVisibility() == View.VISIBLE;
            }
        });
        // While the com.google.android.youtube package is not installed, clicking the phone
        // trailer starts nothing.
        trailer.performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Registering a PackageInfo with that package name in the shadow package manager is enough
        // for the next click to open TrailerActivity.
        PackageInfo youtube = new PackageInfo();
        youtube.packageName = "com.google.android.youtube";
        shadowOf(context.getPackageManager()).installPackage(youtube);
        trailer.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(TrailerActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("The Lantern Keeper", intent.getStringExtra(Constants.MOVIE_TITLE));

        // RemoteConfig.ytk is set before TrailerActivity is built; the YouTube view is then
        // checked for the movie's video id and for playback.
        RemoteConfig.ytk = "standin-youtube-key";
        TrailerActivity player = Robolectric.buildActivity(TrailerActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        YouTubePlayerView view = (YouTubePlayerView) player.findViewById(R.id.youtube_view);
        assertEquals("sTdLk9001aa", view.getPlayer().getVideoId());
        assertTrue(view.getPlayer().isPlaying());
    }

    @Test
    public void castOpensFilmographyThenDetail() throws Exception {
        // The cast list is an HListView in the TV overview page, so the test runs in TV mode and
        // waits for that fragment's view and adapter.
        tv();
        DetailActivity activity = open(9001, 0, "The Lantern Keeper", "2019");
        final DetailFragment detail = (DetailFragment) content(activity);
        waitFor(new Check() {
            @Override
            public boolean done() {
                return detail.fragmentOverview != null && detail.fragmentOverview.getView() != null
                        && ((HListView) detail.fragmentOverview.getView().findViewById(R.id.grCredit)).getAdapter() != null;
            }
        });
        HListView cast = (HListView) detail.fragmentOverview.getView().findViewById(R.id.grCredit);
        // The first cast entry is person 9501; its Cast parcelable travels under INTENT_KEY_CAST.
        cast.performItemClick(null, 0, 0);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(CastDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(9501L, ((Cast) intent.getParcelableExtra(CastDetailActivity.INTENT_KEY_CAST)).getPerson_id());

        CastDetailActivity person = Robolectric.buildActivity(CastDetailActivity.class, intent).setup().get();
        // The title is checked before the looper is idled, so it comes from the Cast extra and not
        // from a reply.
        assertEquals("Ada Quill", ((TextView) person.findViewById(R.id.tvTitle)).getText().toString());
        shadowOf(Looper.getMainLooper()).idle();
        final GridView grid = (GridView) person.findViewById(R.id.gridview);
        waitFor(new Check() {
            @Override
            public boolean done() {
                // The wait is on the exact count of three, so the filmography is complete before
                // the loop picks an item.
                return grid.getAdapter().getCount() == 3;
            }
        });
        int show = -1;
        // The show is found by getType() == 1 rather than by position, so any order of the credits
        // passes.
        for (int i = 0; i < 3; i++) {
            if (((com.meldeto.red.movie.play.model.Movies) grid.getAdapter().getItem(i)).getType() == 1) {
                show = i;
            }
        }
        grid.performItemClick(null, show, show);
        Intent next = shadowOf(person).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(9101L, next.getLongExtra(Constants.MOVIE_ID, 0));
        assertEquals(1, next.getIntExtra(Constants.MOVIE_TYPE, -1));
        assertEquals("Harbor Lights", next.getStringExtra(Constants.MOVIE_TITLE));

        // A person the service does not know: the loader goes with the failure toast.
        Cast unknown = new Cast();
        unknown.setPerson_id(1);
        Intent nobody = new Intent(context, CastDetailActivity.class).putExtra(CastDetailActivity.INTENT_KEY_CAST, unknown);
        CastDetailActivity nobodyPage = Robolectric.buildActivity(CastDetailActivity.class, nobody).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        final View loading = nobodyPage.findViewById(R.id.loading);
        // The loader is the only thing to wait on here, since this person has no credits to fill
        // the grid.
        waitUntilGone(loading);
        assertEquals(View.GONE, loading.getVisibility());
        assertEquals("Failed to load data, please try again later!", ShadowToast.getTextOfLatestToast());
    }

    /** TMDB leaves the overview and dates of unreleased titles null or out. */
    @Test
    public void unreleasedCreditsWithoutOverviewOrDateShowAndOpen() throws Exception {
        // These replies answer only three paths, each with null overview, date, images or runtime;
        // any other path gets an empty object with status 404.
        serveReplies(new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws java.io.IOException {
                String path = exchange.getRequestURI().getPath();
                String body = path.endsWith("/person/9501/movie_credits") ? "{\"cast\":[{\"id\":9005,\"title\":\"Lantern Keeper II\","
                        + "\"release_date\":null,\"overview\":null,\"poster_path\":null,\"backdrop_path\":null}]}"
                        : path.endsWith("/person/9501/tv_credits") ? "{\"cast\":[{\"id\":9105,\"name\":\"Harbor Nights\","
                        + "\"poster_path\":null,\"backdrop_path\":null}]}"
                        : path.endsWith("/3/movie/9005") ? "{\"id\":9005,\"title\":\"Lantern Keeper II\",\"overview\":null,"
                        + "\"poster_path\":null,\"backdrop_path\":null,\"runtime\":null,\"vote_average\":0.0}" : "{}";
                byte[] bytes = body.getBytes("UTF-8");
                // The status follows the body, so "{}" goes out as 404; the declared length is the
                // UTF-8 byte count, not the string length.
                exchange.sendResponseHeaders(body.equals("{}") ? 404 : 200, bytes.length);
                OutputStream out = exchange.getResponseBody();
                out.write(bytes);
                out.close();
            }
        });
        Cast ada = new Cast();
        ada.setPerson_id(9501);
        ada.setName("Ada Quill");
        Intent intent = new Intent(context, CastDetailActivity.class);
        intent.putExtra(CastDetailActivity.INTENT_KEY_CAST, ada);
        CastDetailActivity person = Robolectric.buildActivity(CastDetailActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        final GridView grid = (GridView) person.findViewById(R.id.gridview);
        waitFor(new Check() {
            @Override
            public boolean done() {
                // One movie credit and one show credit make two items; waiting on the exact count
                // means both credit replies have arrived.
                return grid.getAdapter().getCount() == 2;
            }
        });
        assertEquals(2, grid.getAdapter().getCount());
        // The movie's position is chosen by its type, so either order of the two credits passes.
        int movie = ((com.meldeto.red.movie.play.model.Movies) grid.getAdapter().getItem(0)).getType() == 0 ? 0 : 1;
        grid.performItemClick(null, movie, movie);
        final Intent next = shadowOf(person).getNextStartedActivity();
        assertEquals(9005L, next.getLongExtra(Constants.MOVIE_ID, 0));

        // The detail screens open it even though its details have no overview either.
        final View page = content(Robolectric.buildActivity(DetailActivity.class, next).setup().get()).getView();
        waitUntilGone(page.findViewById(R.id.loading));
        assertEquals("Lantern Keeper II", ((TextView) page.findViewById(R.id.tvName)).getText().toString());
        tv();
        final ViewPager pager = (ViewPager) content(Robolectric.buildActivity(DetailActivity.class, next).setup().get())
                .getView().findViewById(R.id.viewpager);
        waitFor(new Check() {
            @Override
            public boolean done() {
                return pager.getAdapter() != null;
            }
        });
        // A movie gets two TV pages, one fewer than the show above, which has a seasons page.
        assertEquals(2, pager.getAdapter().getCount());
    }

    @Test
    public void watchlistToggleKeepsDatabaseAndTraktInStep() throws Exception {
        // loginTrakt returns the token used below to query Trakt directly.
        final String token = loginTrakt();
        View toggle = open(9101, 1, "Harbor Lights", "2018").findViewById(R.id.imgWatchlist);
        DatabaseHelper db = new DatabaseHelper(context);
        toggle.performClick();
        assertTrue(toggle.isActivated());
        assertEquals("Added to watchlist!", ShadowToast.getTextOfLatestToast());
        // The database row is checked at once, right after the click, while the Trakt watchlist is
        // updated by a request and is polled with waitFor.
        assertTrue(db.isWatchList("9101", Constants.TRAKT_TVSHOW));
        waitFor(new Check() {
            @Override
            public boolean done() {
                // The watchlist reply is read as JSON text; a match on "tmdb":9101 finds the show
                // among its ids.
                return TraktMovieApi.getWatchlistType("shows", token).blockingFirst().toString().contains("\"tmdb\":9101");
            }
        });
        assertTrue(TraktMovieApi.getWatchlistType("shows", token).blockingFirst().toString().contains("\"tmdb\":9101"));

        // On a TV the Menu key toggles it back off.
        tv();
        DetailActivity again = open(9101, 1, "Harbor Lights", "2018");
        assertTrue(again.findViewById(R.id.imgWatchlist).isActivated());
        // On a TV the Menu key acts as the watchlist toggle; the earlier step left it on, so this
        // turns it off in the database and on Trakt.
        again.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        assertFalse(again.findViewById(R.id.imgWatchlist).isActivated());
        assertFalse(db.isWatchList("9101", Constants.TRAKT_TVSHOW));
        waitFor(new Check() {
            @Override
            public boolean done() {
                // Removal is checked by an empty array, since the watchlist held only this show.
                return TraktMovieApi.getWatchlistType("shows", token).blockingFirst().getAsJsonArray().size() == 0;
            }
        });
        assertEquals(0, TraktMovieApi.getWatchlistType("shows", token).blockingFirst().getAsJsonArray().size());
    }

    @Test
    public void watchedToggleMarksDatabaseAndTraktHistory() throws Exception {
        final String token = loginTrakt();
        // Movie 9003 starts unwatched; on a phone imgWatched sits inside the fragment view, while
        // the TV one below is found on the activity.
        View toggle = content(open(9003, 0, "Signal Over Harrow", "2023")).getView().findViewById(R.id.imgWatched);
        assertEquals(View.VISIBLE, toggle.getVisibility());
        assertFalse(toggle.isActivated());
        toggle.performClick();
        assertTrue(toggle.isActivated());
        // isWatchedMovie takes the id as a string, so the mark set by the click is read straight
        // from the local table.
        assertTrue(new DatabaseHelper(context).isWatchedMovie("9003"));
        waitFor(new Check() {
            @Override
            public boolean done() {
                return TraktMovieApi.getHistory(token, "movies").blockingFirst().toString().contains("\"tmdb\":9003");
            }
        });
        assertTrue(TraktMovieApi.getHistory(token, "movies").blockingFirst().toString().contains("\"tmdb\":9003"));

        // The TV toolbar button reads the same mark and takes it off.
        tv();
        View tvToggle = open(9003, 0, "Signal Over Harrow", "2023").findViewById(R.id.imgWatched);
        assertEquals(View.VISIBLE, tvToggle.getVisibility());
        // The TV button starts activated, reading the mark left by the phone screen.
        assertTrue(tvToggle.isActivated());
        tvToggle.performClick();
        assertFalse(tvToggle.isActivated());
        assertEquals("Removed watched!", ShadowToast.getTextOfLatestToast());
        assertFalse(new DatabaseHelper(context).isWatchedMovie("9003"));
        waitFor(new Check() {
            @Override
            public boolean done() {
                return TraktMovieApi.getHistory(token, "movies").blockingFirst().getAsJsonArray().size() == 0;
            }
        });
        assertEquals(0, TraktMovieApi.getHistory(token, "movies").blockingFirst().getAsJsonArray().size());
    }

    @Test
    public void collectionNeedsTraktLoginThenTogglesOnTrakt() throws Exception {
        // Without a Trakt login the collection toggle only shows a toast and stays off.
        View toggle = content(open(9002, 0, "Paper Comets", "2021")).getView().findViewById(R.id.imgAddCollection);
        toggle.performClick();
        assertEquals("Please login Trakt.tv", ShadowToast.getTextOfLatestToast());
        assertFalse(toggle.isActivated());

        final String token = loginTrakt();
        final View add = content(open(9002, 0, "Paper Comets", "2021")).getView().findViewById(R.id.imgAddCollection);
        add.performClick();
        // Unlike the watchlist and watched toggles, the collection toggle turns on only after the
        // Trakt reply, so activation is waited on and not asserted at once.
        waitFor(new Check() {
            @Override
            public boolean done() {
                return add.isActivated();
            }
        });
        assertTrue(add.isActivated());
        assertEquals("Add collection success!", ShadowToast.getTextOfLatestToast());
        assertTrue(TraktMovieApi.getCollectionTrakt("movies", token).blockingFirst().toString().contains("\"tmdb\":9002"));

        // The TV toolbar button finds it in the Trakt collection and removes it.
        tv();
        // On a TV the toolbar imgCollection is visible, and it turns on only once its lookup of
        // the Trakt collection finds the movie.
        final View remove = open(9002, 0, "Paper Comets", "2021").findViewById(R.id.imgCollection);
        assertEquals(View.VISIBLE, remove.getVisibility());
        waitFor(new Check() {
            @Override
            public boolean done() {
                return remove.isActivated();
            }
        });
        assertTrue(remove.isActivated());
        remove.performClick();
        waitFor(new Check() {
            @Override
            public boolean done() {
                return !remove.isActivated();
            }
        });
        assertFalse(remove.isActivated());
        assertEquals("Remove collection success", ShadowToast.getTextOfLatestToast());
        // After removal the movie collection on Trakt is empty, since 9002 was its only entry.
        assertEquals(0, TraktMovieApi.getCollectionTrakt("movies", token).blockingFirst().getAsJsonArray().size());
    }
}
