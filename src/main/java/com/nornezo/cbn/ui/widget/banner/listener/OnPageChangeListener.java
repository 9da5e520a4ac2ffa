/*
 * Page event callbacks for a banner. Banner calls onPageSelected after each page switch.
 */
package com.nornezo.cbn.ui.widget.banner.listener;

public interface OnPageChangeListener {
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);
}
