/*
 * Checks SearchHistoryTable under Robolectric. Each test opens a new table on the test Application
 * and closes it in tearDown, inserts keywords, then reads them back through getHistorySearch with
 * a limit. The repeated-insert test rewrites time_search straight through the writable database,
 * so the newest-first order it asserts does not depend on the clock.
 */
package com.meldeto.red.movie.play.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

/**
 * Keyword history kept by SearchHistoryTable for the search screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchHistoryTableTest {

    private SearchHistoryTable table;

    @Before
    public void setUp() {
        // Paired with close() in tearDown, so each test opens and releases its own connection to
        // the table.
        table = new SearchHistoryTable(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        table.close();
    }

    @Test
    public void insertKeywordAddsIt() {
        table.insertKeyword("matrix");

        assertEquals(Collections.singletonList("matrix"), table.getHistorySearch(10));
    }

    @Test
    public void insertingSameKeywordAgainRefreshesItsTimeWithoutNewRow() {
        table.insertKeyword("matrix");
        table.insertKeyword("alien");
        // Times are whole seconds, so date both searches back to make their order certain.
        searchedAt("matrix", 1);
        searchedAt("alien", 2);

        // Re-inserting matrix must move it ahead of alien (time 2). The list must still hold two
        // rows, not three.
        table.insertKeyword("matrix");

        assertEquals(Arrays.asList("matrix", "alien"), table.getHistorySearch(10));
    }

    @Test
    public void getHistorySearchHonoursLimit() {
        table.insertKeyword("matrix");
        table.insertKeyword("alien");
        table.insertKeyword("heat");

        // Three rows with limit 2 must give exactly two. Which two is not checked.
        assertEquals(2, table.getHistorySearch(2).size());
    }

    @Test
    public void deleteAllRowEmptiesHistory() {
        table.insertKeyword("matrix");
        table.insertKeyword("alien");

        table.deleteAllRow();

        assertTrue(table.getHistorySearch(10).isEmpty());
    }

    private void searchedAt(String keyword, long seconds) {
        // Writes time_search with bound arguments straight into the keyword table, going past
        // insertKeyword.
        table.getWritableDatabase().execSQL("UPDATE keyword SET time_search = ? WHERE keyword = ?",
                new Object[]{seconds, keyword});
    }
}
