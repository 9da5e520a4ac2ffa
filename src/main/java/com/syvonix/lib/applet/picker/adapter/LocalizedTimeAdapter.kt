/*
 * Labels time wheel entries with each item's name after TimePickerHelper.localizeTimeText, which
 * drops the hour or minute suffix outside Chinese locales.
 */
package com.syvonix.lib.applet.picker.adapter

import com.syvonix.lib.applet.externallib.wheel.format.TextFormatter
import com.syvonix.lib.applet.linkage.model.LinkageItem
import com.syvonix.lib.applet.picker.util.TimePickerHelper

class LocalizedTimeAdapter : TextFormatter<LinkageItem>() {

    override fun transform(item: LinkageItem): Any {
        return TimePickerHelper.localizeTimeText(item.name)
    }
}
