package com.syvonix.lib.applet.modules.report.model

/**
 * One report event: its type and name, when it happened, the applet (id, version, sequence, gray
 * release, base library version), its organ and store, what it carries and where it came from. Field
 * names are those of the report's JSON.
 */
open class Event<Payload>(
    open val event_type: String,
    open val event_name: String,
    open val timestamp: Long,
    open val applet_id: String,
    open val applet_ver: String,
    open val applet_sequence: Int,
    open val is_gray: Boolean,
    open val basic_pack_version: String,
    open val organ_id: String,
    open val api_url: String,
    open val payload: Payload,
    open val from: Int,
    open val custom_data: Any? = null
) {
    /** The token of the signed-in user (from FinAppConfig.userId), when there is one. */
    var userId: String? = null
}
