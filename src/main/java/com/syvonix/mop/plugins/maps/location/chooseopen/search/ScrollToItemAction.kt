/*
 * Scrolls the search list to a fixed position when applied to a location activity.
 */
package com.syvonix.mop.plugins.maps.location.chooseopen.search

import androidx.recyclerview.widget.RecyclerView
import com.syvonix.mop.plugins.maps.R
import com.syvonix.mop.plugins.maps.location.chooseopen.LocationActivity

/**
 * As a function object, it holds the position until it is invoked, and it can go wherever a
 * LocationActivity-to-Unit function is accepted.
 */
internal class ScrollToItemAction(val position: Int) : (LocationActivity) -> Unit {
    override fun invoke(receiver: LocationActivity) {
        with(receiver.findViewById<android.view.View>(R.id.searchRv) as RecyclerView) {
            scrollToPosition(position)
        }
    }
}
