package app.analytics

import android.content.Context
import app.event.EventData

/**
 * Hands app events to the statistics modules that registered a tracker.
 */
object Analytics {
    fun interface Tracker {
        fun track(context: Context, event: EventData)
    }

    private val trackers = mutableListOf<Tracker>()

    @JvmStatic
    fun register(tracker: Tracker) {
        if (!trackers.contains(tracker)) trackers.add(tracker)
    }

    @JvmStatic
    fun track(context: Context, event: EventData) {
        for (t in trackers.toList()) t.track(context, event)
    }
}
