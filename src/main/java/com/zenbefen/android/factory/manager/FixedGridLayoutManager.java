/*
 * Grid layout manager without vertical scrolling.
 */
package com.zenbefen.android.factory.manager;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * A grid that does not scroll on its own: it sits inside a list row and shows all its cells.
 */
public class FixedGridLayoutManager extends GridLayoutManager {
    public FixedGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    /**
     * Returning false means the grid does not scroll vertically itself, so vertical drags go to
     * the list that contains it.
     */
    public boolean canScrollVertically() {
        return false;
    }
}
