/*
 * Fans app events and statistics payloads out to whichever modules registered. register adds a
 * Tracker or a StatisticsSender once, and track or send then calls each registered one in
 * registration order. The two lists are separate, so a module that wants both kinds of data must
 * register twice.
 */
package app.analytics

import android.content.Context
import app.event.EventData

/**
 * Hands app events to the statistics modules that registered a tracker, and HMAS statistics payloads
 * to those that registered a sender.
 */
object Analytics {
    fun interface Tracker {
        fun track(context: Context, event: EventData)
    }

    private val trackers = mutableListOf<Tracker>()

    @JvmStatic
    fun register(tracker: Tracker) {
        // contains compares with equals, so registering the same tracker again is ignored and it
        // is never called twice for one event.
        if (!trackers.contains(tracker)) trackers.add(tracker)
    }

    @JvmStatic
    fun track(context: Context, event: EventData) {
        // The loop runs over a snapshot, so a tracker that registers another during the call does
        // not break the loop, and the new one is not called this round.
        for (t in trackers.toList()) t.track(context, event)
    }

    private val senders = mutableListOf<StatisticsSender>()

    @JvmStatic
    fun register(sender: StatisticsSender) {
        if (!senders.contains(sender)) senders.add(sender)
    }

    /** Hands an HMAS statistics payload (JSON text) to the modules that registered a sender. */
    @JvmStatic
    fun send(context: Context, statisticsData: String) {
        for (s in senders.toList()) s.sendHMASStatisticsData(context, statisticsData)
    }
}
