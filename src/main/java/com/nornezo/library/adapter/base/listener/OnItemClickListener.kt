/*
 * Receives row taps with the adapter, the row view and the header-adjusted data position.
 */
package com.nornezo.library.adapter.base.listener

import android.view.View
import com.nornezo.library.adapter.base.BaseQuickAdapter

fun interface OnItemClickListener {
    fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int)
}
