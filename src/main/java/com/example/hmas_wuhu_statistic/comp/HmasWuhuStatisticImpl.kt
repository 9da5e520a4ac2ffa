/*
 * Receives statistics payloads as JSON strings and passes them to HmasWuhuStatisticTrackerUtil,
 * keyed by their event type.
 */
package com.example.hmas_wuhu_statistic.comp

import app.analytics.StatisticsSender
import android.content.Context
import org.json.JSONObject
import app.util.JsonUtils
import app.util.SafeExecuteUtils

class HmasWuhuStatisticImpl : StatisticsSender {

   companion object{
       /**
        * Set by HmasWuhuStatisticInitializer from the main config just before an instance is
        * registered.
        */
       var apiAccess: String? = null
   }

    override fun sendHMASStatisticsData(context: Context, statisticsData: String) {
        SafeExecuteUtils.execute {
            val jsonObject = JSONObject(statisticsData)
            var eventType: String
            if (jsonObject.has("event_type") && jsonObject.has("event_data")) {
                eventType = jsonObject.getString("event_type")
                // Events of type appBackground are dropped; for the others the whole payload, not
                // only event_data, becomes the map.
                if (eventType != "appBackground") {
                    val map = JsonUtils.fromJson<Map<*, *>>(
                        statisticsData,
                        Map::class.java
                    )
                    HmasWuhuStatisticTrackerUtil.recordEvent(eventType, map)
                }
            }
        }
    }
}
