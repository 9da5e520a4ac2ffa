package app.analytics

import android.content.Context

/**
 * A statistics module that takes the HMAS statistics payloads (JSON text) sent by web pages and apps.
 */
interface StatisticsSender {
    fun sendHMASStatisticsData(context: Context, statisticsData: String)
}

/**
 * Hands HMAS statistics payloads to the statistics modules that registered a sender.
 */
object AnalyticsManager {
    private val senders = mutableListOf<StatisticsSender>()

    @JvmStatic
    fun register(sender: StatisticsSender) {
        senders.add(sender)
    }

    @JvmStatic
    fun send(context: Context, statisticsData: String) {
        for (s in senders.toList()) s.sendHMASStatisticsData(context, statisticsData)
    }
}
