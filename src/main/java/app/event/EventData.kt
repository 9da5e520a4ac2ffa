/*
 * Bundles an event type, its parameters and a millisecond timestamp. The factories stamp the
 * current time, and follow and unfollow use fixed type names. toMap keeps the order type, params,
 * timestamp.
 */
package app.event

/**
 * One analytics event: its type, parameters and time.
 */
class EventData(val type: String, val params: Map<String, Any?>, val timestamp: Long) {
    fun toMap(): Map<String, Any?> = linkedMapOf("type" to type, "params" to params, "timestamp" to timestamp)

    companion object {
        @JvmStatic
        fun generateEventData(type: String, params: Map<String, Any?>): EventData =
            EventData(type, params, System.currentTimeMillis())

        @JvmStatic
        fun generateFollowData(params: Map<String, Any?>): EventData = generateEventData("follow", params)

        @JvmStatic
        fun generateUnFollowData(params: Map<String, Any?>): EventData = generateEventData("unfollow", params)
    }
}
