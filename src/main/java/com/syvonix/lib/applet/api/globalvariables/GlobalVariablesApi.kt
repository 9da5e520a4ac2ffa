/*
 * Answers the synchronous getGlobalVariables event with a JSON string that carries the applet's
 * launch options, built from the current host's start parameters and app config.
 */
package com.syvonix.lib.applet.api.globalvariables

import com.syvonix.lib.applet.api.SyncApi
import com.syvonix.lib.applet.main.host.Host
import com.syvonix.lib.applet.service.buildLaunchOptions
import org.json.JSONObject

internal class GlobalVariablesApi(
    private val host: Host
) : SyncApi(host.activity) {
    override fun apis(): Array<String> = arrayOf(
        "getGlobalVariables"
    )

    /**
     * Any other event returns null.
     */
    override fun invoke(event: String?, param: JSONObject?): String? {
        return when (event) {
            "getGlobalVariables" -> buildGlobalVariables(event)
            else -> null
        }
    }

    private fun buildGlobalVariables(event: String): String {
        // The launch options are rebuilt on every call, so they reflect the host's current
        // startParams and appConfig.
        val launchOption = buildLaunchOptions(host.finAppInfo.startParams, host.appConfig)
        return getSuccessRes(event)
            .put("_launchOption", launchOption)
            .put("dataType", "String")
            .toString()
    }
}
