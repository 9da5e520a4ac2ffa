/*
 * Holds the last push client id and device token, both empty until the push SDK reports them, and
 * forwards each new value to every registered listener.
 */
package app.push

/**
 * The push client id and device token the push SDK hands the app, and the listeners that want them.
 */
object PushTokenStore {
    interface PushTokenListener {
        fun onClientId(clientId: String) {}
        fun onDeviceToken(token: String) {}
    }

    /**
     * Listeners are never removed. One added late hears only later values, so it should read
     * clientId or deviceToken for the current one.
     */
    private val listeners = mutableListOf<PushTokenListener>()

    var clientId: String = ""
        private set

    var deviceToken: String = ""
        private set

    fun addPushTokenListener(listener: PushTokenListener) {
        listeners.add(listener)
    }

    fun onClientId(clientId: String) {
        this.clientId = clientId
        // Iterating over a copy lets a listener add listeners during the callback; those are not
        // called for this value.
        listeners.toList().forEach { it.onClientId(clientId) }
    }

    fun onDeviceToken(token: String) {
        deviceToken = token
        listeners.toList().forEach { it.onDeviceToken(token) }
    }
}
