/*
 * Turns each event report into an AppletEvent and hands it to one profiler, which is made on first
 * use and shared by both report methods.
 */
package com.syvonix.lib.applet.main.event

import com.syvonix.lib.applet.modules.profiler.FinAppletPerformanceProfiler

internal class AppletEventReporter : EventReporter {
    val finAppletPerformanceProfiler by lazy { FinAppletPerformanceProfiler() }

    override fun reportEvent(appId: String, eventName: String, timestamp: Long) {
        finAppletPerformanceProfiler.report(AppletEvent(appId, eventName, timestamp))
    }

    override fun reportEventForPackage(appId: String, packName: String, eventName: String, timestamp: Long) {
        // The package name is passed beside the event, not stored in it.
        finAppletPerformanceProfiler.report(AppletEvent(appId, eventName, timestamp), packName)
    }
}
