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

    // called by AbsJSEngine and the J2V8 engines
    /** The service cannot go on (a page or package it needs is missing, its engine does not start). */
    fun enterFailure(error: Error, useDialog: Boolean) {
        controller.showError(useDialog, error.code, error.message, "")
    }

    /**
     * The package scripts the start page needs are in the service; the service reports ready by its
     * own event (custom_event_serviceReady) once it has run them.
     */
    fun onPackagesInjected() {
        FLog.d("ServiceBridgeHandler", "onPackagesInjected")
    }
}
