package com.syvonix.lib.applet.modules.profiler

import com.syvonix.lib.applet.main.event.AppletEvent
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Keeps the launch events reported for the applets of this process, in the order they came, each
 * with the package it was about (null for the applet itself).
 */
internal class FinAppletPerformanceProfiler {

    private val events = CopyOnWriteArrayList<Pair<AppletEvent, String?>>()

    fun report(event: AppletEvent) {
        events.add(event to null)
    }

    fun report(event: AppletEvent, packName: String) {
        events.add(event to packName)
    }

}
