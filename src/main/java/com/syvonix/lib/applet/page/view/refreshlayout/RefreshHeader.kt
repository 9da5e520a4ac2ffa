/*
 * Callbacks a FinRefreshLayout makes to its header through a pull, a refresh and a reset, and the
 * sizes and delays it reads.
 */
package com.syvonix.lib.applet.page.view.refreshlayout

/**
 * The header a [FinRefreshLayout] shows above its content while it is pulled down and refreshing.
 */
interface RefreshHeader {
    fun onRefresh(refreshLayout: FinRefreshLayout)

    fun onPrepare(refreshLayout: FinRefreshLayout)

    /**
     * [percentage] is the pulled distance over the header height; [isPullDown] is true while the
     * layout springs back on its own, false while the finger drags it.
     */
    fun onScroll(refreshLayout: FinRefreshLayout, scrollY: Int, percentage: Float, isPullDown: Boolean)

    fun onReset(refreshLayout: FinRefreshLayout)

    fun onComplete(refreshLayout: FinRefreshLayout, isPullDown: Boolean)

    /**
     * A value of 0 or less lets the pull grow without limit.
     */
    fun getMaxPullDistance(): Int

    fun getHeaderHeight(): Int

    fun getShowDelay(): Long

    /**
     * Milliseconds between onComplete and the spring back.
     */
    fun getHideDelay(): Long
}
