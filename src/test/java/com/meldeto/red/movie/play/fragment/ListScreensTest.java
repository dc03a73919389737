/*
 * Runs the list screens under Robolectric against the service StandInTest provides. Each test
 * hosts a fragment and waits on its adapter or row container before checking counts, visibility
 * and the intent a tap starts. Screen settings such as BANNER_TEXT and COLLECTION_DATA are written
 * into tinDB before the fragment is hosted, and setUp clears the cached view-model factory before
 * every test. Later tests stop the service to check that loading and refresh indicators end with
 * the failure toast, and rebuild views by detaching and reattaching fragments. One refresh test
 * swaps the computation scheduler for a TestScheduler whose clock the wait loop advances.
 */
package com.meldeto.red.movie.play.fragment;

import android.arch.lifecycle.ViewModelProvider;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.meldeto.red.movie.play.CategoryDetailsActivity;
import com.meldeto.red.movie.play.DetailActivity;
import com.meldeto.red.movie.play.DetailCollectionActivity;
import com.meldeto.red.movie.play.R;
import com.meldeto.red.movie.play.StandInTest;
import com.meldeto.red.movie.play.commons.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import io.reactivex.Scheduler;
import io.reactivex.functions.Function;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The list screens against the stand-in service: a ListFragment grid with its text strip from
 * the stored text config, the choice rows opening DetailCollectionActivity, and the genre list
 * opening CategoryDetailsActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class ListScreensTest extends StandInTest {

    @Before
    public void setUp() throws Exception {
        // AndroidViewModelFactory keeps the first Application it was given in a static field;
        // each test has a new Application, so the factory is dropped to let ConfigViewmodel read
        // this test's settings.
        Field factory = ViewModelProvider.AndroidViewModelFactory.class.getDeclaredField("sInstance");
        factory.setAccessible(true);
        // Writing null to the static field means the next AndroidViewModelFactory.getInstance call
        // creates a fresh factory.
        factory.set(null, null);
    }

    @Test
    public void listFragmentShowsGridAndTextStrip() throws Exception {
        // text_id 9003 becomes the MOVIE_ID extra that a tap on the strip sends, and text_title
        // fills tvTextTitle.
        tinDB.putString(Constants.BANNER_TEXT,
                "{\"text_type\":\"movie\",\"text_id\":\"9003\",\"text_title\":\"Tonight\",\"text_content\":\"Watch it\"}");
        ListFragment fragment = ListFragment.newInstance();
        Bundle args = new Bundle();
        args.putInt("type", 0);
        fragment.setArguments(args);
        final FragmentActivity activity = hostOf(fragment);
        final GridView grid = (GridView) fragment.getView().findViewById(R.id.gridview);
        waitFor(new Check() {
            @Override
            public boolean done() {
                return grid.getAdapter().getCount() > 0;
            }
        });
        // For type 0 the grid must end with four entries.
        assertEquals(4, grid.getAdapter().getCount());
        View strip = fragment.getView().findViewById(R.id.vTextContent);
        assertEquals(View.VISIBLE, strip.getVisibility());
        assertEquals("Tonight", ((TextView) fragment.getView().findViewById(R.id.tvTextTitle)).getText().toString());
        strip.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(9003L, next.getLongExtra(Constants.MOVIE_ID, 0));
        // The clear button hides the strip in place, with no new screen started.
        fragment.getView().findViewById(R.id.imgTextClear).performClick();
        assertEquals(View.GONE, strip.getVisibility());
    }

    @Test
    public void listFragmentHidesStripWithoutConfig() throws Exception {
        ListFragment fragment = ListFragment.newInstance();
        // Empty arguments and nothing stored under BANNER_TEXT, so the strip must stay hidden.
        fragment.setArguments(new Bundle());
        hostOf(fragment);
        assertEquals(View.GONE, fragment.getView().findViewById(R.id.vTextContent).getVisibility());
    }

    @Test
    public void choiceRowHeaderOpensCollection() throws Exception {
        tinDB.putString(Constants.COLLECTION_DATA, ANIMATED_LIST);
        ChoiceFragment fragment = ChoiceFragment.newInstance();
        final FragmentActivity activity = hostOf(fragment);
        LinearLayout container = choiceRows(fragment);
        assertEquals(1, container.getChildCount());
        View row = container.getChildAt(0);
        assertEquals("Animated", ((TextView) row.findViewById(R.id.tvNameCollection)).getText().toString());
        assertEquals(2, ((RecyclerView) row.findViewById(R.id.list_horizontal)).getAdapter().getItemCount());
        row.findViewById(R.id.vHeader).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailCollectionActivity.class.getName(), next.getComponent().getClassName());
        // The extras come from the stored entry: its type field becomes id, list_id 122592 becomes
        // a string extra, and name passes through.
        assertEquals("themoviedb", next.getStringExtra("id"));
        assertEquals("122592", next.getStringExtra("list_id"));
        assertEquals("Animated", next.getStringExtra("name"));
    }

    @Test
    public void genreTapOpensCategoryDetails() throws Exception {
        CategoryFragment fragment = CategoryFragment.newInstance();
        final FragmentActivity activity = hostOf(fragment);
        final ListView list = (ListView) fragment.getView().findViewById(R.id.listview);
        waitFor(new Check() {
            @Override
            public boolean done() {
                return list.getAdapter().getCount() > 0;
            }
        });
        assertTrue(list.getAdapter().getCount() > 0);
        list.performItemClick(null, 0, 0);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CategoryDetailsActivity.class.getName(), next.getComponent().getClassName());
        // Tapping the first genre must pass type 0 on to the details screen.
        assertEquals(0, next.getIntExtra("type", -1));
    }

    /** The Editor's choice rows as Constants.COLLECTION_DATA lists them: one list, then two. */
    private static final String ANIMATED_LIST =
            "{\"info\":[{\"id\":\"tmdb\",\"list_id\":122592,\"type\":\"themoviedb\",\"name\":\"Animated\"}]}";
    /**
     * Two lists for the landscape choice screen. Weekend comes first, so its entries fill the grid
     * at start, and Animated second, which the last-pick test selects.
     */
    private static final String WEEKEND_AND_ANIMATED_LISTS =
            "{\"info\":[{\"id\":\"tmdb\",\"list_id\":115665,\"type\":\"themoviedb\",\"name\":\"Weekend\"},"
                    + "{\"id\":\"tmdb\",\"list_id\":122592,\"type\":\"themoviedb\",\"name\":\"Animated\"}]}";

    /** Waits until the choice screen has built at least one row, and returns the rows' container. */
    private LinearLayout choiceRows(ChoiceFragment fragment) throws Exception {
        final LinearLayout container = (LinearLayout) fragment.getView().findViewById(R.id.container);
        waitFor(new Check() {
            @Override
            public boolean done() {
                return container.getChildCount() > 0;
            }
        });
        return container;
    }

    /**
     * Returns the count once at least one entry has appeared. It returns 0 only if the adapter is
     * still null when waitFor returns.
     */
    private int gridCount(Fragment fragment, int gridId) throws Exception {
        final GridView grid = (GridView) fragment.getView().findViewById(gridId);
        waitFor(new Check() {
            @Override
            public boolean done() {
                return grid.getAdapter() != null && grid.getAdapter().getCount() > 0;
            }
        });
        return grid.getAdapter() == null ? 0 : grid.getAdapter().getCount();
    }

    @Test
    public void fixedListsFillTheirGrids() throws Exception {
        HDReleaseFragment hd = HDReleaseFragment.newInstance();
        hostOf(hd);
        // HDRelease's grid must fill with two entries and Hindi's with four.
        assertEquals(2, gridCount(hd, R.id.gridview));
        HindiFragment hindi = HindiFragment.newInstance();
        hostOf(hindi);
        assertEquals(4, gridCount(hindi, R.id.gridview));
    }

    @Test
    public void choiceLandShowsFirstCollection() throws Exception {
        tinDB.putString(Constants.COLLECTION_DATA, WEEKEND_AND_ANIMATED_LISTS);
        ChoiceLandFragment fragment = ChoiceLandFragment.newInstance();
        hostOf(fragment);
        // The landscape screen loads the first list (Weekend, four entries) into gridView and
        // lists both collections in gridViewCate.
        assertEquals(4, gridCount(fragment, R.id.gridView));
        assertEquals(2, ((GridView) fragment.getView().findViewById(R.id.gridViewCate)).getAdapter().getCount());
    }

    @Test
    public void animeAndMainPagesBuild() throws Exception {
        AnimeFragment anime = AnimeFragment.newInstance();
        hostOf(anime);
        // Idling lets AnimeFragment build its pages, after which its static frMovies must hold a
        // ListFragment.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AnimeFragment.frMovies instanceof ListFragment);
        // TabLayout needs an AppCompat theme, which the application theme gives.
        MainFragment main = MainFragment.newInstance();
        FragmentActivity compat = Robolectric.buildActivity(android.support.v7.app.AppCompatActivity.class).setup().get();
        compat.getSupportFragmentManager().beginTransaction().add(android.R.id.content, main).commitNow();
        // The main pager is expected to show six tabs.
        assertEquals(6, ((android.support.design.widget.TabLayout) main.getView().findViewById(R.id.tab_layout)).getTabCount());
    }

    @Test
    public void categoryDetailsShowsGenreGrid() throws Exception {
        com.meldeto.red.movie.play.model.Category category = new com.meldeto.red.movie.play.model.Category();
        category.setId(16);
        category.setName("Animation");
        Intent intent = new Intent(context, CategoryDetailsActivity.class);
        intent.putExtra(Constants.CATEGORY_ITEM, category);
        intent.putExtra("type", 0);
        // The genre passed as CATEGORY_ITEM titles the screen. The detail fragment is looked up by
        // a tag equal to its class's simple name.
        CategoryDetailsActivity activity = Robolectric.buildActivity(CategoryDetailsActivity.class, intent).setup().get();
        assertEquals("Animation", ((TextView) activity.findViewById(R.id.tvCategory)).getText().toString());
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(CategoryDetailFragment.class.getSimpleName());
        assertTrue(gridCount(fragment, R.id.gridview) > 0);
    }

    /**
     * The exact toast text the screens show when a request fails.
     */
    private static final String FAILED = "Failed to load data, please try again later!";

    /** Waits until the fragment's loading spinner is hidden, then checks the failure toast. */
    private void assertLoadingEndsWithToast(Fragment fragment, int toastsBefore) throws Exception {
        final View loading = fragment.getView().findViewById(R.id.loading);
        waitUntilGone(loading);
        assertEquals(View.GONE, loading.getVisibility());
        // Checking the count as well as the last text shows that exactly one new toast appeared
        // since toastsBefore.
        assertEquals(toastsBefore + 1, ShadowToast.shownToastCount());
        assertEquals(FAILED, ShadowToast.getTextOfLatestToast());
    }

    /** Plays a pull-to-refresh on the fragment's SwipeRefreshLayout and returns the layout. */
    private SwipeRefreshLayout pullToRefresh(Fragment fragment) throws Exception {
        SwipeRefreshLayout layout = (SwipeRefreshLayout) fragment.getView().findViewById(R.id.refresh_layout);
        pullToRefresh(layout);
        return layout;
    }

    /**
     * When a TestScheduler is given, each poll moves its clock five seconds so work delayed on the
     * computation scheduler can run. With null, only the layout's refreshing state is polled.
     */
    private void waitForRefreshEnd(final SwipeRefreshLayout layout, final TestScheduler scheduler) throws Exception {
        waitFor(new Check() {
            @Override
            public boolean done() {
                if (scheduler != null) {
                    scheduler.advanceTimeBy(5, TimeUnit.SECONDS);
                }
                return !layout.isRefreshing();
            }
        });
    }

    @Test
    public void failedCategoryRequestsEndTheirLoading() throws Exception {
        // Stopping the service before hosting makes the first request fail. The second check
        // passes 1 because the first screen's toast is still counted.
        service.stop();
        CategoryFragment list = CategoryFragment.newInstance();
        hostOf(list);
        assertLoadingEndsWithToast(list, 0);
        com.meldeto.red.movie.play.model.Category category = new com.meldeto.red.movie.play.model.Category();
        category.setId(16);
        Intent intent = new Intent(context, CategoryDetailsActivity.class);
        intent.putExtra(Constants.CATEGORY_ITEM, category);
        CategoryDetailsActivity activity = Robolectric.buildActivity(CategoryDetailsActivity.class, intent).setup().get();
        assertLoadingEndsWithToast(activity.getSupportFragmentManager()
                .findFragmentByTag(CategoryDetailFragment.class.getSimpleName()), 1);
    }

    @Test
    public void categoryListIsNotDoubledWhenItsViewIsRebuilt() throws Exception {
        CategoryFragment fragment = CategoryFragment.newInstance();
        FragmentActivity activity = hostOf(fragment);
        final ListView list = (ListView) fragment.getView().findViewById(R.id.listview);
        waitFor(new Check() {
            @Override
            public boolean done() {
                return list.getAdapter().getCount() > 0;
            }
        });
        final int count = list.getAdapter().getCount();
        // Detach then attach rebuilds the view on the same fragment instance; the list it shows
        // must keep its first count, not double.
        activity.getSupportFragmentManager().beginTransaction().detach(fragment).commitNow();
        activity.getSupportFragmentManager().beginTransaction().attach(fragment).commitNow();
        final ListView rebuilt = (ListView) fragment.getView().findViewById(R.id.listview);
        final View loading = fragment.getView().findViewById(R.id.loading);
        // Waiting for the loading view to hide lets any reload settle before the counts are
        // compared.
        waitUntilGone(loading);
        assertEquals(count, rebuilt.getAdapter().getCount());
    }

    @Test
    public void choiceRowsLoadAgainWhenTheViewIsRebuilt() throws Exception {
        tinDB.putString(Constants.COLLECTION_DATA, ANIMATED_LIST);
        ChoiceFragment fragment = ChoiceFragment.newInstance();
        FragmentActivity activity = hostOf(fragment);
        // After the rebuild the rows container is new, so it must be filled again, with exactly
        // one row.
        activity.getSupportFragmentManager().beginTransaction().detach(fragment).commitNow();
        activity.getSupportFragmentManager().beginTransaction().attach(fragment).commitNow();
        LinearLayout container = choiceRows(fragment);
        assertEquals(1, container.getChildCount());
    }

    @Test
    public void choiceLandShowsOnlyTheLastPickedCategory() throws Exception {
        tinDB.putString(Constants.COLLECTION_DATA, WEEKEND_AND_ANIMATED_LISTS);
        ChoiceLandFragment fragment = ChoiceLandFragment.newInstance();
        hostOf(fragment);
        // The first category's request is still unanswered on the main looper.
        ((GridView) fragment.getView().findViewById(R.id.gridViewCate)).performItemClick(null, 1, 1);
        assertEquals(2, gridCount(fragment, R.id.gridView));
        // Keeps waiting for 1.5 seconds so a late Weekend reply would have time to land; the grid
        // must still hold two.
        final long until = System.currentTimeMillis() + 1500;
        waitFor(new Check() {
            @Override
            public boolean done() {
                return System.currentTimeMillis() > until;
            }
        });
        assertEquals(2, ((GridView) fragment.getView().findViewById(R.id.gridView)).getAdapter().getCount());
    }

    @Test
    public void hindiEndsLoadMoreAndFailedRefresh() throws Exception {
        HindiFragment hindi = HindiFragment.newInstance();
        hostOf(hindi);
        assertEquals(4, gridCount(hindi, R.id.gridview));
        // The grid asks for page 2 at once, and it is empty.
        final View loadMore = hindi.getView().findViewById(R.id.loadmore);
        waitUntilGone(loadMore);
        assertEquals(View.GONE, loadMore.getVisibility());
        // With the service down, a pull-to-refresh must clear the refreshing state and show the
        // failure toast.
        service.stop();
        SwipeRefreshLayout layout = pullToRefresh(hindi);
        waitForRefreshEnd(layout, null);
        assertFalse(layout.isRefreshing());
        assertEquals(FAILED, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void hdReleaseFailedRefreshEnds() throws Exception {
        HDReleaseFragment hd = HDReleaseFragment.newInstance();
        hostOf(hd);
        assertEquals(2, gridCount(hd, R.id.gridview));
        service.stop();
        final TestScheduler scheduler = new TestScheduler();
        // From here, computation work runs only when the TestScheduler's clock is moved, which
        // waitForRefreshEnd does five seconds per poll.
        RxJavaPlugins.setComputationSchedulerHandler(new Function<Scheduler, Scheduler>() {
            @Override
            public Scheduler apply(Scheduler s) {
                return scheduler;
            }
        });
        try {
            SwipeRefreshLayout layout = pullToRefresh(hd);
            waitForRefreshEnd(layout, scheduler);
            assertFalse(layout.isRefreshing());
            assertEquals(View.GONE, hd.getView().findViewById(R.id.loadmore).getVisibility());
            assertEquals(FAILED, ShadowToast.getTextOfLatestToast());
        } finally {
            // Passing null removes the handler, so later tests get the normal computation
            // scheduler.
            RxJavaPlugins.setComputationSchedulerHandler(null);
        }
    }

    @Test
    public void animePagesAreFoundAfterRecreation() throws Exception {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        controller.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, AnimeFragment.newInstance()).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        // recreate destroys the activity and restores its fragments from saved state. The static
        // page references must then point at pages that are added.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AnimeFragment.frMovies.isAdded());
        assertTrue(AnimeFragment.frTvshows.isAdded());
    }
}
