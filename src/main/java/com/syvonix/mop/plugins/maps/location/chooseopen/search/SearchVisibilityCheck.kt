/*
 * Reports whether the search layout is shown. INVISIBLE and GONE both count as not visible.
 */
package com.syvonix.mop.plugins.maps.location.chooseopen.search

import android.view.View
import android.widget.LinearLayout
import com.syvonix.mop.plugins.maps.R
import com.syvonix.mop.plugins.maps.location.chooseopen.LocationActivity

internal fun LocationActivity.isSearchVisible(): Boolean =
    (findViewById<android.view.View>(R.id.searchLayout) as LinearLayout).visibility == View.VISIBLE
