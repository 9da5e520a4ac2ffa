package com.syvonix.lib.applet.modules.report.model

/**
 * What an event carries besides its common fields; each event type has its own.
 */
open class EventPayload {
    /** The network the device was on when the event was recorded ("wifi", "4g", ...). */
    var net_name: String? = null
}
