package com.meldeto.red.movie.play.custom;

import android.widget.AbsListView;

/**
 * Scroll listener for paged grids and lists: when the user scrolls to within a few items of the
 * end, it asks for the next page through onLoadMore. The caller loads page 1 itself, so the first
 * request made here is for page 2. While a request is outstanding no further page is asked for;
 * it counts as done once the adapter holds more items than before, so a page that fails or
 * comes back empty stops further requests until the list changes. When the adapter shrinks (a
 * refresh that clears the list) the count starts again from the beginning.
 */
public abstract class EndLessScrollListener implements AbsListView.OnScrollListener {

    /**
     * How many items may still be below the visible ones before the next page is asked for.
     */
    private int visibleThreshold = 5;

    /**
     * The last page that has arrived in the adapter; 0 while the list is empty.
     */
    private int currentPage = 0;

    /**
     * The item count seen when the last page arrived.
     */
    private int previousTotalItemCount = 0;

    /**
     * True while a page is being waited for. It starts true because the caller loads the first
     * page itself.
     */
    private boolean loading = true;

    /**
     * Keeps the threshold of 5.
     */
    public EndLessScrollListener() {
    }

    /**
     * A threshold of 0 asks for the next page only once the last item is on screen.
     */
    public EndLessScrollListener(int visibleThreshold) {
        this.visibleThreshold = visibleThreshold;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Fewer items than before means the list was cleared or replaced: start over. An empty
        // list waits for its first page; a list that already holds new items counts as page 1.
        if (totalItemCount < previousTotalItemCount) {
            // When new items replace the old ones, currentPage becomes 1 and loading turns off, so
            // the same callback can already ask for page 2.
            currentPage = totalItemCount == 0 ? 0 : 1;
            previousTotalItemCount = totalItemCount;
            loading = totalItemCount == 0;
        }
        // The adapter has grown, so the page that was asked for has arrived.
        if (loading && totalItemCount > previousTotalItemCount) {
            loading = false;
            previousTotalItemCount = totalItemCount;
            currentPage++;
        }
        // An empty list never asks for a page. Example with threshold 5 and 20 items: first
        // visible 12 plus 4 visible plus 5 makes 21, which is at least 20, so the next page is
        // requested.
        if (!loading && totalItemCount > 0
                && firstVisibleItem + visibleItemCount + visibleThreshold >= totalItemCount) {
            // A false return leaves loading off, so every later scroll callback near the end calls
            // onLoadMore again. The first call after page 1 arrives asks for page 2.
            loading = onLoadMore(currentPage + 1, totalItemCount);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    /**
     * Asks for the given page.
     *
     * @param page            the page to load, counting from 1 (so 2 on the first call)
     * @param totalItemsCount how many items the adapter holds now
     * @return true if a page is now being loaded, false if there is nothing more to load
     */
    public abstract boolean onLoadMore(int page, int totalItemsCount);
}
