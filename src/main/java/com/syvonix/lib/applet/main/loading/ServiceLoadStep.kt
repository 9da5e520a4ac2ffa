/*
 * Loads the applet's service layer. It returns early when there is no service or the service is
 * already ready. It loads from packages when the package manager has any, and otherwise loads
 * service.html from the applet's source directory. If that file is missing but the applet is
 * cached, StreamLoadUtil is asked to prepare it; if the file is still absent, the launch fails
 * with error 13000.
 */
package com.syvonix.lib.applet.main.loading

import com.syvonix.lib.applet.R
import com.syvonix.lib.applet.main.host.Host
import com.syvonix.lib.applet.model.Error
import com.syvonix.lib.applet.modules.ext.defaultIfEmpty
import com.syvonix.lib.applet.modules.log.FLog
import com.syvonix.lib.applet.modules.cache.AppletCacheUtils
import com.syvonix.lib.applet.utils.StreamLoadUtil
import java.io.File

internal class ServiceLoadStep(host: Host) : BaseLaunchStep(host) {

    companion object {
        private const val TAG = "ServiceLoadState"
    }

    private fun loadService() {
        // An applet without a service (an offline web app) has nothing to load.
        val service = service ?: return
        if (service.isServiceReady()) {
            FLog.d(TAG, "loadService() isServiceReady")
            return
        }
        if (finContext.packageManager.hasPackages()) {
            // The loading check keeps a repeated call from starting a second package load.
            if (!service.isServiceLoading()) {
                hostRuntime.onFinAppletEvent("load_service_start", needReport = false)
                service.loadFromPackage()
            }
        } else {
            val serviceHtmlFile = File(appConfig.getMiniAppSourcePath(activity), "service.html")
            // Tries to prepare service.html only when the file is missing and the applet is
            // cached. The file is checked again below, because preparing may still leave it
            // absent.
            if (!serviceHtmlFile.exists() && AppletCacheUtils.isAppletCached(finAppInfo.appId)) {
                StreamLoadUtil.prepareFile(host, "service.html")
            }

            if (!serviceHtmlFile.exists()) {
                FLog.d(TAG, "loadService() service.html not found")
                // Reports code 13000 with the localized "service file not found" message, passed
                // through defaultIfEmpty.
                eventQueue.enterFailure(
                    Error(
                        13000,
                        "", activity.getString(R.string.fin_applet_service_file_not_found).defaultIfEmpty()
                    ), false
                )
                return
            }
            hostRuntime.onFinAppletEvent("load_service_start", needReport = false)
            service.loadServiceHtml()
        }
    }

    override fun onCreate() {
        super.onCreate()
        loadService()
    }
}
