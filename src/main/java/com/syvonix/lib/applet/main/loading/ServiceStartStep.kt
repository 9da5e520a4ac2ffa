/*
 * Starts the service. It initializes appConfig from appJson, sets the window's screenshot flag
 * from that config, bootstraps the service, checks the system theme and initializes the JS event
 * listener. Afterwards, an app JSON handler class configured on finAppConfig, if any, is
 * instantiated and given the app JSON.
 */
package com.syvonix.lib.applet.main.loading

import android.view.WindowManager
import com.syvonix.lib.applet.jsbridge.JsEventListener
import com.syvonix.lib.applet.main.host.Host
import com.syvonix.lib.applet.sdk.api.IAppJsonHandler
import com.syvonix.lib.applet.utils.ServiceBootstrap
import com.syvonix.lib.applet.utils.ThemeModeUtil

/**
 * 设置appConfig + appJson.
 */
internal class ServiceStartStep(host: Host, private val jsEventListener: JsEventListener, private val appJson: String?) : BaseLaunchStep(host) {

    override fun onCreate() {
        super.onCreate()
        startService()
        // Any exception from creating or casting the handler, or from onAppJsonInit, is swallowed,
        // so the handler cannot stop the launch. The handler is skipped when appJson is null or
        // empty.
        try {
            finAppConfig.getAppJsonHandlerClass()?.let {
                (it.newInstance() as IAppJsonHandler).apply {
                    if (!appJson.isNullOrEmpty()) {
                        onAppJsonInit(finAppInfo, appJson)
                    }
                }
            }
        } catch (ignored: Exception) {
        }
    }

    private fun applyScreenshotFlag() {
        // FLAG_SECURE blocks screenshots and screen capture of the window; it is cleared only when
        // the config allows screenshots.
        if (appConfig.enableScreenShot) {
            activity.window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
        } else {
            activity.window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
        }
    }

    private fun startService() {
        hostRuntime.onFinAppletEvent("on_service_start", needReport = false)
        // Runs every time, with no isInitialized check, so the screenshot flag and bootstrap below
        // read a config built from this appJson.
        appConfig.initConfig(activity, host, appJson)
        applyScreenshotFlag()
        ServiceBootstrap.bootstrap(host, activity, finAppInfo, finAppConfig, appConfig)
        service?.let { ThemeModeUtil.checkSystemThemeModeChange(activity, it, appConfig) }
        jsEventListener.initialize()
    }
}
