/*
 * Engine contract for service pages driven through a web view bridge; by default, onServiceEvent
 * passes the event, params and callback id straight to dispatchWithCallback.
 */
package com.syvonix.lib.applet.service

import com.syvonix.lib.applet.jsbridge.IJSBridge

/**
 * A JS engine whose service page reaches it through a web view's script interface
 * (FinWebView.setJSBridge): named in logs by [bridgeTag], known to the debugger as [serviceRuntime].
 */
internal interface BridgeEngine : IJSBridge {

    val bridgeTag: String

    val serviceRuntime: String

    /** A call the service page makes with a callback id; the API calls go on to the engine's handler. */
    fun onServiceEvent(event: String?, params: String?, callbackId: String) {
        dispatchWithCallback(event, params, callbackId)
    }
}
