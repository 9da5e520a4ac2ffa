/*
 * Models the report for an applet launch call under the key applet_launch, with identity, version,
 * gray flag, organization and API URL fields.
 */
package com.syvonix.lib.applet.modules.report.model

/**
 * Accepts any EventPayload subtype, and from is passed by name, so base parameters left out keep
 * their defaults.
 */
data class AppletLaunchEvent(
    override val timestamp: Long,
    override val applet_id: String,
    override val applet_ver: String,
    override val applet_sequence: Int,
    override val is_gray: Boolean,
    override val basic_pack_version: String,
    override val organ_id: String,
    override val api_url: String,
    override val payload: EventPayload,
    override val from: Int
) : Event<EventPayload>(
    "applet_launch",
    "小程序启动调用",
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
