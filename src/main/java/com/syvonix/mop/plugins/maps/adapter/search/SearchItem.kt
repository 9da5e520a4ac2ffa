/*
 * Wraps a LocationInfo as a search result row for the multi-type adapter. Its view type is its
 * layout id, and a single shared factory builds a SearchItemViewHolder for it. It also colours
 * every non-overlapping occurrence of the search keywords in the place name.
 */
package com.syvonix.mop.plugins.maps.adapter.search

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import com.syvonix.mop.plugins.maps.R
import com.syvonix.mop.plugins.maps.adapter.AdapterItem
import com.syvonix.mop.plugins.maps.adapter.BaseViewHolder2
import com.syvonix.mop.plugins.maps.adapter.ViewHolderCreator
import com.syvonix.mop.plugins.maps.adapter.holder.SearchItemViewHolder
import com.syvonix.mop.plugins.maps.location.model.LocationInfo

class SearchItem(data: LocationInfo, private val keywords: String) : AdapterItem<LocationInfo>(data) {

    fun highlightKeywords(context: Context): CharSequence {
        if (keywords.isEmpty()) {
            return data.name ?: ""
        }
        // Each search starts at the end of the previous match, so overlapping matches are not
        // coloured. For example, name "aaa" with keywords "aa" colours only indices 0 to 1,
        // because the next indexOf from 2 returns -1.
        val name = SpannableString(data.name ?: "")
        var last = 0
        while (true) {
            val idx = data.name?.indexOf(keywords, last) ?: -1
            if (idx >= 0) {
                last = idx + keywords.length
                name.setSpan(
                    ForegroundColorSpan(context.resources.getColor(R.color.fin_mop_plugins_color_text_span)),
                    idx,
                    last,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
            // The loop ends once no further match is found. A null name gives an empty string and
            // idx -1, so it stops at once.
            if (idx !in (0 until name.length)) {
                break
            }
        }
        return name
    }

    override fun getHolderFactory(): ViewHolderCreator<out BaseViewHolder2<*>> = holderCreator

    override fun getViewType(): Int {
        return R.layout.fin_mop_plugins_item_location_search
    }

    companion object {
        private val holderCreator = object : ViewHolderCreator<SearchItemViewHolder> {
            override fun create(view: View): SearchItemViewHolder {
                return SearchItemViewHolder(view)
            }
        }
    }

}
