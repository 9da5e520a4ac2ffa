/*
 * Reports network state to the runtime through ConnectivityManager. isNetworkAvailable checks for
 * internet capability on the active network and falls back to the legacy NetworkInfo when
 * capabilities are missing. getNetworkType maps the active network's transport to the names the
 * applet uses, and the status, weak-network and event helpers are built on these two checks.
 */
package com.syvonix.lib.applet.modules.common

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.telephony.TelephonyManager
import org.json.JSONObject

/**
 * Whether the device is online.
 */
object NetworkUtils {

    @JvmStatic
    fun isNetworkAvailable(context: Context): Boolean {
        // A missing service or no active network counts as offline.
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
        val network = manager.activeNetwork ?: return false
        // When the active network has no capabilities object, the legacy connected flag decides
        // instead.
        val capabilities = manager.getNetworkCapabilities(network) ?: return manager.activeNetworkInfo?.isConnected == true
        return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    }

    /** Whether the active network is connected. */
    @JvmStatic
    fun isNetworkConnected(context: Context): Boolean = isNetworkAvailable(context)

    /** Whether the active network is wifi. */
    @JvmStatic
    fun isWifi(context: Context): Boolean = getNetworkType(context) == "wifi"

    /**
     * The type of the active network as the applet names it ("wifi", "ethernet", "cellular"),
     * null when offline.
     */
    @JvmStatic
    fun getNetworkType(context: Context): String? {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return null
        val network = manager.activeNetwork ?: return null
        // Unlike isNetworkAvailable, there is no legacy fallback here, so missing capabilities
        // read as offline.
        val capabilities = manager.getNetworkCapabilities(network) ?: return null
        // Checked in order, so a network with both Wi-Fi and cellular transports reports "wifi".
        // Any other transport reports "unknown".
        return when {
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> "wifi"
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> "ethernet"
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> "cellular"
            else -> "unknown"
        }
    }

    /** The network type the applet sees now: "none" when offline. */
    @JvmStatic
    fun getCurrentStatus(context: Context): String = getNetworkType(context) ?: "none"

    /** The network status object the applet's window.__networkStatus holds for a network type. */
    @JvmStatic
    fun getWeakNetworkInfo(networkType: String): JSONObject = JSONObject().apply {
        put("networkType", networkType)
        // Every type except "none" reads as connected, including "unknown".
        put("isConnected", networkType != "none")
        // weakNet is false in every object built here, whatever the type.
        put("weakNet", false)
    }

    // called by FinAppletLoader (ac-host)
    /** A weak network: none, or a 2G one. */
    @JvmStatic
    fun isWeakNetwork(context: Context): Boolean =
        !isNetworkAvailable(context) || isCellular2g(context)

    private fun isCellular2g(context: Context): Boolean {
        // Non-cellular networks are never treated as 2G, whatever their speed.
        if (getNetworkType(context) != "cellular") return false
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
        // The subtype comes from the legacy NetworkInfo, and a null info falls to else, which
        // means not weak.
        return when (manager.activeNetworkInfo?.subtype) {
            TelephonyManager.NETWORK_TYPE_GPRS, TelephonyManager.NETWORK_TYPE_EDGE,
            TelephonyManager.NETWORK_TYPE_CDMA, TelephonyManager.NETWORK_TYPE_1xRTT,
            TelephonyManager.NETWORK_TYPE_IDEN, TelephonyManager.NETWORK_TYPE_GSM -> true
            else -> false
        }
    }

    /** The onWeakNetworkChange event's params. */
    @JvmStatic
    fun buildWeakNetworkParams(weakNet: Boolean): org.json.JSONObject =
        org.json.JSONObject().put("weakNet", weakNet)
}
