package com.syvonix.lib.applet.debugger

import android.content.Context
import com.syvonix.lib.applet.debugger.devtools.ServerStateMonitor
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Who waits for the in-process devtools server. That server (the network inspector) is not part of
 * this build, so it never reports ready: listeners stay registered and are never called, and the
 * remote debugger works without its network panel.
 */
object ServerReadyRegistry {

    /**
     * Copy-on-write, so listeners can be added from any thread while the list is read.
     */
    private val listeners = CopyOnWriteArrayList<ServerStateMonitor.Listener>()

    /**
     * Volatile so a register on another thread sees the latest value.
     */
    @Volatile
    private var ready = false

    fun register(context: Context, listener: ServerStateMonitor.Listener) {
        listeners.add(listener)
        // The listener is added first, so a listener that registers while already ready is both
        // kept and called at once.
        if (ready) {
            listener.onReady()
        }
    }
}
