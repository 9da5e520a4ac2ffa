/*
 * Tracks the load-more state for one adapter and calls the listener when a new page should be
 * requested. loadMoreToLoading moves Complete or Fail to Loading and fires the listener. The
 * caller then reports the result through loadMoreComplete, loadMoreFail or loadMoreEnd, and the
 * adapter's setNewInstance and setList reset the status to Complete.
 */
package com.nornezo.library.adapter.base.module

import com.nornezo.library.adapter.base.BaseQuickAdapter
import com.nornezo.library.adapter.base.listener.OnLoadMoreListener

/**
 * 加载更多的状态：加载中、完成一页、没有更多、失败
 */
open class BaseLoadMoreModule(private val baseQuickAdapter: BaseQuickAdapter<*, *>) {

    enum class LoadMoreStatus { Complete, Loading, Fail, End }

    var loadMoreStatus = LoadMoreStatus.Complete
        private set
    var isEnableLoadMore = true
    var isAutoLoadMore = true
    var isEnableLoadMoreIfNotFullPage = true
    private var loadMoreListener: OnLoadMoreListener? = null
    private var mLoadEndMoreGone = false

    fun setOnLoadMoreListener(listener: OnLoadMoreListener?) {
        loadMoreListener = listener
    }

    fun isLoading(): Boolean = loadMoreStatus == LoadMoreStatus.Loading

    fun isLoadEndMoreGone(): Boolean = loadMoreStatus == LoadMoreStatus.End && mLoadEndMoreGone

    /** 加载下一页（列表滑到底部时调用） */
    fun loadMoreToLoading() {
        // Skips while a request is running, after End or when disabled, so the listener fires once
        // per page; from Fail a new call retries.
        if (loadMoreStatus == LoadMoreStatus.Loading || loadMoreStatus == LoadMoreStatus.End || !isEnableLoadMore) return
        loadMoreStatus = LoadMoreStatus.Loading
        loadMoreListener?.onLoadMore()
    }

    @JvmOverloads
    fun loadMoreEnd(gone: Boolean = false) {
        mLoadEndMoreGone = gone
        loadMoreStatus = LoadMoreStatus.End
    }

    fun loadMoreComplete() {
        loadMoreStatus = LoadMoreStatus.Complete
    }

    fun loadMoreFail() {
        loadMoreStatus = LoadMoreStatus.Fail
    }
}
