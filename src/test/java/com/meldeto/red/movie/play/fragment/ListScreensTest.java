package com.meldeto.red.movie.play.fragment;

import android.arch.lifecycle.ViewModelProvider;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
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
import com.meldeto.red.movie.play.commons.TinDB;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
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
        factory.set(null, null);
    }

    private FragmentActivity host(Fragment fragment) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return activity;
    }

    @Test
    public void listFragmentShowsGridAndTextStrip() throws Exception {
        new TinDB(context).putString(Constants.BANNER_TEXT,
                "{\"text_type\":\"movie\",\"text_id\":\"9003\",\"text_title\":\"Tonight\",\"text_content\":\"Watch it\"}");
        ListFragment fragment = ListFragment.newInstance();
        Bundle args = new Bundle();
        args.putInt("type", 0);
        fragment.setArguments(args);
        final FragmentActivity activity = host(fragment);
        final GridView grid = (GridView) fragment.getView().findViewById(R.id.gridview);
        waitFor(new Check() {
            @Override
            public boolean done() {
                return grid.getAdapter().getCount() > 0;
            }
        });
        assertEquals(4, grid.getAdapter().getCount());
        View strip = fragment.getView().findViewById(R.id.vTextContent);
        assertEquals(View.VISIBLE, strip.getVisibility());
        assertEquals("Tonight", ((TextView) fragment.getView().findViewById(R.id.tvTextTitle)).getText().toString());
        strip.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(9003L, next.getLongExtra(Constants.MOVIE_ID, 0));
        fragment.getView().findViewById(R.id.imgTextClear).performClick();
        assertEquals(View.GONE, strip.getVisibility());
    }

    @Test
    public void listFragmentHidesStripWithoutConfig() throws Exception {
        ListFragment fragment = ListFragment.newInstance();
        fragment.setArguments(new Bundle());
        host(fragment);
        assertEquals(View.GONE, fragment.getView().findViewById(R.id.vTextContent).getVisibility());
    }

    @Test
    public void choiceRowHeaderOpensCollection() throws Exception {
        new TinDB(context).putString(Constants.COLLECTION_DATA,
                "{\"info\":[{\"id\":\"tmdb\",\"list_id\":122592,\"type\":\"themoviedb\",\"name\":\"Animated\"}]}");
        ChoiceFragment fragment = ChoiceFragment.newInstance();
        final FragmentActivity activity = host(fragment);
        final LinearLayout container = (LinearLayout) fragment.getView().findViewById(R.id.container);
        waitFor(new Check() {
            @Override
            public boolean done() {
                return container.getChildCount() > 0;
            }
        });
        assertEquals(1, container.getChildCount());
        View row = container.getChildAt(0);
        assertEquals("Animated", ((TextView) row.findViewById(R.id.tvNameCollection)).getText().toString());
        assertEquals(2, ((RecyclerView) row.findViewById(R.id.list_horizontal)).getAdapter().getItemCount());
        row.findViewById(R.id.vHeader).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailCollectionActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("themoviedb", next.getStringExtra("id"));
        assertEquals("122592", next.getStringExtra("list_id"));
        assertEquals("Animated", next.getStringExtra("name"));
    }

    @Test
    public void genreTapOpensCategoryDetails() throws Exception {
        CategoryFragment fragment = CategoryFragment.newInstance();
        final FragmentActivity activity = host(fragment);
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
        assertEquals(0, next.getIntExtra("type", -1));
    }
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
        host(hd);
        assertEquals(2, gridCount(hd, R.id.gridview));
        HindiFragment hindi = HindiFragment.newInstance();
        host(hindi);
        assertEquals(4, gridCount(hindi, R.id.gridview));
    }

    @Test
    public void choiceLandShowsFirstCollection() throws Exception {
        new TinDB(context).putString(Constants.COLLECTION_DATA,
                "{\"info\":[{\"id\":\"tmdb\",\"list_id\":115665,\"type\":\"themoviedb\",\"name\":\"Weekend\"},"
                        + "{\"id\":\"tmdb\",\"list_id\":122592,\"type\":\"themoviedb\",\"name\":\"Animated\"}]}");
        ChoiceLandFragment fragment = ChoiceLandFragment.newInstance();
        host(fragment);
        assertEquals(4, gridCount(fragment, R.id.gridView));
        assertEquals(2, ((GridView) fragment.getView().findViewById(R.id.gridViewCate)).getAdapter().getCount());
    }

    @Test
    public void animeAndMainPagesBuild() throws Exception {
        AnimeFragment anime = AnimeFragment.newInstance();
        host(anime);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AnimeFragment.frMovies instanceof ListFragment);
        // TabLayout needs an AppCompat theme, which the application theme gives.
        MainFragment main = MainFragment.newInstance();
        FragmentActivity compat = Robolectric.buildActivity(android.support.v7.app.AppCompatActivity.class).setup().get();
        compat.getSupportFragmentManager().beginTransaction().add(android.R.id.content, main).commitNow();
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
        CategoryDetailsActivity activity = Robolectric.buildActivity(CategoryDetailsActivity.class, intent).setup().get();
        assertEquals("Animation", ((TextView) activity.findViewById(R.id.tvCategory)).getText().toString());
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(CategoryDetailFragment.class.getSimpleName());
        assertTrue(gridCount(fragment, R.id.gridview) > 0);
    }
}
