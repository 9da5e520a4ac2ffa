/*
 * Models the report event for an applet share as a data class that passes its ten constructor
 * values unchanged to the Event base. Its only own contribution is the fixed pair of strings,
 * "applet_share" and a Chinese text, given as Event's first two arguments.
 */
package com.syvonix.lib.applet.modules.report.model

/**
 * As a data class, equality, hashCode, toString and copy come from all ten overridden properties,
 * so two shares with identical fields compare equal. A copy with changed fields still carries the
 * same fixed name.
 */
data class AppletShareEvent(override val timestamp: Long,
                            override val applet_id: String,
                            override val applet_ver: String,
                            override val applet_sequence: Int,
                            override val is_gray: Boolean,
                            override val basic_pack_version: String,
                            override val organ_id: String,
                            override val api_url: String,
                            override val payload: EventPayload,
                            override val from: Int) :
        Event<EventPayload>("applet_share",
                "小程序分享",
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
