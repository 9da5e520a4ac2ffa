/*
 * Labels date wheel entries by running each item's name through DatePickerHelper.localizeDateText,
 * with the held activity supplying string resources; under Chinese locales the name shows
 * unchanged.
 */
package com.syvonix.lib.applet.picker.adapter

import android.app.Activity

import com.syvonix.lib.applet.externallib.wheel.format.TextFormatter
import com.syvonix.lib.applet.linkage.model.LinkageItem
import com.syvonix.lib.applet.picker.util.DatePickerHelper

class LocalizedDateAdapter(private val activity: Activity) : TextFormatter<LinkageItem>() {

    override fun transform(item: LinkageItem): Any {
        return DatePickerHelper.localizeDateText(activity, item.name)
    }
}
