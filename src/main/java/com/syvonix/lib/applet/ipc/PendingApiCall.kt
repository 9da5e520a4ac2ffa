package com.syvonix.lib.applet.ipc

/**
 * A call to the server side made before the host was connected to it, replayed on connection.
 */
data class PendingApiCall(val apiName: String, val api: IFinAppAidlServer.() -> Any?)
