/*
 * Caps a RecyclerView's height at a third of the screen by replacing the height spec with an
 * AT_MOST spec of that cap. Short lists wrap their rows, and longer ones scroll.
 */
package com.zenbefen.android.factory.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The short-video topic list that drops down over the videos: it grows with its rows up to a
 * third of the screen and scrolls beyond that.
 */
public class ShortVideoMaxHeightRecyclerView extends RecyclerView {
    private final int maxHeight;

    public ShortVideoMaxHeightRecyclerView(Context context) {
        this(context, null);
    }

    public ShortVideoMaxHeightRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Read once at construction: a 1920 px tall screen gives a cap of 640.
        maxHeight = context.getResources().getDisplayMetrics().heightPixels / 3;
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // The parent's height spec is discarded, so only this cap limits the height.
        super.onMeasure(widthSpec, MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST));
    }
}
