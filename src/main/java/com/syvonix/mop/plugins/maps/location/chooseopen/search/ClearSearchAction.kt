/*
 * Hides the soft keyboard on the location screen, passing the search field looked up by its id as
 * the view to hide it from.
 */
package com.syvonix.mop.plugins.maps.location.chooseopen.search

import com.syvonix.mop.plugins.maps.location.chooseopen.LocationActivity
import com.syvonix.mop.plugins.maps.R
import com.syvonix.mop.plugins.maps.utils.KeyboardUtils as MapUtils
import com.syvonix.mop.plugins.maps.widget.SearchEditText

internal fun LocationActivity.clearSearch() {
    MapUtils.hideKeyboard(findViewById<android.view.View>(R.id.searchEdt) as SearchEditText)
}
