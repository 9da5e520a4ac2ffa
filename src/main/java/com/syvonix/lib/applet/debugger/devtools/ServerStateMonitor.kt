/*
 * Declares only the Listener type that ServerReadyRegistry takes.
 */
package com.syvonix.lib.applet.debugger.devtools

/**
 * Whether the in-process devtools server (the network inspector the IDE reads) is up.
 */
object ServerStateMonitor {

    interface Listener {
        fun onReady()
    }
}
