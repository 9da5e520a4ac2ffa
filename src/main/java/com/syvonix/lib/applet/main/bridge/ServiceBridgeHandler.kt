package com.syvonix.lib.applet.main.bridge

import com.syvonix.lib.applet.main.load.AppletController
import com.syvonix.lib.applet.main.runtime.ServiceRuntime
import com.syvonix.lib.applet.model.Error
import com.syvonix.lib.applet.modules.log.FLog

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

    /** The service cannot run the applet (a package missing, no engine): the applet fails. */
    fun enterFailure(error: Error, alert: Boolean) {
        controller.presenter.enterFailure(error, alert)
    }

    /** The service has all the packages it asked for. */
    fun onPackagesInjected() {
        FLog.d("ServiceBridgeHandler", "packages injected")
    }
}
