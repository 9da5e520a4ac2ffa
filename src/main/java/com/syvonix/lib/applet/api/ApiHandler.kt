/*
 * Forwards each event to whatever controller.getApi() returns at call time. Async calls answer
 * through the bridge, and sync calls return the answer text.
 */
package com.syvonix.lib.applet.api

import com.syvonix.lib.applet.jsbridge.IJSBridge
import com.syvonix.lib.applet.main.load.AppletController
import com.syvonix.lib.applet.model.Event

/**
 * The service engine's JS API calls, handed to the applet's API manager.
 */
class ApiHandler(private val controller: AppletController) {

    fun handle(event: Event, bridge: IJSBridge) {
        controller.getApi().callAsync(event, bridge)
    }

    fun handleSync(event: Event): String = controller.getApi().callSync(event)
}
