/*
 * Describes a page-load report event by passing the fixed type "page_load", a display label and
 * every field, including its PageLoadEventPayload, up to the Event base.
 */
package com.syvonix.lib.applet.modules.report.model

data class PageLoadEvent(
        override val timestamp: Long,
        override val applet_id: String,
        override val applet_ver: String,
        override val applet_sequence: Int,
        override val is_gray: Boolean,
        override val basic_pack_version: String,
        override val organ_id: String,
        override val api_url: String,
        override val payload: PageLoadEventPayload,
        override val from: Int
) : Event<EventPayload>("page_load", "页面加载", timestamp, applet_id, applet_ver, applet_sequence, is_gray, basic_pack_version, organ_id, api_url, payload, from)
