/*
 * Callback for connectivity changes; networkType is "none" when disconnected.
 */
package com.syvonix.lib.applet.utils

/**
 * Told by the network change receiver whether the device is connected and over which network type.
 */
interface NetworkChangeListener {
    fun onNetworkChanged(isConnected: Boolean, networkType: String)
}
