/*
 * Smoothly scrolls a Media17ViewPagerLayoutManager carousel so that a chosen item ends up centred.
 */
package com.zenbefen.android.factory.manager;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 让 Media17ViewPagerLayoutManager 的轮播平滑滚到某一项居中。
 */
public class Media17ScrollHelper {

    public static void smoothScrollToPosition(RecyclerView recyclerView, Media17ViewPagerLayoutManager viewPagerLayoutManager, int targetPosition) {
        // The pixel distance from the current offset to the target's centred offset. With an
        // interval of 300 and an offset of 620, position 3 gives 280.
        int delta = viewPagerLayoutManager.getOffsetToPosition(targetPosition);
        if (viewPagerLayoutManager.getOrientation() == RecyclerView.VERTICAL) {
            recyclerView.smoothScrollBy(0, delta);
        } else {
            recyclerView.smoothScrollBy(delta, 0);
        }
    }

    public static void smoothScrollToTargetView(RecyclerView recyclerView, View targetView) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // For any other layout manager the call is ignored.
        if (!(layoutManager instanceof Media17ViewPagerLayoutManager)) {
            return;
        }
        int targetPosition = layoutManager.getPosition(targetView);
        smoothScrollToPosition(recyclerView, (Media17ViewPagerLayoutManager) layoutManager, targetPosition);
    }
}
