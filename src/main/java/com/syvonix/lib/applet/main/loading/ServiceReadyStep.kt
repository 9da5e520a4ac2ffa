/*
 * Marks the service ready: it records on_service_ready and initializes appConfig from appJson only
 * if it is not yet initialized. It then attaches the JS event listener before notifying the
 * service.
 */
package com.syvonix.lib.applet.main.loading

import com.syvonix.lib.applet.jsbridge.JsEventListener
import com.syvonix.lib.applet.main.host.Host

internal class ServiceReadyStep(host: Host, private val jsEventListener: JsEventListener, private val appJson: String?) :
    BaseLaunchStep(host) {

    override fun onCreate() {
        super.onCreate()
        onServiceReady()
    }

    private fun onServiceReady() {
        hostRuntime.onFinAppletEvent("on_service_ready", needReport = false)
        if (!appConfig.isInitialized()) {
            appConfig.initConfig(activity, host, appJson)
        }
        jsEventListener.attach()
        service?.notifyReady()
    }
}
