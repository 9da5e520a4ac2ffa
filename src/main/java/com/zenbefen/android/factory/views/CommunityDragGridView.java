/*
 * A GridView that grows to the height of all its rows instead of scrolling inside its own bounds.
 */
package com.zenbefen.android.factory.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

/**
 * The attachment grid of the community edit screens. It sits inside the screen's scroll view, so it
 * measures all its rows instead of scrolling itself.
 */
public class CommunityDragGridView extends GridView {

    public CommunityDragGridView(Context context) {
        super(context);
    }

    public CommunityDragGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommunityDragGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A measure spec keeps its mode in the top two bits, so a size must fit in 30; MAX_VALUE
        // >> 2 is the largest that does. AT_MOST with it lets the grid add up every row's height.
        super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST));
    }
}
