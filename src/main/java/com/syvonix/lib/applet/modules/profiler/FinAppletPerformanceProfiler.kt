package com.syvonix.lib.applet.modules.profiler

import com.syvonix.lib.applet.main.event.AppletEvent

import com.syvonix.lib.applet.modules.log.FLog

/**
 * Keeps an applet's launch events in the order they came (per package where one is named), so a
 * launch's steps and their times can be read back.
 */
internal class FinAppletPerformanceProfiler {

    private val events = ArrayList<Pair<AppletEvent, String?>>()

    @Synchronized
    fun report(event: AppletEvent, packName: String? = null) {
        events.add(event to packName)
        FLog.d(TAG, "${event.appId} ${event.name}${packName?.let { " ($it)" } ?: ""} at ${event.timestamp}")
    }

    /** The events so far, oldest first. */
    @Synchronized
    fun events(): List<Pair<AppletEvent, String?>> = ArrayList(events)

    companion object {
        private const val TAG = "PerformanceProfiler"
    }
}
