package com.syvonix.lib.applet.utils

/** Told when the device's connection changes. */
interface NetworkChangeListener {
    fun onNetworkChanged(isConnected: Boolean, networkType: String)
}
