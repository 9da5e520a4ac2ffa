/*
 * Forwards the service's start and ready signals to the controller on the main thread, passes
 * failures through unchanged and logs package injection. Each signal runs the presenter step and
 * then the controller callback within one main-thread task, so the two never interleave with other
 * posted work.
 */
package com.syvonix.lib.applet.main.bridge

import com.syvonix.lib.applet.main.load.AppletController
import com.syvonix.lib.applet.main.runtime.ServiceRuntime
import com.syvonix.lib.applet.model.Error
import com.syvonix.lib.applet.modules.log.FLog
import com.syvonix.lib.applet.utils.MainHandler

/**
 * The service's lifecycle events (custom_event_serviceStart / serviceReady), told to the controller.
 */
class ServiceBridgeHandler(private val controller: AppletController) {

    // the service's script calls come on its bridge thread; the launch page is a view
    fun onServiceStart(runtime: ServiceRuntime, data: String?) {
        // The presenter gets the runtime's event listener, which is the host, together with the
        // service's data.
        MainHandler.runOnUiThread {
            controller.presenter.startServiceStart(runtime.jsEventListener, data)
            controller.onServiceStart()
        }
    }

    fun onServiceReady(runtime: ServiceRuntime, data: String?) {
        // [data]: the app config the service runs with
        MainHandler.runOnUiThread {
            controller.presenter.startServiceReady(runtime.jsEventListener, data)
            controller.onServiceReady()
        }
    }

    /** The service cannot run the applet (a package missing, no engine): the applet fails. */
    fun enterFailure(error: Error, alert: Boolean) {
        // Runs on the caller's thread, unlike the start and ready signals, which are posted to the
        // main thread.
        controller.presenter.enterFailure(error, alert)
    }

    /** The service has all the packages it asked for. */
    fun onPackagesInjected() {
        // Only a debug log.
        FLog.d("ServiceBridgeHandler", "packages injected")
    }
}
