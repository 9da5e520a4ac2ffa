/*
 * Holds one queued event with its target server and type.
 */
package com.syvonix.lib.applet.db.entity

/**
 * One event waiting to be reported to a store's APM server: its id, the server it is for, its type
 * and its content (the event's JSON).
 */
data class ReportEvent(
    var id: String = "",
    var content: String? = null,
    var apiUrl: String = "",
    var eventType: String = ""
) {
    /**
     * Counts characters of the content, 0 when absent.
     */
    val size: Int get() = content?.length ?: 0
}
