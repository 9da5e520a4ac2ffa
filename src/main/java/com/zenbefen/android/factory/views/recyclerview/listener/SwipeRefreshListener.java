/*
 * The RecyclerView passed is the list that asks; isRefresh true means start from the first page.
 */
package com.zenbefen.android.factory.views.recyclerview.listener;

import androidx.recyclerview.widget.RecyclerView;

/** Asked for data by a SwipeRecyclerView: a pull down refreshes, reaching the end loads more. */
public interface SwipeRefreshListener {
    void onRefresh(RecyclerView recyclerView, boolean isRefresh);
}
