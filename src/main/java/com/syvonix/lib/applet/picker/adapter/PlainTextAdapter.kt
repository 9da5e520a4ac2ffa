/*
 * Labels wheel entries with each LinkageItem's name exactly as stored, with no localization.
 */
package com.syvonix.lib.applet.picker.adapter

import com.syvonix.lib.applet.externallib.wheel.format.TextFormatter
import com.syvonix.lib.applet.linkage.model.LinkageItem

class PlainTextAdapter : TextFormatter<LinkageItem> () {

    override fun transform(item: LinkageItem): Any {
        return item.name
    }
}
