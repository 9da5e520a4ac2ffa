/*
 * Two report calls, one per applet and one per named package, each stamped with a timestamp the
 * caller supplies.
 */
package com.syvonix.lib.applet.main.event

/** Where an applet's launch events (get_applet_info_start, download_applet_done ...) are reported. */
internal interface EventReporter {
    fun reportEvent(appId: String, eventName: String, timestamp: Long)

    fun reportEventForPackage(appId: String, packName: String, eventName: String, timestamp: Long)
}
