/*
 * Contract between MagicIndicator and the navigator it shows: attach and detach calls bracket its
 * use, and the three page callbacks carry the pager's scroll events.
 */
package com.zenbefen.android.factory.views.tab.magicindicator;

/**
 * The navigator a MagicIndicator shows: follows the pager's scrolling and selection.
 */
public interface IPagerNavigator {
    void onAttachToMagicIndicator();

    void onDetachFromMagicIndicator();

    void notifyDataSetChanged();

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);
}
