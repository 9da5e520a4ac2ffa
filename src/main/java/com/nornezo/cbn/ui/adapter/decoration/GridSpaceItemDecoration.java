/*
 * Spaces items of a fixed-column grid so that neighbouring columns are dividerWidth apart, with
 * nothing on the outer left and right edges, and each row after the first has dividerHeight above
 * it.
 */
package com.nornezo.cbn.ui.adapter.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class GridSpaceItemDecoration extends RecyclerView.ItemDecoration {
    private final int mSpanCount;
    private final int mDividerWidth;
    private final int mDividerHeight;

    public GridSpaceItemDecoration(int spanCount, int dividerWidth, int dividerHeight) {
        this.mSpanCount = spanCount;
        this.mDividerWidth = dividerWidth;
        this.mDividerHeight = dividerHeight;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int column = 0;
        if (position != 0) {
            column = position % mSpanCount;
        }

        // Splitting the gap: span 3 and width 30 give columns 0, 1 and 2 left offsets 0, 10 and 20
        // and right offsets 20, 10 and 0, so each neighbouring pair adds up to 30.
        outRect.left = mDividerWidth*column / mSpanCount;
        outRect.right = mDividerWidth - (column+1)*mDividerWidth/mSpanCount;
        if (position >= mSpanCount) {
            outRect.top = mDividerHeight;
        }
    }
}
