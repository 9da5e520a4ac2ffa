/*
 * Single callback: the list passes itself in so the loader can fill it and switch its views.
 */
package com.zenbefen.android.factory.views.smartrefresh.listener;

/**
 * Loads a page for a smart list: the first page on refresh, the next one otherwise.
 */
public interface SmartRecyclerDataLoadListener {
    void onLoadMore(SmartRecyclerListener smartRecycleListener, boolean isRefresh);
}
