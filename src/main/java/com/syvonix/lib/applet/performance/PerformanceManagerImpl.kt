/*
 * Collects performance entries for one host, keeps a bounded list of them and forwards matching
 * entries to a JS observer. traceEventStart stores pending start entries. traceEventEnd pairs an
 * end entry with its start, computes the duration and passes it on to addPerformance.
 * addPerformance trims the list, records the entry, notifies LogDelegateManager and calls
 * sendToObserver. Forwarding stays off until enablePerformanceObserver enables it.
 */
package com.syvonix.lib.applet.performance

import com.syvonix.lib.applet.main.host.Host
import com.syvonix.lib.applet.modules.common.gSon
import com.syvonix.lib.applet.modules.log.FLog
import com.syvonix.lib.applet.modules.log_delegate.LogDelegateManager
import com.syvonix.lib.applet.sdk.api.IAppletPerformanceManager
import com.syvonix.lib.applet.sdk.model.Performance
import java.util.concurrent.CopyOnWriteArrayList

class PerformanceManagerImpl(
    private val host: Host
) : IAppletPerformanceManager {

    companion object {
        private const val TAG = "PerformanceManagerImpl"
    }

    private var observerEnabled = false

    /**
     * Null or empty means every entry type is forwarded while the observer is enabled.
     */
    private var observedEntryTypes: List<String>? = null

    private val performanceList = CopyOnWriteArrayList<Performance>()

    /**
     * Start entries waiting for a matching traceEventEnd; they are removed only when an end entry
     * matches them.
     */
    private val tracedEvents = CopyOnWriteArrayList<Performance>()

    /**
     * The limit counts only non-inner entries; inner entries are not counted but can be dropped
     * while trimming.
     */
    private var bufferSize = 30

    override fun addPerformance(performance: Performance) {
        val lazyLoadTime = performance.lazyLoadTime
        FLog.d(
            TAG,
            "addPerformance: ${performance.entryType} ${performance.name} ${performance.duration}" +
                    (lazyLoadTime?.let { " lazyLoadTime:${it.toLong()}" } ?: "")
        )
        // Inner entries never trigger trimming; e.g. with bufferSize 30 and 30 non-inner entries,
        // adding a non-inner one removes entries from the front until one non-inner entry is gone,
        // dropping any inner entries ahead of it too.
        if (!performance.isInnerEntry) {
            var count = performanceList.count { !it.isInnerEntry }
            // Drop the oldest entries until the non-inner entries fit into the buffer
            fun trim() {
                // The isNotEmpty check ends the recursion; with bufferSize 0 or less, the whole
                // list is cleared before the new entry is added.
                if (count >= bufferSize && performanceList.isNotEmpty()) {
                    if (!performanceList.removeAt(0).isInnerEntry) {
                        count--
                    }
                    trim()
                }
            }
            trim()
        }
        performanceList.add(performance)
        LogDelegateManager.onPerformance(host.finAppInfo, performance)
        sendToObserver(performance)
    }

    override fun setPerformanceBufferSize(bufferSize: Int) {
        this.bufferSize = bufferSize
    }

    override fun enablePerformanceObserver(enabled: Boolean, entryTypes: List<String>) {
        this.observerEnabled = enabled
        this.observedEntryTypes = entryTypes
    }

    override fun traceEventStart(performance: Performance) {
        FLog.d(TAG, "trace event start: ${performance.entryType} ${performance.name} ${performance.startTime}")
        tracedEvents.add(performance)
    }

    override fun traceEventEnd(performance: Performance) {
        // Takes the first pending start with the same entryType and name; a null tag on the end
        // entry matches a start with any tag.
        val traceStartEventPerformance = tracedEvents.firstOrNull {
            it.entryType == performance.entryType && it.name == performance.name
                    && (performance.tag == null || it.tag == performance.tag)
        }
        traceStartEventPerformance?.let {
            // The end entry's startTime is read as the end moment; e.g. start 100 and end 250 give
            // duration 150, then startTime is reset to 100. A missing time counts as 0.
            performance.duration = (performance.startTime ?: 0L) - (it.startTime ?: 0L)
            performance.startTime = it.startTime
            // Navigation route entries take the referrer page id and path from their start entry.
            if (performance.entryType == "navigation" && performance.name == "route") {
                performance.referrerPageId = it.referrerPageId
                performance.referrerPath = it.referrerPath
            }
            tracedEvents.remove(it)
        }
        val lazyLoadTime = performance.lazyLoadTime
        FLog.d(
            TAG,
            "trace event end: ${performance.entryType} ${performance.name} ${performance.duration}" +
                    (lazyLoadTime?.let { " lazyLoadTime:${it.toLong()}" } ?: "")
        )
        // End entries without a matching start are still added, keeping whatever duration and
        // startTime they carried.
        addPerformance(performance)
    }

    private fun sendToObserver(performance: Performance) {
        if (!observerEnabled) return
        if (performance.isInnerEntry) return
        val entryTypes = observedEntryTypes
        // Entry types are filtered only when a non-empty list was given.
        if (!entryTypes.isNullOrEmpty() && !entryTypes.contains(performance.entryType)) return
        host.sendToServiceJSBridge(
            "onPerformanceObserver",
            "{\"data\":[${gSon.toJson(performance)}]}"
        )
    }

    /**
     * Returns the backing list itself, so later additions and trims are visible through it.
     */
    override fun getPerformanceList(): List<Performance> = performanceList
}
