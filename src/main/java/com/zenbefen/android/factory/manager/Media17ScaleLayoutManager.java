/*
 * Scales each carousel item by its distance from the centre.
 */
package com.zenbefen.android.factory.manager;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 横向轮播，离中心越远的项缩得越小，最小到 minScale。
 */
public class Media17ScaleLayoutManager extends Media17ViewPagerLayoutManager {

    private float minScale = 0.8f;

    public Media17ScaleLayoutManager(Context context, int itemSpace) {
        super(context, RecyclerView.HORIZONTAL, false);
        // Read by the base class's spacing decoration.
        this.itemSpace = itemSpace;
    }

    public void setMinScale(float minScale) {
        this.minScale = minScale;
        requestLayout();
    }

    @Override
    protected void setItemViewProperty(View itemView, float targetOffset) {
        float scale = 1f;
        // Before the interval is known, every item is drawn at full size.
        if (mInterval > 0) {
            // The scale falls linearly over one interval. With minScale 0.8 and an interval of
            // 300, an item 150 pixels off the centre gets 0.9, and one 300 or more away gets 0.8.
            float fraction = Math.min(1f, Math.abs(targetOffset) / mInterval);
            scale = 1f - (1f - minScale) * fraction;
        }
        itemView.setScaleX(scale);
        itemView.setScaleY(scale);
    }
}
