/*
 * Builds DetailCollectionActivity from an intent naming a themoviedb list, waits for its grid to
 * fill, then checks the title label, the item count and the intent that a tapped item starts. The
 * grid only gets items after the list reply arrives, so nothing is asserted until waitFor sees a
 * non-empty adapter. The expected extras come from the adapter's own item rather than fixed
 * numbers, so only the item count and title are tied to the served list.
 */
package com.meldeto.red.movie.play;

import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.meldeto.red.movie.play.commons.Constants;
import com.meldeto.red.movie.play.model.Movies;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * DetailCollectionActivity shows a whole TMDB list from the stand-in service and opens
 * DetailActivity for a tapped item.
 */
@RunWith(RobolectricTestRunner.class)
public class DetailCollectionActivityTest extends StandInTest {

    @Test
    public void tmdbListFillsGridAndOpensDetail() throws Exception {
        Intent intent = new Intent(context, DetailCollectionActivity.class);
        // These four extras are all the activity is given; the title assertion below expects the
        // name extra back unchanged.
        intent.putExtra("id", "themoviedb");
        intent.putExtra("list_id", "98042");
        intent.putExtra("type", "tv");
        intent.putExtra("name", "Stand-in Picks");
        ActivityController<DetailCollectionActivity> controller =
                Robolectric.buildActivity(DetailCollectionActivity.class, intent).setup();
        DetailCollectionActivity activity = controller.get();
        GridView grid = (GridView) activity.findViewById(R.id.gridview);
        // The adapter is read inside the check, so it has to exist right after setup; the wait is
        // on a non-empty count.
        waitFor(() -> grid.getAdapter().getCount() > 0);
        assertEquals("Stand-in Picks", ((TextView) activity.findViewById(R.id.tvNameCollection)).getText().toString());
        assertEquals(4, grid.getAdapter().getCount());
        // Position 1 rather than 0 is clicked, so a click handler that ignored the position and
        // always opened the first item would fail.
        grid.performItemClick(null, 1, 1);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), next.getComponent().getClassName());
        Movies second = (Movies) grid.getAdapter().getItem(1);
        // MOVIE_ID travels as a long and MOVIE_TYPE as an int; reading them with other getters
        // would return the defaults 0 and -1 and fail.
        assertEquals(second.getId(), next.getLongExtra(Constants.MOVIE_ID, 0));
        assertEquals(second.getType(), next.getIntExtra(Constants.MOVIE_TYPE, -1));
        controller.destroy();
    }
}
