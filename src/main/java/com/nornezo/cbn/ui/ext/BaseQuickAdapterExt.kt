/*
 * Gives every BaseQuickAdapter a pageInfoEntity property backed by one file-level variable.
 */
package com.nornezo.cbn.ui.ext

import com.nornezo.cbn.base.staistic.entity.PageInfoEntity
import com.nornezo.library.adapter.base.BaseQuickAdapter
import com.nornezo.library.adapter.base.viewholder.BaseViewHolder

/**
 * All adapters share this single value, so setting it through one adapter changes what every
 * adapter reads.
 */
private var mPageInfo: PageInfoEntity = PageInfoEntity()
var BaseQuickAdapter<*, *>.pageInfoEntity: PageInfoEntity
    get() = mPageInfo
    set(value) {
        mPageInfo = value
    }
