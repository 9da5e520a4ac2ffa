/*
 * Callback contract NetworkMonitor uses to report state and connected-flag changes.
 */
package app.util

interface NetworkListener {
    fun onStateChanged(state: NetworkState)
    fun onConnectionChanged(connected: Boolean)
}
