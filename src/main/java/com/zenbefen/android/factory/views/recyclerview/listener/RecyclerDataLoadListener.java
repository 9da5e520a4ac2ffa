/*
 * The loader gets the list as a RecyclerListener and reports the outcome back through it.
 */
package com.zenbefen.android.factory.views.recyclerview.listener;

/**
 * Loads a page for a list: the first page on refresh, the next one otherwise.
 */
public interface RecyclerDataLoadListener {
    void onLoadMore(RecyclerListener recyclerLayout, boolean isRefresh);
}
