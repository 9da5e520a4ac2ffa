/*
 * Models the report event for a click on an element inside an applet as a data class that forwards
 * its ten constructor values unchanged to the Event base. It only adds the fixed strings
 * "element_click" and a Chinese text as Event's first two arguments.
 */
package com.syvonix.lib.applet.modules.report.model

/**
 * As a data class, equality, hashCode, toString and copy are built from all ten overridden
 * properties, so two clicks with identical fields and payload compare equal. Copies keep the same
 * fixed name.
 */
data class ElementClickEvent(override val timestamp: Long,
                             override val applet_id: String,
                             override val applet_ver: String,
                             override val applet_sequence: Int,
                             override val is_gray: Boolean,
                             override val basic_pack_version: String,
                             override val organ_id: String,
                             override val api_url: String,
                             override val payload: EventPayload,
                             override val from: Int) :
        Event<EventPayload>("element_click",
                "小程序元素点击",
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
