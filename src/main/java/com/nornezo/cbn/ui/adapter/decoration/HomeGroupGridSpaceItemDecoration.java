/*
 * Gives every grid item a fixed top and bottom gap and splits dividerWidth between neighbouring
 * columns. When mColumnSpanSize is above 1, the first item is counted as filling that many
 * columns.
 */
package com.nornezo.cbn.ui.adapter.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class HomeGroupGridSpaceItemDecoration extends RecyclerView.ItemDecoration {

    public final int mSpanCount;

    public final int mDividerTopHeight;

    public final int mDividerBottomHeight;

    public final int mDividerWidth;


    public int mColumnSpanSize;


    public HomeGroupGridSpaceItemDecoration(int spanCount, int dividerTopHeight, int dividerBottomHeight, int dividerWidth, int mColumnSpanSize) {
        this.mSpanCount = spanCount;
        this.mDividerTopHeight = dividerTopHeight;
        this.mDividerBottomHeight = dividerBottomHeight;
        this.mDividerWidth = dividerWidth;
        this.mColumnSpanSize = mColumnSpanSize;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        int position = parent.getChildAdapterPosition(view);
        // Column is 1-based here.
        int column = position % mSpanCount + 1;

        if (position > 0 && mColumnSpanSize > 1) {
            // Moves later items past the wide first item: span 4 with size 2 puts position 1 in
            // column 3, position 2 in column 4 and position 3 back in column 1.
            column = ((position + mColumnSpanSize - 1) % mSpanCount) + 1;
        }

        outRect.top = mDividerTopHeight;
        outRect.bottom = mDividerBottomHeight;
        // For span 4 and width 12, column 3 gets left 6 and right 3 while column 4 gets left 9 and
        // right 0, so the pair is 12 apart.
        outRect.left = mDividerWidth * (column - 1) / mSpanCount;
        outRect.right = mDividerWidth * (mSpanCount - column) / mSpanCount;
    }
}
