/*
 * Turns every adapter change into a full rebuild. The observer calls fill, which removes all child
 * views and asks the adapter for each row afresh. Rows are never recycled, so each change creates
 * one new view per row.
 */
package com.zenbefen.android.factory.ui.views;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

/**
 * A list that is not scrolled by itself: every row of its adapter laid out one under the other,
 * laid out again whenever the adapter's data changes (for lists inside a scroll view).
 */
public class SimulateListView extends LinearLayout {
    private BaseAdapter adapter;
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            fill();
        }

        @Override
        public void onInvalidated() {
            fill();
        }
    };

    public SimulateListView(Context context) {
        this(context, null);
    }

    public SimulateListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setAdapter(BaseAdapter adapter) {
        // Unregisters the old adapter so its later changes no longer rebuild this view.
        if (this.adapter != null) this.adapter.unregisterDataSetObserver(observer);
        this.adapter = adapter;
        if (adapter != null) adapter.registerDataSetObserver(observer);
        // Fills at once, so setting a null adapter empties the view.
        fill();
    }

    public BaseAdapter getAdapter() {
        return adapter;
    }

    private void fill() {
        removeAllViews();
        if (adapter == null) return;
        for (int i = 0; i < adapter.getCount(); i++) {
            // convertView is always null, so the adapter must build a new view for every row.
            addView(adapter.getView(i, null, this));
        }
    }
}
