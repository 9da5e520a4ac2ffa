/*
 * Answers the getLocalIPAddress call with the Wi-Fi IPv4 address and its netmask, both as dotted
 * strings. The address comes from WifiManager. Before Android 12 the netmask comes from DHCP info;
 * on newer releases it comes from the active network's link addresses, where prefixLengthToMask
 * turns a prefix length into dotted form. The result always goes through callback.onSuccess, with
 * fallback values when the lookup fails.
 */
package com.syvonix.lib.applet.api.network

import android.content.Context
import android.net.ConnectivityManager
import android.net.wifi.WifiManager
import android.os.Build
import android.os.Build.VERSION.SDK_INT
import com.syvonix.lib.applet.api.BaseApi
import com.syvonix.lib.applet.api.apiOk
import com.syvonix.lib.applet.interfaces.ICallback
import com.syvonix.lib.applet.modules.log.FLog
import org.json.JSONObject

/**
 * 获取本地 IP 相关能力
 */
internal class LocalIpModule(context: Context) : BaseApi(context) {

    companion object {
        private const val TAG = "NetworkModule"
        private const val API_GET_LOCAL_IP = "getLocalIPAddress"
    }

    override fun invoke(event: String, param: JSONObject, callback: ICallback) {
        when (event) {
            API_GET_LOCAL_IP -> fetchLocalIp(event, callback)
        }
    }

    private fun prefixLengthToMask(prefixLength: Int): String {
        // Parsed as -1 shl (32 - prefixLength), since infix shl binds looser than minus; for 24
        // this gives 0xFFFFFF00, whose bytes read from high to low form 255.255.255.0.
        var mask = -0x1 shl 32 - prefixLength
        val parts = IntArray(4)
        for (i in parts.indices) {
            parts[i] = mask and 0xff
            mask = mask shr 8
        }
        return "${parts[3]}.${parts[2]}.${parts[1]}.${parts[0]}"
    }

    private fun fetchLocalIp(event: String, callback: ICallback) {
        var localIp: String
        var netmask = "255.255.255.255"
        val requestTime = System.currentTimeMillis()
        try {
            val wifiManager =
                context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
            val wifiInfo = wifiManager.connectionInfo
            val ipAddress = wifiInfo.ipAddress
            // WifiInfo.ipAddress stores the first octet in its low byte, so 0x0101A8C0 prints as
            // 192.168.1.1.
            localIp = String.format(
                "%d.%d.%d.%d",
                ipAddress and 0xff,
                ipAddress shr 8 and 0xff,
                ipAddress shr 16 and 0xff,
                ipAddress shr 24 and 0xff
            )
            if (SDK_INT < Build.VERSION_CODES.S) {
                @Suppress("DEPRECATION")
                val dhcpInfo = wifiManager.dhcpInfo
                val netmaskInt = dhcpInfo.netmask
                netmask = String.format(
                    "%d.%d.%d.%d",
                    netmaskInt and 0xff,
                    netmaskInt shr 8 and 0xff,
                    netmaskInt shr 16 and 0xff,
                    netmaskInt shr 24 and 0xff
                )
            } else {
                val connectivityManager =
                    context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                val network = connectivityManager.activeNetwork
                connectivityManager.getLinkProperties(network)?.linkAddresses?.forEach {
                    if (it.address.hostAddress == localIp) {
                        netmask = prefixLengthToMask(it.prefixLength)
                    }
                }
            }
        } catch (e: Exception) {
            FLog.e(TAG, "get local ip address failure", e)
            // The netmask keeps whatever value it held when the exception hit, and success is
            // still reported.
            localIp = "0.0.0.0"
        }
        val responseTime = System.currentTimeMillis()
        callback.onSuccess(apiOk(event).apply {
            put("localip", localIp)
            put("netmask", netmask)
        })
    }

    override fun apis(): Array<String> = arrayOf(
        API_GET_LOCAL_IP
    )

}
