/*
 * Converts a nullable color string to an Int color, using the Long default cut down to Int.
 */
package com.syvonix.mop.plugins.maps.map.navigation

import com.syvonix.lib.applet.utils.ColorUtil

object ColorParser {
    fun parseColorOrDefault(color: String?, default: Long): Int {
        return if (color == null) {
            default.toInt()
        } else {
            ColorUtil.parseColor(color, default.toInt())
        }
    }
}
