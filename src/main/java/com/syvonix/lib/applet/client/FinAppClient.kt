/*
 * Holds the process-wide runtime state as a singleton. init sets the application, config and
 * applet manager, while the API manager instances exist from first use. init stores its inputs,
 * builds the manager, marks success, runs the manager's license and report checks, and then calls
 * back. Java callers reach every member as a static.
 */
package com.syvonix.lib.applet.client

import android.app.Application
import android.content.Context
import com.syvonix.lib.applet.interfaces.FinCallback
import com.syvonix.lib.applet.sdk.api.IAppletApiManager
import com.syvonix.lib.applet.sdk.api.IAppletToolManager
import com.syvonix.lib.applet.sdk.api.IExtensionApiManager
import com.syvonix.lib.applet.sdk.impl.AppletApiManagerImpl
import com.syvonix.lib.applet.sdk.impl.AppletToolManagerImpl
import com.syvonix.lib.applet.sdk.impl.ExtensionApiManagerImpl

/**
 * The runtime's entry for the host: init with a FinAppConfig, then start applets and register APIs
 * through the managers. The runtime runs in the host's own process.
 */
object FinAppClient {

    /**
     * Set only by init, and null until then.
     */
    @JvmStatic
    var application: Application? = null
        private set

    /**
     * JvmName gives the getter the name finAppConfig, so that the explicit getFinAppConfig below
     * does not clash with it on the JVM.
     */
    @get:JvmName("finAppConfig")
    @JvmStatic
    var finAppConfig: FinAppConfig? = null
        private set

    @JvmStatic
    fun getFinAppConfig(): FinAppConfig? = finAppConfig

    @JvmStatic
    var initSuccess: Boolean = false
        private set

    internal var finAppManager: FinAppManager? = null
        private set

    private val appletApiManagerImpl = AppletApiManagerImpl()

    @JvmStatic
    val appletApiManager: IAppletApiManager
        get() = appletApiManagerImpl

    @JvmStatic
    val appletToolManager: IAppletToolManager = AppletToolManagerImpl()

    @JvmStatic
    val extensionApiManager: IExtensionApiManager = ExtensionApiManagerImpl()

    /**
     * Two separate ExtensionApiManagerImpl objects back this property and extensionApiManager.
     */
    @JvmStatic
    val extensionWebApiManager: IExtensionApiManager = ExtensionApiManagerImpl()

    /**
     * Takes the config, builds the applet manager over its stores and reports success. Starting an applet
     * before this has run is refused by FinAppManager.
     */
    @JvmStatic
    fun init(application: Application, finAppConfig: FinAppConfig, callback: FinCallback<Any>?) {
        this.application = application
        this.finAppConfig = finAppConfig
        val manager = FinAppManager(application, finAppConfig)
        finAppManager = manager
        // Success is marked before the checks run. If one of them throws, initSuccess is already
        // true and the callback never runs.
        initSuccess = true
        manager.checkLicenseConfigWhenInit()
        manager.checkPrivateApmReportWhenInit()
        callback?.onSuccess(null)
    }

    /**
     * Applets run in the host's process here, so only a process named for the applet runtime counts.
     */
    @JvmStatic
    fun isFinAppProcess(context: Context): Boolean {
        // A null process name gives false. Any name that contains the marker counts, wherever it
        // appears in the name.
        val processName = Application.getProcessName() ?: return false
        return processName.contains(":FinApp")
    }
}
