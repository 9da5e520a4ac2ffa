/*
 * Spaces the cells of a grid so every gap comes out equal: each cell takes part of the space on
 * its left and right, sized by its column, and the first row also gets a top gap.
 */
package com.zenbefen.android.factory.util;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The gaps of the MixMedia 18 grids: the given space around each cell, shared evenly between the
 * columns.
 */
public class ModMedia18VodDecoration extends RecyclerView.ItemDecoration {
    private final int space;

    public ModMedia18VodDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int spanCount = 1;
        if (parent.getLayoutManager() instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
        }
        // An item being removed reports a negative position; it is placed in the first column
        // instead of taking a negative remainder.
        int column = position < 0 ? 0 : position % spanCount;
        // Example with space 30 and 3 columns: columns 0, 1 and 2 get left 30, 20, 10 and right
        // 10, 20, 30, so each inner gap is 10 + 20 = 30, like the outer edges.
        outRect.left = space - column * space / spanCount;
        outRect.right = (column + 1) * space / spanCount;
        // Only the first row gets a top gap, while every row gets a bottom one, so rows are one
        // space apart.
        outRect.top = position >= 0 && position < spanCount ? space : 0;
        outRect.bottom = space;
    }
}
