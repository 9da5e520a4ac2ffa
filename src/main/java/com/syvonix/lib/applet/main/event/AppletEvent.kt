/*
 * An applet's named event and its timestamp, kept as plain data.
 */
package com.syvonix.lib.applet.main.event

internal data class AppletEvent(
    val appId: String,
    val name: String,
    val timestamp: Long
) {
    companion object
}
