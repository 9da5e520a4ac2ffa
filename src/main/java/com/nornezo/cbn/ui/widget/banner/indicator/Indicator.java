/*
 * Contract for a banner page indicator: supplies its view and receives the page count and current
 * index.
 */
package com.nornezo.cbn.ui.widget.banner.indicator;

import android.view.View;

/**
 * 轮播图指示器：页数与当前页
 */
public interface Indicator {
    View getIndicatorView();

    void onPageChanged(int count, int currentPosition);
}
