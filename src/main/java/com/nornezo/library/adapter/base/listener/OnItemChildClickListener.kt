/*
 * Receives child-view taps with the adapter, the tapped view and the header-adjusted data
 * position.
 */
package com.nornezo.library.adapter.base.listener

import android.view.View
import com.nornezo.library.adapter.base.BaseQuickAdapter

fun interface OnItemChildClickListener {
    fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int)
}
