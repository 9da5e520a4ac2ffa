/*
 * Item decoration that spaces a two-column grid. Items are counted from the adapter's start index,
 * and each gets mSpace on top and on its outer side and half of mSpace on its inner side.
 */
package com.zenbefen.android.factory.views;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zenbefen.android.factory.adapter.HotLineHomeAdapter;

/**
 * 热线首页两列列表的间距
 */
public class HotLIne1HomeDecoration extends RecyclerView.ItemDecoration {
    private HotLineHomeAdapter homeAdapter;
    private int mSpace;

    public HotLIne1HomeDecoration(int space, HotLineHomeAdapter adapter) {
        this.mSpace = space;
        this.homeAdapter = adapter;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Rows before homeAdapter.getStart() get a negative index and keep zero offsets. With
        // start 2 and space 20, adapter position 2 is index 0: left 20, right 10, top 20.
        int position = parent.getChildAdapterPosition(view) - homeAdapter.getStart();
        if (position >= 0) {
            if (position % 2 == 0) {
                outRect.right = mSpace / 2;
                outRect.left = mSpace;
            }else{
                outRect.right = mSpace;
                outRect.left = mSpace / 2;
            }
            outRect.top = mSpace;
        }
    }
}
