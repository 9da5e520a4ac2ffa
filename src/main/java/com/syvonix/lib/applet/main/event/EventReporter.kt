package com.syvonix.lib.applet.main.event

/**
 * Takes an applet's launch events (by event name, with their time), for the applet or for one of
 * its packages.
 */
internal interface EventReporter {
    fun reportEvent(appId: String, eventName: String, timestamp: Long)

    fun reportEventForPackage(appId: String, packName: String, eventName: String, timestamp: Long)
}
