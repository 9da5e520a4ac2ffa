/*
 * Callbacks an indicator implements: the three pager callbacks report scrolling and selection,
 * while onPositionDataProvide hands over the title rectangles those callbacks are placed against.
 */
package com.zenbefen.android.factory.views.tab.magicindicator.buildins.commonnavigator.abs;

import android.graphics.RectF;

import java.util.List;

/**
 * The indicator drawn under a CommonNavigator's titles.
 */
public interface IPagerIndicator {
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);

    /** Where each title is, left to right. */
    void onPositionDataProvide(List<RectF> dataList);
}
