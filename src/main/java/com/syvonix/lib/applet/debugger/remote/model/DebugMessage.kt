package com.syvonix.lib.applet.debugger.remote.model

/**
 * A frame to the remote debugging server: type 0 carries [data] for one target.
 */
data class DebugMessage(val data: DebugPayload, val type: Int = 0)

/** What a frame carries for its [target] (network, runtime or dom). */
data class DebugPayload(val target: String, val data: Any?)
