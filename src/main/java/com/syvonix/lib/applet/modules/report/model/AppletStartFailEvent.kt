package com.syvonix.lib.applet.modules.report.model

/**
 * Reports a failed applet start as event "applet_start_fail", with why it failed.
 */
class AppletStartFailEvent(
    timestamp: Long, applet_id: String, applet_ver: String, applet_sequence: Int, is_gray: Boolean,
    basic_pack_version: String, organ_id: String, api_url: String, payload: AppletStartFailEventPayload, from: Int
) : Event<EventPayload>("applet_start_fail", "小程序启动失败", timestamp, applet_id, applet_ver, applet_sequence, is_gray, basic_pack_version, organ_id, api_url, payload, from)

/**
 * Why the start failed.
 */
class AppletStartFailEventPayload(private val desc: String) : EventPayload()
