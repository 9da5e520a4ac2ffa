/*
 * Models a custom report event that carries applet identity, version and environment fields, a
 * payload and free-form Gson JSON data, under the fixed event key custom_event.
 */
package com.syvonix.lib.applet.modules.report.model

import com.google.gson.JsonObject

/**
 * Each property overrides one on the Event base, and custom_data is handed straight to the base,
 * so any JSON shape is accepted.
 */
data class AppletCustomEvent(
    override val timestamp: Long,
    override val applet_id: String,
    override val applet_ver: String,
    override val applet_sequence: Int,
    override val is_gray: Boolean,
    override val basic_pack_version: String,
    override val organ_id: String,
    override val api_url: String,
    override val payload: EventPayload,
    override val from: Int,
    override val custom_data: JsonObject
) : Event<EventPayload>(
    "custom_event",
    "自定义事件",
    timestamp,
    applet_id,
    applet_ver,
    applet_sequence,
    is_gray,
    basic_pack_version,
    organ_id,
    api_url,
    payload,
    0,
    custom_data
)
