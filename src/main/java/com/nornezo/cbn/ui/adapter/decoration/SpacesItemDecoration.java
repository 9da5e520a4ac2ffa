/*
 * Adds a fixed top offset to every item and a left offset to every item except adapter position 0.
 */
package com.nornezo.cbn.ui.adapter.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 列表项间距：除第一项外左侧留 space，上方留 top
 */
public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
    private final int space;
    private final int top;

    public SpacesItemDecoration(int space, int top) {
        this.space = space;
        this.top = top;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Only position 0 gets no left gap. A view reporting NO_POSITION (-1) still gets space,
        // because -1 is not 0.
        outRect.left = parent.getChildAdapterPosition(view) == 0 ? 0 : space;
        outRect.top = top;
    }
}
