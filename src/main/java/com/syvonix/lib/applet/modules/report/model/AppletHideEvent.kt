/*
 * Models the report sent when an applet moves to the background, under the key applet_hide, with a
 * payload that holds the page path and a duration.
 */
package com.syvonix.lib.applet.modules.report.model

/**
 * The payload type is narrowed to AppletHideEventPayload while the base stays Event<EventPayload>,
 * and from is passed by name, so base parameters left out keep their defaults.
 */
data class AppletHideEvent(
    override val timestamp: Long,
    override val applet_id: String,
    override val applet_ver: String,
    override val applet_sequence: Int,
    override val is_gray: Boolean,
    override val basic_pack_version: String,
    override val organ_id: String,
    override val api_url: String,
    override val payload: AppletHideEventPayload,
    override val from: Int
) : Event<EventPayload>(
    "applet_hide",
    "小程序切入后台",
    timestamp,
    applet_id,
    applet_ver,
    applet_sequence,
    is_gray,
    basic_pack_version,
    organ_id,
    api_url,
    payload,
    from = from
)
