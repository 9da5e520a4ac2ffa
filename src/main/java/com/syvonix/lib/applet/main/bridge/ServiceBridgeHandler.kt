package com.syvonix.lib.applet.main.bridge

import com.syvonix.lib.applet.main.load.AppletController
import com.syvonix.lib.applet.main.runtime.ServiceRuntime

/**
 * The service's lifecycle events (custom_event_serviceStart / serviceReady), told to the controller.
 */
class ServiceBridgeHandler(private val controller: AppletController) {

    fun onServiceStart(runtime: ServiceRuntime, data: String?) {
        controller.onServiceStart()
    }

    fun onServiceReady(runtime: ServiceRuntime, data: String?) {
        controller.onServiceReady()
    }
}
