/*
 * Sets grid item offsets: edge columns get an outer margin, inner edges get half the divider
 * width, and every row after the first gets the divider height on top. The column is taken from
 * the adapter position modulo the span count.
 */
package com.nornezo.cbn.ui.adapter.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Grid spacing with outer margins: edge columns get marginSide outside and half the divider
 * inside.
 */
public class GridSpaceMarginItemDecoration extends RecyclerView.ItemDecoration {
    private final int mSpanCount;
    private final int mDividerWidth;
    private final int mDividerHeight;
    private int mMarginSide;

    public GridSpaceMarginItemDecoration(int spanCount, int dividerWidth, int dividerHeight,int marginSide) {
        this.mSpanCount = spanCount;
        this.mDividerWidth = dividerWidth;
        this.mDividerHeight = dividerHeight;
        this.mMarginSide = marginSide;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // For a view that is being removed, this can be RecyclerView.NO_POSITION (-1). In Java, -1
        // % spanCount is -1, so such a view falls into the middle branch and gets no top offset.
        int childAdapterPosition = parent.getChildAdapterPosition(view);
        // Position % spans == 0 is tested first, so with one span every item takes the left branch
        // and no right margin.
        if (childAdapterPosition % mSpanCount == 0) {
            //左边
            outRect.left = mMarginSide;
            outRect.right = mDividerWidth / 2;
        } else if (childAdapterPosition % mSpanCount == mSpanCount - 1) {
            //右边
            outRect.right = mMarginSide;
            outRect.left = mDividerWidth / 2;
        } else {
            outRect.right = mDividerWidth / 2;
            outRect.left = mDividerWidth / 2;
        }
        // Example with 3 spans: position 4 gives 4 % 3 = 1, a middle column with half the divider
        // on both sides. It also gets mDividerHeight on top, because 4 >= 3 puts it below the
        // first row.
        if (childAdapterPosition >= mSpanCount) {
            outRect.top = mDividerHeight;
        }
    }
}
