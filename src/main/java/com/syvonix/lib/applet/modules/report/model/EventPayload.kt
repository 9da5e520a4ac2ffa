package com.syvonix.lib.applet.modules.report.model

/**
 * What an event carries besides its common fields; each event type has its own.
 */
open class EventPayload
