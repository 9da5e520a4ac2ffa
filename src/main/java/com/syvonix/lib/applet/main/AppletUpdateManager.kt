/*
 * Queues update-manager events for the applet service until its launch is called, then sends them
 * in their original order. Every event sent after launch goes straight to the host's service
 * bridge.
 */
package com.syvonix.lib.applet.main

import com.syvonix.lib.applet.main.host.Host
import com.syvonix.lib.applet.modules.log.FLog
import org.json.JSONObject

/**
 * The applet's update manager (wx.getUpdateManager): tells the service whether the store has a
 * newer version (onCheckForUpdate) and, once it is fetched, that it is ready (onUpdateReady) or
 * failed (onUpdateFailed). What happens before the service's launch is kept and sent once the
 * launch is called.
 */
internal class AppletUpdateManager(private val host: Host) {

    private var launchCalled = false

    private val pending = ArrayList<Pair<String, String>>()

    private fun send(event: String, params: String) {
        // Before launch, events are only stored.
        if (!launchCalled) {
            pending.add(event to params)
            return
        }
        FLog.d(TAG, "$event $params")
        host.sendToServiceJSBridge(event, params, null, null)
    }

    fun onLaunchCalled() {
        launchCalled = true
        // Copies and clears the queue before resending. send now sees launchCalled true, so
        // nothing is queued again and a repeated launch call sends nothing twice.
        val events = ArrayList(pending)
        pending.clear()
        events.forEach { send(it.first, it.second) }
    }

    /** The store answered ([fetched]); [hasUpdate] tells whether it has a newer version. */
    fun onGetAppletInfoResult(fetched: Boolean, hasUpdate: Boolean) {
        // hasUpdate is true only when the store both answered and has a newer version. fetched
        // false with hasUpdate true still sends false.
        send("onCheckForUpdate", JSONObject().put("hasUpdate", fetched && hasUpdate).toString())
    }

    /** The newer version was fetched ([loaded]) or not; only an update's result is told. */
    fun onAppletLoaded(loaded: Boolean, isUpdate: Boolean) {
        // Loads that are not updates send no event.
        if (!isUpdate) return
        send(if (loaded) "onUpdateReady" else "onUpdateFailed", "{}")
    }

    companion object {
        private const val TAG = "AppletUpdateManager"
    }
}
