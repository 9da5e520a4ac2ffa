/*
 * Models the report event for an applet being shown as a data class that passes its ten
 * constructor values unchanged to the Event base. Its only own contribution is the fixed pair of
 * strings, "applet_show" and a Chinese text, given as Event's first two arguments.
 */
package com.syvonix.lib.applet.modules.report.model

/**
 * Being a data class, equals, hashCode, toString and copy derive from all ten overridden
 * properties, so two show events with identical fields compare equal. Copies keep the fixed name.
 */
data class AppletShowEvent(override val timestamp: Long,
                           override val applet_id: String,
                           override val applet_ver: String,
                           override val applet_sequence: Int,
                           override val is_gray: Boolean,
                           override val basic_pack_version: String,
                           override val organ_id: String,
                           override val api_url: String,
                           override val payload: EventPayload,
                           override val from: Int) :
        Event<EventPayload>("applet_show",
                "小程序显示",
                timestamp,
                applet_id,
                applet_ver,
                applet_sequence,
                is_gray,
                basic_pack_version,
                organ_id,
                api_url,
                payload,
                from)
