/*
 * Spaces grid cells so that every gap between columns comes out equal while each cell keeps the
 * same total width.
 */
package com.zenbefen.android.factory.helpNewViews;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Even spacing around the cells of a grid of spanCount columns: each column gets its share of the
 * left and right space, and every row but the first a space above.
 */
public class CommunitybackUptemDecoration extends RecyclerView.ItemDecoration {
    private final int spacing;
    private final int spanCount;

    public CommunitybackUptemDecoration(int spacing, int spanCount) {
        this.spacing = spacing;
        this.spanCount = spanCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // The column follows from the adapter position alone, so it assumes every item spans
        // exactly one column.
        int column = position % spanCount;
        // With spacing 30 and spanCount 3, the columns get left/right 30/10, 20/20 and 10/30:
        // every cell loses 40 pixels and every inner gap is 10+20=30.
        outRect.left = spacing - column * spacing / spanCount;
        outRect.right = (column + 1) * spacing / spanCount;
        // Positions 0 to spanCount-1 form the first row; every later row gets the full spacing
        // above it.
        if (position >= spanCount) {
            outRect.top = spacing;
        }
    }
}
