package com.syvonix.lib.applet.modules.report.model

import com.google.gson.JsonObject

/**
 * An APM event the applet reports itself (reportApmMonitor): its own type and name, its payload as
 * the applet sent it.
 */
class ApmMonitorEvent(
    event_type: String, event_name: String,
    timestamp: Long, applet_id: String, applet_ver: String, applet_sequence: Int, is_gray: Boolean,
    basic_pack_version: String, organ_id: String, api_url: String, payload: JsonObject, from: Int
) : Event<JsonObject>(event_type, event_name, timestamp, applet_id, applet_ver, applet_sequence, is_gray, basic_pack_version, organ_id, api_url, payload, from)
