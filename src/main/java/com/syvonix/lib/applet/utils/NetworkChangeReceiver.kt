/*
 * Turns connectivity broadcasts into one listener call with the connection state and network type.
 */
package com.syvonix.lib.applet.utils

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import com.syvonix.lib.applet.modules.common.NetworkUtils

/**
 * Receives CONNECTIVITY_CHANGE and tells its listener whether the device is connected and how.
 */
class NetworkChangeReceiver : BroadcastReceiver() {

    private var listener: NetworkChangeListener? = null

    fun setNetworkChangeListener(listener: NetworkChangeListener?) {
        this.listener = listener
    }

    override fun onReceive(context: Context, intent: Intent?) {
        // Other actions, and a null intent, are ignored.
        if (intent?.action != ConnectivityManager.CONNECTIVITY_ACTION) return
        val connected = NetworkUtils.isNetworkConnected(context)
        // Disconnected always reports "none"; connected reports NetworkUtils' type, or "unknown"
        // when it gives none. With no listener set, nothing happens.
        listener?.onNetworkChanged(connected, if (connected) NetworkUtils.getNetworkType(context) ?: "unknown" else "none")
    }
}
