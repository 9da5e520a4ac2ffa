/*
 * A default factory for the load-more module; BaseQuickAdapter's constructor calls
 * addLoadMoreModule when an adapter implements this interface.
 */
package com.nornezo.library.adapter.base.module

import com.nornezo.library.adapter.base.BaseQuickAdapter

/**
 * 适配器实现此接口即带有加载更多模块
 */
interface LoadMoreModule {
    fun addLoadMoreModule(baseQuickAdapter: BaseQuickAdapter<*, *>): BaseLoadMoreModule {
        return BaseLoadMoreModule(baseQuickAdapter)
    }
}
