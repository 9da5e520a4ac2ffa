package app.util

/**
 * Pairs each connection state with an integer code; resolve maps any unknown code to Disconnected.
 */
sealed class NetworkState(val value: Int) {
    object Cellular : NetworkState(0)
    object Wifi : NetworkState(1)
    object Disconnected : NetworkState(-1)

    companion object {
        fun resolve(i: Int) = when (i) {
            Cellular.value -> Cellular
            Wifi.value -> Wifi
            else -> Disconnected
        }
    }
}
