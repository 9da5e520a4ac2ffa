/*
 * Tracks device connectivity in a process-wide singleton and notifies registered NetworkListener
 * instances when it changes. register picks a default-network callback on API 24 and later, or a
 * connectivity broadcast receiver below that. Both paths funnel into updateState, which holds the
 * current state and connected flag. On API 30 and later it also watches telephony display info to
 * keep networkType at 2G to 5G granularity; listeners are not told about that value, and callers
 * read it directly. unregister removes the receiver, the network callback and the Android 12+
 * telephony callback.
 */
package app.util

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.os.Build
import android.telephony.PhoneStateListener
import android.telephony.TelephonyCallback
import android.telephony.TelephonyDisplayInfo
import android.telephony.TelephonyManager
import androidx.annotation.RequiresApi
import com.blankj.utilcode.util.NetworkUtils.NetworkType
import app.log.Logger2
import java.util.concurrent.Executor
import java.util.concurrent.Executors

object NetworkMonitor {
    /**
     * Both fields start as disconnected, so the first connected report fires onStateChanged and
     * onConnectionChanged once each.
     */
    private var connected = false
    private var currentState: NetworkState = NetworkState.Disconnected
    /**
     * Null until a display-info callback arrives, and it stays null below API 30, where no
     * telephony listener is registered.
     */
    var networkType: NetworkType? = null

    /**
     * A listener added twice is notified twice, and removeListener drops one occurrence per call.
     */
    private val listeners = mutableListOf<NetworkListener>()

    private var connectivityManager: ConnectivityManager? = null
    private var telephonyManager: TelephonyManager? = null
    private var telephonyCallback: TelephonyCallback? = null
    private var networkChangeReceiver: NetworkChangeReceiver? = null




    /**
     * State and connected flag are compared separately. A switch from Wifi to Cellular while
     * staying validated fires only onStateChanged, and losing validation on the same transport
     * fires only onConnectionChanged. Listeners run synchronously on the thread that called
     * updateState.
     */
    private fun updateState(newState: NetworkState, connect: Boolean) {
        if (currentState != newState) {
            currentState = newState
            listeners.forEach { it.onStateChanged(currentState) }
        }
        if (connected != connect) {
            connected = connect
            listeners.forEach { it.onConnectionChanged(connected) }
        }
    }

    private fun getConnectivityManager(context: Context?): ConnectivityManager? {
        context ?: return null
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            context.getSystemService(ConnectivityManager::class.java)
        } else {
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        }
    }

    /**
     * Override types take precedence: LTE carrier aggregation reports 4G, and both NR override
     * kinds report 5G. With no matching override the base type is mapped, so override NONE with
     * base NETWORK_TYPE_LTE yields NETWORK_4G. Below API 30 the result is null.
     */
    private fun getNetworkType(telephonyDisplayInfo: TelephonyDisplayInfo): NetworkType? {
        val networkType = when {
            Build.VERSION.SDK_INT < Build.VERSION_CODES.R -> null
            //增强LTE网络
            telephonyDisplayInfo.overrideNetworkType == TelephonyDisplayInfo.OVERRIDE_NETWORK_TYPE_LTE_CA -> NetworkType.NETWORK_4G
            telephonyDisplayInfo.overrideNetworkType == TelephonyDisplayInfo.OVERRIDE_NETWORK_TYPE_NR_NSA -> NetworkType.NETWORK_5G
            telephonyDisplayInfo.overrideNetworkType == TelephonyDisplayInfo.OVERRIDE_NETWORK_TYPE_NR_ADVANCED -> NetworkType.NETWORK_5G
            else -> mapNetworkType(telephonyDisplayInfo.networkType)
        }
        Logger2.log("Network", "registerTelephonyCallback[监听]= $networkType" )
        return networkType
    }

    // Maps a TelephonyManager network type constant to a NetworkType
    fun mapNetworkType(networkType: Int): NetworkType {
        // Only the listed constants are mapped; any other, such as NETWORK_TYPE_HSDPA or
        // NETWORK_TYPE_UNKNOWN, falls to NETWORK_UNKNOWN.
        return when (networkType) {
            TelephonyManager.NETWORK_TYPE_NR -> NetworkType.NETWORK_5G
            TelephonyManager.NETWORK_TYPE_LTE-> NetworkType.NETWORK_4G
            TelephonyManager.NETWORK_TYPE_UMTS, TelephonyManager.NETWORK_TYPE_HSPAP -> NetworkType.NETWORK_3G
            TelephonyManager.NETWORK_TYPE_EDGE, TelephonyManager.NETWORK_TYPE_GPRS -> NetworkType.NETWORK_2G
            else -> NetworkType.NETWORK_UNKNOWN
        }
    }

    /**
     * Writes the resolved type straight into networkType on the executor thread passed at
     * registration.
     */
    @RequiresApi(Build.VERSION_CODES.S)
    private class TelephonyDisplayCallback : TelephonyCallback(), TelephonyCallback.DisplayInfoListener {
        override fun onDisplayInfoChanged(telephonyDisplayInfo: TelephonyDisplayInfo) {
            networkType = getNetworkType(telephonyDisplayInfo)
        }
    }

    // API 30 / 31 使用PhoneStateListener 或 TelephonyCallback
    @RequiresApi(Build.VERSION_CODES.R)
    private class PhoneDisplayListener(private val executor: Executor) : PhoneStateListener(executor) {
        /**
         * register uses this only on API 30, where the TelephonyCallback branch is not taken.
         */
        override fun onDisplayInfoChanged(telephonyDisplayInfo: TelephonyDisplayInfo) {
            networkType = getNetworkType(telephonyDisplayInfo)
        }
    }

    /**
     * Fallback below API 24, driven by the connectivity broadcast; it reads the active network's
     * legacy info on each broadcast and keeps no state of its own.
     */
    private class NetworkChangeReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            val connectivityManager = getConnectivityManager(context)
            val networkInfo = connectivityManager?.let {
                it.activeNetworkInfo
            }
            // Missing or not-yet-connected network info becomes Disconnected. A connected network
            // is resolved from its legacy type, and any result other than Disconnected counts as
            // connected.
            val newState = networkInfo?.takeIf {
                it.isConnected
            }?.let {
                NetworkState.resolve(it.type)
            } ?: NetworkState.Disconnected
            val connect = newState != NetworkState.Disconnected

            updateState(newState, connect)
        }
    }

    @RequiresApi(Build.VERSION_CODES.N)
    private class StateNetworkCallback : ConnectivityManager.NetworkCallback() {
        override fun onCapabilitiesChanged(network: Network, networkCapabilities: NetworkCapabilities) {
            // Connected means validated, not merely attached, so a Wi-Fi network without validated
            // internet reports state Wifi with connected false. Cellular is checked first, so a
            // network with both transports reports Cellular. Any other transport gives
            // Disconnected while connected still follows validation.
            val connected = networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
            val newState = if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                NetworkState.Cellular
            } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                NetworkState.Wifi
            } else {
                NetworkState.Disconnected
            }

            updateState(newState, connected)
        }

        /**
         * Losing the default network forces both fields back to their disconnected values.
         */
        override fun onLost(network: Network) {
            updateState(NetworkState.Disconnected, false)
        }
    }

    /**
     * Each call creates a fresh single-thread executor that delivers telephony display updates.
     */
    fun register(context: Context) {
        connectivityManager = getConnectivityManager(context)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            connectivityManager?.registerDefaultNetworkCallback(networkCallback)
        } else {
            val intentFilter = IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
            val receiver = NetworkChangeReceiver()
            networkChangeReceiver = receiver
            context.registerReceiver(receiver, intentFilter)
        }
        val executor = Executors.newSingleThreadExecutor()

        //Android 12+ 监听 4G 5G 网络类型
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            telephonyCallback = TelephonyDisplayCallback()
            telephonyManager?.registerTelephonyCallback(executor, telephonyCallback!!)
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            val listener = PhoneDisplayListener(executor)
            telephonyManager?.listen(listener, PhoneStateListener.LISTEN_DISPLAY_INFO_CHANGED)
        }
    }

    /**
     * A null context skips receiver removal and leaves networkChangeReceiver set. The network and
     * telephony callbacks are still removed, because they go through the stored managers.
     */
    fun unregister(context: Context?) {
        //注销NetworkChangeReceiver
        if (context != null) {
            networkChangeReceiver?.let {
                context.unregisterReceiver(it)
            }
            networkChangeReceiver = null
        }

        //注销StateNetworkCallback
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            connectivityManager?.unregisterNetworkCallback(networkCallback)
        }

        //Android 12+ 注销TelephonyCallback
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            telephonyCallback?.let {
                telephonyManager?.unregisterTelephonyCallback(it)
                Logger2.log("Network", "unregisterTelephonyCallback[监听]=" )
            }
        }
    }


    /**
     * A single shared instance, so unregister passes the same object that register added.
     */
    @RequiresApi(Build.VERSION_CODES.N)
    private val networkCallback = StateNetworkCallback()

    fun addListener(listener: NetworkListener) {
        listeners.add(listener)
    }

    fun removeListener(listener: NetworkListener) {
        listeners.remove(listener)
    }
}
