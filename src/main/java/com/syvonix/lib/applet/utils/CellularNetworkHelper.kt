/*
 * Offers two checks and one request: whether the default network is cellular, whether any cellular
 * network exists, and a system request that hands a cellular network with internet to a callback.
 * A missing ConnectivityManager answers false or null throughout.
 */
package com.syvonix.lib.applet.utils

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest

/** The cellular network, for requests an applet forces onto it. */
object CellularNetworkHelper {

    private const val REQUEST_TIMEOUT_MS = 10_000

    private fun manager(context: Context) =
        context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager

    fun isActiveNetworkCellular(context: Context): Boolean {
        val manager = manager(context) ?: return false
        // With no active network, the capability lookup gives null and the answer is false.
        val capabilities = manager.getNetworkCapabilities(manager.activeNetwork) ?: return false
        return capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
    }

    fun isCellularAvailable(context: Context): Boolean {
        val manager = manager(context) ?: return false
        // Looks at every network, not just the default one, so this is true on Wi-Fi when mobile
        // data is also up.
        return manager.allNetworks.any {
            manager.getNetworkCapabilities(it)?.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) == true
        }
    }

    /** Asks the system for the cellular network; [callback] gets it, or null when none comes. */
    fun requestCellularNetwork(context: Context, callback: (Network?) -> Unit) {
        val manager = manager(context) ?: return callback(null)
        val request = NetworkRequest.Builder()
            .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
            .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            .build()
        manager.requestNetwork(request, object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) {
                // Unregistering on the first onAvailable ends the request, so callback runs once
                // with the first network found.
                manager.unregisterNetworkCallback(this)
                callback(network)
            }

            // Reached when no cellular network appears within REQUEST_TIMEOUT_MS, which is 10
            // seconds.
            override fun onUnavailable() {
                callback(null)
            }
        }, REQUEST_TIMEOUT_MS)
    }
}
