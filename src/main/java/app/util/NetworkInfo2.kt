/*
 * Reports the active network's transport as a short label, and the connected Wi-Fi name, through
 * ConnectivityManager and WifiManager.
 */
package app.util

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.wifi.WifiManager

/**
 * The current network as request headers name it: "WIFI", "MOBILE" or "NONE", and the Wi-Fi SSID.
 */
object NetworkInfo2 {
    @JvmStatic
    fun networkType(context: Context): String {
        val cm = context.getSystemService(ConnectivityManager::class.java) ?: return "NONE"
        // No active network and no capabilities both read as NONE.
        val caps = cm.getNetworkCapabilities(cm.activeNetwork) ?: return "NONE"
        return when {
            // Transports are checked in order, so a network with both Wi-Fi and cellular is WIFI;
            // ethernet gives ETHERNET, and any other transport gives NONE.
            caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> "WIFI"
            caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> "MOBILE"
            caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> "ETHERNET"
            else -> "NONE"
        }
    }

    @JvmStatic
    fun ssid(context: Context): String? {
        val wifi = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as? WifiManager ?: return null
        // The SSID is trimmed of its surrounding quotes, and the placeholder "<unknown ssid>"
        // becomes null.
        return wifi.connectionInfo?.ssid?.trim('"')?.takeUnless { it == "<unknown ssid>" }
    }
}
