/*
 * Entries are keyed by activity name: registering a name again replaces its old entry, and lookups
 * by appId or codeId return the most recently registered match.
 */
package com.syvonix.lib.applet.ipc

import java.util.concurrent.CopyOnWriteArrayList

/**
 * The applets running now, as their activities register and leave.
 */
object AppletProcessManager {

    private val processes = CopyOnWriteArrayList<FinAppProcess>()

    @JvmStatic
    fun add(process: FinAppProcess) {
        processes.removeAll { it.activityName == process.activityName }
        processes.add(process)
    }

    @JvmStatic
    fun remove(activityName: String) {
        processes.removeAll { it.activityName == activityName }
    }

    @JvmStatic
    fun findByAppId(appId: String): FinAppProcess? = processes.lastOrNull { it.appId == appId }

    @JvmStatic
    fun findByCodeId(codeId: String): FinAppProcess? = processes.lastOrNull { it.codeId == codeId }

    /**
     * The copy lets callers iterate or hold the list while processes register and leave.
     */
    @JvmStatic
    fun getAll(): List<FinAppProcess> = ArrayList(processes)
}
