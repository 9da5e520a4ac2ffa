package com.syvonix.lib.applet.modules.report.model

/**
 * Reports a page leaving the front as event "page_hide", with how long it was shown (ms).
 */
class PageHideEvent(
    timestamp: Long, applet_id: String, applet_ver: String, applet_sequence: Int, is_gray: Boolean,
    basic_pack_version: String, organ_id: String, api_url: String, payload: PageHideEventPayload, from: Int
) : Event<EventPayload>("page_hide", "页面隐藏", timestamp, applet_id, applet_ver, applet_sequence, is_gray, basic_pack_version, organ_id, api_url, payload, from)

/**
 * The page hidden, how long it stayed (ms) and its path.
 */
class PageHideEventPayload(private val page_id: String, private val stay_time: Long, private val path: String) : EventPayload()
