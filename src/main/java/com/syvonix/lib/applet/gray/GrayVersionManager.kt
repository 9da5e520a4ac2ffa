/*
 * Builds the list of key/value gray-version configs for an applet. Device attributes kept in a
 * shared object-level map come first, followed by configs from a host handler. collectDeviceInfo
 * fills in the model, OS and runtime entries. fetchGrayVersionConfigs refreshes only the network
 * type on each call, so those other entries appear only after collectDeviceInfo has run.
 */
package com.syvonix.lib.applet.gray

import android.os.Build
import com.syvonix.lib.applet.client.FinAppClient
import com.syvonix.lib.applet.modules.common.getNetType
import com.syvonix.lib.applet.modules.log.FLog
import com.syvonix.lib.applet.rest.model.GrayAppletVersionConfig
import com.syvonix.lib.applet.utils.ReflectionUtils

object GrayVersionManager {

    /**
     * Entries persist across calls, so an earlier netType stays when a later lookup yields null or
     * "unknown".
     */
    private val deviceInfo: MutableMap<String, Any> = mutableMapOf()

    private fun collectNetType() {
        // Requires FinAppClient.application to be set; otherwise !! throws.
        val context = FinAppClient.application!!
        val netType = getNetType(context)
        if (netType != null && netType != "unknown") {
            deviceInfo["netType"] = netType
        }
    }

    fun collectDeviceInfo() {
        deviceInfo["phoneModels"] = Build.MODEL
        deviceInfo["aSysVer"] = Build.VERSION.RELEASE
        deviceInfo["aRunTimeVer"] = "2.47.5"
        collectNetType()
    }

    fun fetchGrayVersionConfigs(appId: String): List<GrayAppletVersionConfig> {
        collectNetType()
        val grayAppletVersionConfigs =
            deviceInfo.map { GrayAppletVersionConfig(it.key, it.value) }.toMutableList()
        with(FinAppClient) {
            val grayVersionHandler = grayVersionHandler
            // The custom handler is used only when it is non-null and reflection finds the method;
            // otherwise appletHandler supplies the configs, and a null result adds nothing.
            val hasMethod = ReflectionUtils.hasMethod(grayVersionHandler, "getGrayAppletVersionConfigs")
            val grayConfigs = if (grayVersionHandler != null && hasMethod) {
                grayVersionHandler.getGrayAppletVersionConfigs(appId)
            } else {
                appletHandler.getGrayAppletVersionConfigs(appId)
            }
            grayAppletVersionConfigs.addAll(grayConfigs ?: emptyList())
        }
        FLog.d("GrayVersionManager", "grayAppletVersionConfigs : $grayAppletVersionConfigs")
        return grayAppletVersionConfigs
    }


}
