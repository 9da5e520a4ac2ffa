/*
 * Page-loading hook for a DataListView.
 */
package com.zenbefen.android.factory.interfaces;

/**
 * Loads a page of a list: the first page when isRefresh is true, else the next one.
 */
public interface DataLoadListener {
    /**
     * The loader answers through listView's methods.
     */
    void onLoadMore(DataListView listView, boolean isRefresh);
}
