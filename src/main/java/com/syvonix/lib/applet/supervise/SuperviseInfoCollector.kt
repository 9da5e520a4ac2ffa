/*
 * Assembles a SuperviseInfo snapshot from the context: the OS version, device id, network type,
 * app version name and code, and package name. A null network or version value becomes an empty
 * string.
 */
package com.syvonix.lib.applet.supervise

import android.content.Context
import com.syvonix.lib.applet.modules.common.DeviceInfoProvider
import com.syvonix.lib.applet.modules.common.NetworkUtils
import com.syvonix.lib.applet.modules.common.androidSystemVersion
import com.syvonix.lib.applet.modules.supervise.model.SuperviseInfo
import com.syvonix.lib.applet.utils.AppVersionUtils

class SuperviseInfoCollector(private val context: Context) {
    fun collect(): SuperviseInfo {
        val provider = DeviceInfoProvider(context)
        val bundleId = context.packageName
        val system = androidSystemVersion
        val deviceId = provider.getDeviceId()
        val network = NetworkUtils.getNetworkType(context) ?: ""
        val appVersion = AppVersionUtils.getVersionName(context) ?: ""
        val appVersionCode = AppVersionUtils.getVersionCode(context) ?: ""

        // The arguments are positional. Only slots 1, 4, 10, 13, 14 and 15 carry collected values,
        // and every other slot is an empty string.
        return SuperviseInfo(
            system,
            "",
            "",
            deviceId,
            "",
            "",
            "",
            "",
            "",
            network,
            "",
            "",
            appVersion,
            appVersionCode,
            bundleId
        )
    }
}
