/*
 * Connects a ViewPager2 to a MagicIndicator by registering a page callback that forwards each
 * event unchanged.
 */
package com.nornezo.cbn.ui.widget.magicindicator;

import androidx.viewpager2.widget.ViewPager2;

/**
 * 让 MagicIndicator 跟随 ViewPager2 的页面变化
 */
public class ViewPager2Helper {
    public static void bind(final MagicIndicator magicIndicator, ViewPager2 viewPager) {
        // The callback is registered and not unregistered here, so it stays for the lifetime of
        // the ViewPager2.
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                magicIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                magicIndicator.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                magicIndicator.onPageScrollStateChanged(state);
            }
        });
        // The callback only reports later changes, so the current page is pushed once here to sync
        // the indicator immediately.
        magicIndicator.onPageSelected(viewPager.getCurrentItem());
    }
}
