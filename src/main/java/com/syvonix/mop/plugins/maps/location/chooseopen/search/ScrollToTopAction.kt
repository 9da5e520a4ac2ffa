/*
 * Jumps the search list back to its first row without smooth scrolling.
 */
package com.syvonix.mop.plugins.maps.location.chooseopen.search

import androidx.recyclerview.widget.RecyclerView
import com.syvonix.mop.plugins.maps.R
import com.syvonix.mop.plugins.maps.location.chooseopen.LocationActivity

internal fun LocationActivity.scrollToTop() {
    with(findViewById<android.view.View>(R.id.searchRv) as RecyclerView) {
        scrollToPosition(0)
    }
}
