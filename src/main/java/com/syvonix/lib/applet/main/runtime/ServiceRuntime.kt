/*
 * Gives the service one object through which it reaches its host. Packages and start parameters
 * are read from the host's context on each access, the API and bridge handlers are built around
 * the host's controller on first use and then reused, and publish and invoke forward to the
 * controller's web view calls with no callback.
 */
package com.syvonix.lib.applet.main.runtime

import com.syvonix.lib.applet.api.ApiHandler
import com.syvonix.lib.applet.client.FinAppInfo
import com.syvonix.lib.applet.main.bridge.ServiceBridgeHandler
import com.syvonix.lib.applet.main.host.AppHost
import com.syvonix.lib.applet.main.host.Host
import com.syvonix.lib.applet.subpackage.PackageManager2

/**
 * What a running applet's service works with: its packages, its start parameters, and where its
 * events go (pages, API calls, the controller). One per host.
 */
class ServiceRuntime internal constructor(private val host: Host) {

    /**
     * Created on the first getApiHandler call and the same instance afterwards.
     */
    private val apiHandlerValue: ApiHandler by lazy { ApiHandler(host.appletController) }

    private val serviceBridgeHandlerValue: ServiceBridgeHandler by lazy { ServiceBridgeHandler(host.appletController) }

    /**
     * Not cached: every read goes through the host's current context.
     */
    val packageManager: PackageManager2
        get() = host.finContext.packageManager

    val startParams: FinAppInfo.StartParams?
        get() = host.finContext.startParams

    /**
     * The JVM name keeps this method apart from the property's own getter, which would otherwise
     * have the same signature.
     */
    @JvmName("startParamsOf")
    fun getStartParams(): FinAppInfo.StartParams? = startParams

    fun getApiHandler(): ApiHandler = apiHandlerValue

    /** Where the service's page events go: the host's page stack. */
    val jsEventListener: com.syvonix.lib.applet.jsbridge.JsEventListener get() = host

    /** Which engine runs the service. */
    inner class EngineConfig {
        /**
         * True only when the host's engine implements IJ2V8Engine; checked on every call.
         */
        fun isJ2V8Enabled(): Boolean = host.jsEngine is com.syvonix.lib.applet.service.j2v8.IJ2V8Engine
    }

    fun getEngineConfig(): EngineConfig = EngineConfig()

    fun getServiceBridgeHandler(): ServiceBridgeHandler = serviceBridgeHandlerValue

    /** The service publishes an event to the pages whose web view ids are listed. */
    fun publish(event: String?, params: String?, viewIds: IntArray?) {
        // publish goes to notifyWebViews, while invoke below goes to dispatchToWebViews.
        host.appletController.notifyWebViews(event, params, viewIds, null)
    }

    /** The service invokes a native call without a callback. */
    fun invoke(event: String?, params: String?, viewIds: IntArray?) {
        host.appletController.dispatchToWebViews(event, params, viewIds, null)
    }

    fun onLaunchCalled() {
        host.appletController.onLaunchCalled()
    }

    /** wx.getUpdateManager().applyUpdate(): the applet starts again on its new version. */
    fun applyUpdate() {
        (host as? AppHost)?.restartApplet(null, null, null)
    }

    // called by AppServiceView.restart
    /** The service's engine runs again after a pause; what it loaded is still there, so the pages carry on. */
    fun onServiceRestarted() {
        // Only a debug log; nothing is reloaded.
        com.syvonix.lib.applet.modules.log.FLog.d("ServiceRuntime", "service restarted")
    }
}
