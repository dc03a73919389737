/**
 * Stand-in for the HListView library view it.sephiroth.android.library.widget.HListView: a
 * horizontal list of the adapter's item views, built as a horizontal LinearLayout inside a
 * HorizontalScrollView. It makes a view for every item (no recycling, which suits short lists),
 * rebuilds them when the adapter's data change, and reports a click on an item to the
 * {@link AdapterView.OnItemClickListener}. Items take focus, so D-pad focus can move into and
 * along the list.
 */
package it.sephiroth.android.library.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

public class HListView extends AdapterView<ListAdapter> {

    private final LinearLayout row;
    private ListAdapter adapter;
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            fillRow();
        }

        @Override
        public void onInvalidated() {
            fillRow();
        }
    };

    public HListView(Context context) {
        this(context, null);
    }

    public HListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        HorizontalScrollView scroller = new HorizontalScrollView(context);
        scroller.setHorizontalScrollBarEnabled(false);
        row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        scroller.addView(row, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        addView(scroller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        row.removeAllViews();
        fillRow();
    }

    /**
     * Puts one view per item into the row, passing the view that held the same position before
     * as the convert view.
     */
    private void fillRow() {
        int count = adapter == null ? 0 : adapter.getCount();
        for (int position = 0; position < count; position++) {
            // The convert view is whatever view held this position, of any item view type; the
            // library only passes a scrap view of the same type.
            View old = position < row.getChildCount() ? row.getChildAt(position) : null;
            View item = adapter.getView(position, old, row);
            if (item != old) {
                if (old != null) {
                    row.removeViewAt(position);
                }
                if (item.getParent() != null) {
                    ((ViewGroup) item.getParent()).removeView(item);
                }
                row.addView(item, position);
            }
            item.setFocusable(true);
            final int itemPosition = position;
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (adapter != null && itemPosition < adapter.getCount()) {
                        performItemClick(view, itemPosition, adapter.getItemId(itemPosition));
                    }
                }
            });
        }
        while (row.getChildCount() > count) {
            row.removeViewAt(row.getChildCount() - 1);
        }
    }
}
