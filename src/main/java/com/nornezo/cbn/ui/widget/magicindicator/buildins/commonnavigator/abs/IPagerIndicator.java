/*
 * Receives page events from the navigator, plus the title rectangles, which always arrive just
 * before each onPageSelected.
 */
package com.nornezo.cbn.ui.widget.magicindicator.buildins.commonnavigator.abs;

import android.graphics.RectF;

import java.util.List;

public interface IPagerIndicator {
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);

    /** 各标题在导航器中的位置 */
    void onPositionDataProvide(List<RectF> dataList);
}
