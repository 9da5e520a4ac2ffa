/*
 * Contract for collecting an applet's performance entries: adding single entries, marking trace
 * start and end, sizing the buffer, switching observation by entry type, and reading every kept
 * entry.
 */
package com.syvonix.lib.applet.sdk.api

import com.syvonix.lib.applet.sdk.model.Performance

/**
 * An applet's performance entries: kept in a bounded list, paired as trace start and end, and
 * sent to the applet's observer when it asked for them.
 */
interface IAppletPerformanceManager {

    fun addPerformance(performance: Performance)

    fun setPerformanceBufferSize(bufferSize: Int)

    fun enablePerformanceObserver(enabled: Boolean, entryTypes: List<String>)

    fun traceEventStart(performance: Performance)

    fun traceEventEnd(performance: Performance)

    fun getPerformanceList(): List<Performance>
}
