/*
 * Binds a SearchItem into a result row that shows the highlighted name and the address. A select
 * marker appears only when the adapter's selection reports the item as selected.
 */
package com.syvonix.mop.plugins.maps.adapter.holder

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.syvonix.mop.plugins.maps.R
import com.syvonix.mop.plugins.maps.adapter.BaseViewHolder2
import com.syvonix.mop.plugins.maps.adapter.MultiTypeAdapter
import com.syvonix.mop.plugins.maps.adapter.search.SearchItem

class SearchItemViewHolder(v: View) : BaseViewHolder2<SearchItem>(v) {

    private val nameTv = itemView.findViewById<TextView>(R.id.name)
    private val addressTv = itemView.findViewById<TextView>(R.id.address)
    private val selectIv = itemView.findViewById<ImageView>(R.id.select)

    override fun bind(context: Context, adapter: MultiTypeAdapter, delegate: SearchItem, position: Int) {
        val data = delegate.data
        // The name comes from highlightKeywords rather than data.name, so matches of the search
        // text are coloured.
        nameTv.text = delegate.highlightKeywords(context)
        addressTv.text = data.address
        // GONE rather than INVISIBLE, so an unselected row does not keep the marker's space.
        selectIv.visibility = if (adapter.getSelection().isSelected(delegate)) View.VISIBLE else View.GONE
    }

}
