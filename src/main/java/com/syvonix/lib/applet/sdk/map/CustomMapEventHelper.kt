/*
 * Holds one process-wide handler in a private field, which getEventHandler returns.
 */
package com.syvonix.lib.applet.sdk.map

/** The host's own map handler, if it gave one; none here, so the map plug-in answers. */
object CustomMapEventHelper {

    private var eventHandler: CustomMapEventHandler? = null

    fun getEventHandler(): CustomMapEventHandler? = eventHandler
}
