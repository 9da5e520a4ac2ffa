/*
 * Adds mDividerWidth to the right of every item in a horizontal list. When mFirstSpace is set, the
 * first item gets the same width on its left as well, so the row starts with a gap of the same
 * size as those between items.
 */
package com.nornezo.cbn.ui.adapter.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class HorizontalItemDecoration extends RecyclerView.ItemDecoration {

    public boolean mFirstSpace = false;

    private int mDividerWidth;

    public HorizontalItemDecoration(int dividerWidth) {
        this.mDividerWidth = dividerWidth;
    }

    public HorizontalItemDecoration(int dividerWidth, boolean mFirstSpace) {
        this.mDividerWidth = dividerWidth;
        this.mFirstSpace = mFirstSpace;
    }

    /**
     * 设置分割线宽度，单位px
     *
     * @param dividerWidth 分割线宽度
     */
    public void setDividerWidth(int dividerWidth) {
        this.mDividerWidth = dividerWidth;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        outRect.right = mDividerWidth;
        // The leading gap depends on the adapter position, so only the item at position 0 gets it.
        if (parent.getChildAdapterPosition(view) == 0 && mFirstSpace){
            outRect.left = mDividerWidth;
        }
    }
}
