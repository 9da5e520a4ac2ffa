/*
 * Declares the sender contract and a thin object whose register and send only forward to
 * Analytics, so senders registered through either object share one list and one delivery order.
 */
package app.analytics

import android.content.Context

/**
 * A statistics module that takes the HMAS statistics payloads (JSON text) sent by web pages and apps.
 */
interface StatisticsSender {
    fun sendHMASStatisticsData(context: Context, statisticsData: String)
}

/**
 * The HMAS statistics senders' registry, kept by [Analytics].
 */
object AnalyticsManager {
    @JvmStatic
    fun register(sender: StatisticsSender) = Analytics.register(sender)

    @JvmStatic
    fun send(context: Context, statisticsData: String) = Analytics.send(context, statisticsData)
}
