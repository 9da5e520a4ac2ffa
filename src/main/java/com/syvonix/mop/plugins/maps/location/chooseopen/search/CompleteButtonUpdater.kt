/*
 * Enables the complete button only while the search list's footer adapter reports a selection;
 * with any other adapter the button is left as it was.
 */
package com.syvonix.mop.plugins.maps.location.chooseopen.search

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.syvonix.mop.plugins.maps.R
import com.syvonix.mop.plugins.maps.adapter.FooterAdapter
import com.syvonix.mop.plugins.maps.location.chooseopen.LocationActivity

internal fun LocationActivity.updateCompleteButton() {
    // The type check lets the cast below go through; each step looks the list up again by id.
    if ((findViewById<android.view.View>(R.id.searchRv) as RecyclerView).adapter is FooterAdapter) {
        val isEnable = with(findViewById<android.view.View>(R.id.searchRv) as RecyclerView) {
            val adapter = adapter as FooterAdapter
            adapter.selection.hasSelection()
        }
        with(findViewById<android.view.View>(R.id.completeBtn) as TextView) {
            this.isEnabled = isEnable
        }
    }
}
