/*
 * Called by BaseLoadMoreModule when it enters the loading state.
 */
package com.nornezo.library.adapter.base.listener

fun interface OnLoadMoreListener {
    fun onLoadMore()
}
