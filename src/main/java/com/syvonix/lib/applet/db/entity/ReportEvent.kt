package com.syvonix.lib.applet.db.entity

/**
 * One event waiting to be reported to a store's APM server: its id and its content.
 */
data class ReportEvent(var id: String = "", var content: String? = null) {
    val size: Int get() = content?.length ?: 0
}
