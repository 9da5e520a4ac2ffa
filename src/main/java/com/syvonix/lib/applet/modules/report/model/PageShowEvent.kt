package com.syvonix.lib.applet.modules.report.model

/**
 * Reports a page coming to the front as event "page_show".
 */
class PageShowEvent(
    timestamp: Long, applet_id: String, applet_ver: String, applet_sequence: Int, is_gray: Boolean,
    basic_pack_version: String, organ_id: String, api_url: String, payload: PageShowEventPayload, from: Int
) : Event<EventPayload>("page_show", "页面显示", timestamp, applet_id, applet_ver, applet_sequence, is_gray, basic_pack_version, organ_id, api_url, payload, from)

/**
 * The page shown: its id (its web view id) and path.
 */
class PageShowEventPayload(private val page_id: String, private val path: String) : EventPayload()
