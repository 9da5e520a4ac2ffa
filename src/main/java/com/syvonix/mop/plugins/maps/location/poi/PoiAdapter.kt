/*
 * Feeds a RecyclerView with nearby-place rows. It picks a layout and fixed styling for each row
 * kind when a holder is created, then sets per-item text when the holder is bound. Callers replace
 * the list with setPois or append a page with addPois. Both first strip the trailing load-more
 * placeholder (type -1) and re-append one when more results exist. markLastLoadFailure flags that
 * placeholder so its row offers a retry instead of a spinner.
 */
package com.syvonix.mop.plugins.maps.location.poi

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.syvonix.mop.plugins.maps.R
import com.syvonix.mop.plugins.maps.location.model.Poi2
import com.syvonix.mop.plugins.maps.utils.dimens.dipToPx

internal class PoiAdapter(
    private val onItemClick: (Poi2) -> Unit,
    private val onReloadMoreClick: () -> Unit
) : RecyclerView.Adapter<PoiViewHolder>() {

    private val data: MutableList<Poi2> by lazy {
        mutableListOf<Poi2>()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PoiViewHolder {
        // View types 0, 1 and 2 share the ordinary item layout and are told apart only by
        // applyItemStyle. Any other value, in practice 3, gets the load-more layout.
        val layoutId =
            if (viewType == 0 || viewType == 1 || viewType == 2) {
                R.layout.fin_mop_plugins_item_poi
            } else {
                R.layout.fin_mop_plugins_item_poi_load_more
            }
        val view = LayoutInflater.from(parent.context).inflate(layoutId, parent, false)
        applyItemStyle(view, viewType)
        return PoiViewHolder(view, onItemClick, onReloadMoreClick)
    }

    private fun applyItemStyle(view: View, viewType: Int) {
        // Styling is applied once per created view, so a recycled holder of the same type keeps it
        // without any restyling in onBindViewHolder.
        if (viewType == 1 || viewType == 2) {
            val padding = dipToPx(view.context, 6)
            val params = view.findViewById<TextView>(R.id.nameTv).layoutParams as LinearLayout.LayoutParams
            params.topMargin = padding
            params.bottomMargin = padding
            view.findViewById<TextView>(R.id.addressTv).visibility = View.GONE
            if (viewType == 1) {
                view.findViewById<TextView>(R.id.nameTv)
                    .setTextColor(
                        ContextCompat.getColor(view.context, R.color.fin_mop_plugins_text_blue)
                    )
                // The label of the "do not show location" row is set here from resources, which is
                // why binding that type only records the item.
                view.findViewById<TextView>(R.id.nameTv)
                    .setText(R.string.fin_mop_plugins_do_not_show_location)
            } else {
                view.findViewById<TextView>(R.id.nameTv).setTextColor(
                    ContextCompat.getColor(
                        view.context,
                        R.color.fin_mop_plugins_color_item_title
                    )
                )
            }
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }

    // View types: 0 ordinary POI, 1 "do not show location", 2 city name, 3 load more
    override fun getItemViewType(position: Int): Int {
        return when (getItem(position).type) {
            0 -> 1
            1 -> 2
            2 -> 0
            else -> 3
        }
    }

    override fun onBindViewHolder(holder: PoiViewHolder, position: Int) {
        val item = getItem(position)
        // Dispatches on the view type, not on Poi2.type. For example, a Poi2 with type 1 maps to
        // view type 2 and goes through bindName, which shows its city.
        when (getItemViewType(position)) {
            0 -> {
                holder.bind(item)
            }
            1 -> {
                holder.setCurrentPoi(item)
            }
            2 -> {
                holder.bindName(item)
            }
            else -> {
                holder.bindLoadMore(item)
            }
        }
    }

    private fun getItem(position: Int): Poi2 {
        return data[position]
    }

    fun setPois(list: List<Poi2>?, hasMore: Boolean) {
        removeLoadMore()
        data.clear()
        // With a null or empty list no placeholder is added even if hasMore is true, so
        // setPois(emptyList(), true) leaves zero rows.
        if (!list.isNullOrEmpty()) {
            data.addAll(list)
            if (hasMore) {
                data.add(Poi2(type = -1))
            }
        }
        notifyDataSetChanged()
    }

    fun hasLoadMore(): Boolean {
        return data.isNotEmpty() && data.lastOrNull { it.type == -1 } != null
    }

    fun addPois(list: List<Poi2>?, hasMore: Boolean) {
        removeLoadMore()
        if (!list.isNullOrEmpty()) {
            data.addAll(list)
        }
        // Unlike setPois, this appends the placeholder even when the new page is empty. For
        // example, 3 existing POIs plus an empty page with hasMore gives 4 rows, the last one
        // load-more.
        if (hasMore) {
            data.add(Poi2(type = -1))
        }
        notifyDataSetChanged()
    }

    private fun removeLoadMore() {
        if (data.isNotEmpty()) {
            // Both setPois and addPois call this before adding a placeholder, so the list holds at
            // most one, and removing only the last match is enough.
            data.lastOrNull { it.type == -1 }?.let { data.remove(it) }
        }
        notifyDataSetChanged()
    }

    fun markLastLoadFailure() {
        if (data.isNotEmpty()) {
            // Mutates the placeholder in place. After the refresh its row shows the retry text,
            // and a tap on it calls onReloadMoreClick.
            data.lastOrNull { it.type == -1 }?.let {
                it.loadFailure = true
                notifyDataSetChanged()
            }
        }
    }

    companion object {

    }
}
