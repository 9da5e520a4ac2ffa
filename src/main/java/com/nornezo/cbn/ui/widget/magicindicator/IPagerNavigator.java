/*
 * Navigator shown inside MagicIndicator: it receives forwarded page scroll, selection and
 * scroll-state events, and a notice once it has been attached.
 */
package com.nornezo.cbn.ui.widget.magicindicator;

/**
 * MagicIndicator 的导航器：跟随页面的滚动与选中
 */
public interface IPagerNavigator {
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);

    void onAttachToMagicIndicator();
}
