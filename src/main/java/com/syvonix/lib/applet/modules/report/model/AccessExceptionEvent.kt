package com.syvonix.lib.applet.modules.report.model

/**
 * Reports a refused or failed access of the applet as event "access_exception".
 */
class AccessExceptionEvent(
    timestamp: Long, applet_id: String, applet_ver: String, applet_sequence: Int, is_gray: Boolean,
    basic_pack_version: String, organ_id: String, api_url: String, payload: AccessExceptionEventPayload, from: Int
) : Event<EventPayload>("access_exception", "访问异常", timestamp, applet_id, applet_ver, applet_sequence, is_gray, basic_pack_version, organ_id, api_url, payload, from)

/**
 * The address accessed and what went wrong.
 */
class AccessExceptionEventPayload(private val url: String, private val desc: String) : EventPayload()
