/*
 * Gives region wheel entries their display text: RegionModel, City and Area items show their name,
 * any other item an empty string.
 */
package com.syvonix.lib.applet.picker.adapter

import com.syvonix.lib.applet.externallib.wheel.format.TextFormatter
import com.syvonix.lib.applet.linkage.model.RegionModel

class ItemTextAdapter : TextFormatter<Any>() {

    override fun transform(item: Any): Any {
        return when (item) {
            is RegionModel -> item.name
            is RegionModel.City -> item.name
            is RegionModel.City.Area -> item.name
            else -> ""
        }
    }
}
