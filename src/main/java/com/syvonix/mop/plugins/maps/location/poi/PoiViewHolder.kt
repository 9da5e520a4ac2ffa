/*
 * Holds the views of one list row and routes taps to the adapter's callbacks according to
 * whichever Poi2 was last bound. Each bind method records the item in currentPoi, and the single
 * click listener reads that field at tap time, so rebinding a recycled holder retargets its
 * clicks.
 */
package com.syvonix.mop.plugins.maps.location.poi

import android.view.View
import android.widget.ProgressBar
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.syvonix.mop.plugins.maps.R
import com.syvonix.mop.plugins.maps.location.model.Poi2

internal class PoiViewHolder(
    itemView: View,
    private val onItemClick: (Poi2) -> Unit,
    private val onReloadMoreClick: () -> Unit
) : RecyclerView.ViewHolder(itemView) {

    private var currentPoi: Poi2? = null
    private val nameView = itemView.findViewById<TextView>(R.id.nameTv)
    private val addressView = itemView.findViewById<TextView>(R.id.addressTv)
    private val progressBar = itemView.findViewById<ProgressBar>(R.id.progressBar)
    private val loadMoreView = itemView.findViewById<TextView>(R.id.textView)

    init {
        itemView.setOnClickListener {
            // Until the first bind, currentPoi is null and taps do nothing.
            currentPoi?.let {
                if (it.type == -1) {
                    // A placeholder that is still loading ignores taps. Only one marked as failed
                    // starts a reload.
                    if (it.loadFailure) {
                        onReloadMoreClick()
                    }
                } else {
                    onItemClick(it)
                }
            }
        }
    }

    fun bind(poi: Poi2) {
        currentPoi = poi
        nameView.text = poi.name
        addressView.text = poi.address
    }

    fun bindName(poi: Poi2) {
        currentPoi = poi
        nameView.text = poi.city
    }

    fun bindLoadMore(poi: Poi2) {
        currentPoi = poi
        if (poi.loadFailure) {
            progressBar.visibility = View.GONE
            loadMoreView.setText(R.string.fin_mop_plugins_view_more_location)
        } else {
            progressBar.visibility = View.VISIBLE
            loadMoreView.setText(R.string.fin_mop_plugins_searching_near_location)
        }
    }

    /**
     * Used for the "do not show location" row, whose text is set when the view is created, so
     * binding it only changes the click target.
     */
    fun setCurrentPoi(poi: Poi2) {
        currentPoi = poi
    }

}
