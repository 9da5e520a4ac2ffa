package com.syvonix.lib.applet.modules.report.model

/**
 * Reports an applet start (cold, hot or restart) as event "applet_start", with how long it took and the path it opened.
 */
class AppletStartEvent(
    timestamp: Long, applet_id: String, applet_ver: String, applet_sequence: Int, is_gray: Boolean,
    basic_pack_version: String, organ_id: String, api_url: String, payload: AppletStartEventPayload, from: Int
) : Event<EventPayload>("applet_start", "小程序启动", timestamp, applet_id, applet_ver, applet_sequence, is_gray, basic_pack_version, organ_id, api_url, payload, from)

/**
 * What the start took (duration, ms), how it started and at which path.
 */
class AppletStartEventPayload(private val desc: String, private val duration: Long, private val start_type: String, private val path: String) : EventPayload()
