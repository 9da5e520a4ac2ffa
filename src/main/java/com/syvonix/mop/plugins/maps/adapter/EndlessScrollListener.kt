/*
 * Calls onLoadMore when a scroll comes to rest after a downward move and the last child on screen
 * is the adapter's final item. onScrolled stores the latest non-zero vertical delta, and the idle
 * handler reads it and then clears it.
 */
package com.syvonix.mop.plugins.maps.adapter

import androidx.recyclerview.widget.RecyclerView

abstract class EndlessScrollListener : RecyclerView.OnScrollListener() {

    // last non-zero vertical scroll delta, reset when scrolling stops
    private var lastDy: Int = 0

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            if (recyclerView.childCount > 0) {
                val childIdx = recyclerView.getChildAdapterPosition(recyclerView.getChildAt(recyclerView.childCount - 1))
                val adapter = recyclerView.adapter!!
                // lastDy > 0 means the last move went down, so stopping at the end after an upward
                // scroll does not load more.
                if (childIdx == adapter.itemCount - 1 && lastDy > 0) {
                    onLoadMore()
                }
            }
            lastDy = 0
        }
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        if (dy != 0) {
            lastDy = dy
        }
    }

    abstract fun onLoadMore()

}
