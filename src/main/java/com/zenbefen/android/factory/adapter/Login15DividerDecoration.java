/*
 * Gives every item in the grid the same 5 dp inset on all four sides, converted to pixels on each
 * call, so two neighbouring items end up 10 dp apart.
 */
package com.zenbefen.android.factory.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zenbefen.android.factory.util.Util;

/** The space around each platform of login 15's third-party grid. */
public class Login15DividerDecoration extends RecyclerView.ItemDecoration {
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int space = Util.dip2px(5);
        outRect.set(space, space, space, space);
    }
}
