/*
 * Extends SimplePagerTitleView so the selected tab's text turns bold and goes back to the normal
 * typeface when deselected, each time after the parent's own handling.
 */
package com.zenbefen.android.factory.view;

import android.content.Context;
import android.graphics.Typeface;

import com.zenbefen.android.factory.views.tab.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

/**
 * The date tab of the MixMedia 17 program lists: the selected date in its colour and bold.
 */
public class MixMedia17SimplePagerTitleView extends SimplePagerTitleView {

    public MixMedia17SimplePagerTitleView(Context context) {
        super(context);
    }

    @Override
    public void onSelected(int index, int totalCount) {
        super.onSelected(index, totalCount);
        // Set after super, so this typeface is the last one applied.
        setTypeface(Typeface.DEFAULT_BOLD);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        super.onDeselected(index, totalCount);
        setTypeface(Typeface.DEFAULT);
    }
}
