package com.zenbefen.android.factory.view;

import android.content.Context;
import android.graphics.Typeface;

import com.zenbefen.android.factory.views.tab.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

/**
 * The date tab of the MixMedia 18 program lists: the selected date in its colour and bold.
 */
public class MixMedia18SimplePagerTitleView extends SimplePagerTitleView {

    public MixMedia18SimplePagerTitleView(Context context) {
        super(context);
    }

    @Override
    public void onSelected(int index, int totalCount) {
        super.onSelected(index, totalCount);
        setTypeface(Typeface.DEFAULT_BOLD);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        super.onDeselected(index, totalCount);
        setTypeface(Typeface.DEFAULT);
    }
}
