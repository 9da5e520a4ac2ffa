/*
 * Renders the footer state row of the search list. A numeric state code chooses which of the
 * message text and the progress bar is visible. The row's size and spacing then depend on whether
 * the adapter holds any data rows. With none, the row fills the list and its views are pushed down
 * by fixed margins. Otherwise it wraps its content with vertical padding.
 */
package com.syvonix.mop.plugins.maps.adapter.holder

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import com.syvonix.mop.plugins.maps.R
import com.syvonix.mop.plugins.maps.adapter.BaseViewHolder2
import com.syvonix.mop.plugins.maps.adapter.MultiTypeAdapter
import com.syvonix.mop.plugins.maps.adapter.search.SearchStateItem
import com.syvonix.mop.plugins.maps.utils.dimens.dipToPx

class StateViewHolder(v: View) : BaseViewHolder2<SearchStateItem>(v) {

    private val messageTv = v.findViewById<TextView>(R.id.stateErrorOrEmpty)
    private val loadingIv = v.findViewById<ProgressBar>(R.id.stateLoading)

    override fun bind(context: Context, adapter: MultiTypeAdapter, delegate: SearchStateItem, position: Int) {
        // The footer state holds its integer code.
        val value = delegate.data.value
        // state 1 shows the progress bar, states 2 and 3 show the message view
        val visibility = when (value) {
            1 -> {
                messageTv.text = ""
                Pair(View.GONE, View.VISIBLE)
            }
            // Only state 3 sets real text, so state 2 shows the message view with empty text.
            3 -> {
                messageTv.setText(R.string.fin_mop_plugin_poi_not_found)
                Pair(View.VISIBLE, View.GONE)
            }
            2 -> {
                messageTv.text = ""
                Pair(View.VISIBLE, View.GONE)
            }
            else -> {
                messageTv.text = ""
                Pair(View.GONE, View.GONE)
            }
        }
        val (messageViewShow, loadingViewShow) = visibility
        messageTv.visibility = messageViewShow
        loadingIv.visibility = loadingViewShow
        // A data count of 0 means this footer is the only row, so it stretches to full height to
        // act as an empty or loading page.
        if (adapter.getDataCount() == 0) {
            itemView.layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
            itemView.setPadding(0, 0, 0, 0)
            (messageTv.layoutParams as ViewGroup.MarginLayoutParams).topMargin = dipToPx(context, 40)
            (loadingIv.layoutParams as ViewGroup.MarginLayoutParams).topMargin = dipToPx(context, 80)
        } else {
            itemView.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            itemView.setPadding(0, dipToPx(context, 16), 0, dipToPx(context, 16))
            (messageTv.layoutParams as ViewGroup.MarginLayoutParams).topMargin = 0
            (loadingIv.layoutParams as ViewGroup.MarginLayoutParams).topMargin = 0
        }
        // Needed because the layout params were changed in place, and that alone does not start a
        // new layout pass.
        itemView.requestLayout()
    }

}
