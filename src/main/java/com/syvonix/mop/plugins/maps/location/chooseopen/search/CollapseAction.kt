/*
 * Hides the soft keyboard on the location screen, handing the activity itself to the keyboard
 * helper.
 */
package com.syvonix.mop.plugins.maps.location.chooseopen.search

import com.syvonix.mop.plugins.maps.location.chooseopen.LocationActivity
import com.syvonix.mop.plugins.maps.utils.KeyboardUtils as MapUtils

internal fun LocationActivity.collapse() {
    MapUtils.hideKeyboard(this)
}
