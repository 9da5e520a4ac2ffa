package com.syvonix.mop.plugins.maps.location.chooseopen.search

import com.syvonix.mop.plugins.maps.location.chooseopen.LocationActivity
import com.syvonix.mop.plugins.maps.utils.KeyboardUtils as MapUtils

/**
 * Only hides the keyboard. The activity is not closed.
 */
internal fun LocationActivity.dismiss() {
    MapUtils.hideKeyboard(this)
}
