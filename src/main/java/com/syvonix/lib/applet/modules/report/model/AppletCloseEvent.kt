package com.syvonix.lib.applet.modules.report.model

/**
 * Reports the applet closing as event "applet_close".
 */
class AppletCloseEvent(
    timestamp: Long, applet_id: String, applet_ver: String, applet_sequence: Int, is_gray: Boolean,
    basic_pack_version: String, organ_id: String, api_url: String, payload: AppletCloseEventPayload, from: Int
) : Event<EventPayload>("applet_close", "小程序关闭", timestamp, applet_id, applet_ver, applet_sequence, is_gray, basic_pack_version, organ_id, api_url, payload, from)

/**
 * When the applet closed and when it had opened, and the page it was on.
 */
class AppletCloseEventPayload(private val stop_time: Long, private val start_time: Long, private val path: String) : EventPayload()
