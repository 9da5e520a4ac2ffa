/*
 * Decides whether an applet may run in debug mode: the host config can force debug mode on or off,
 * or defer to the flag DebugConfig stores for each applet.
 */
package com.syvonix.lib.applet.debug.config

import android.content.Context
import com.syvonix.lib.applet.client.FinAppConfig
import com.syvonix.lib.applet.client.FinAppInfo

object DebugModeResolver {

    @JvmStatic
    fun isDebugEnabled(context: Context, finAppConfig: FinAppConfig, appInfo: FinAppInfo): Boolean {
        return when (finAppConfig.appletDebugMode) {
            FinAppConfig.AppletDebugMode.appletDebugModeEnable -> true
            FinAppConfig.AppletDebugMode.appletDebugModeForbidden -> false
            FinAppConfig.AppletDebugMode.appletDebugModeForbiddenRelease -> {
                //发布版本一律禁止开启 debug
                if (appInfo.appType == "release") {
                    false
                } else {
                    isAppEnabled(context, appInfo.appId)
                }
            }
            else -> isAppEnabled(context, appInfo.appId)
        }
    }

    private fun isAppEnabled(context: Context, appId: String?): Boolean {
        // A null appId cannot be looked up, so it counts as disabled.
        return appId?.let { DebugConfig(context, it).isEnableDebug } ?: false
    }
}
