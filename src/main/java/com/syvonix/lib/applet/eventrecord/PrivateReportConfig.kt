/*
 * Keeps the event-report settings as JSON through SharedPreferenceDelegate and refreshes them from
 * the server. checkReportConfigCache is the entry point: it hands back the stored config while it
 * is under a day old. Otherwise requestReportConfig fetches a ReportConfig, merges it into the
 * stored one through updateReportConfigCache, and answers the Callback with the merged result. On
 * an HTTP error or a network failure the built-in defaults are merged instead, so the callback is
 * still answered. getReportConfigCache reads the stored JSON and writes defaults back when it
 * cannot be parsed.
 */
package com.syvonix.lib.applet.eventrecord

import android.app.Application
import retrofit2.Call
import retrofit2.Response
import com.syvonix.lib.applet.modules.common.DeviceInfoProvider
import com.syvonix.lib.applet.modules.common.gSon
import com.syvonix.lib.applet.modules.log.FLog
import com.syvonix.lib.applet.modules.report.model.ReportConfigCache
import com.syvonix.lib.applet.modules.store.FinStore
import com.syvonix.lib.applet.net.api.obtainFinRequestService
import com.syvonix.lib.applet.rest.model.ApiError
import com.syvonix.lib.applet.rest.model.ApiResponse
import com.syvonix.lib.applet.rest.model.ReportConfig
import com.syvonix.lib.applet.utils.SharedPreferenceDelegate

internal class PrivateReportConfig(
    private val application: Application,
    private val finStore: FinStore
) {

    companion object {
        internal const val TAG = "PrivateReportConfig"
    }

    interface Callback {
        fun onResult(reportConfigCache: ReportConfigCache)
    }

    /**
     * Read lazily on the first request, then serialized with gSon and sent as the request's config
     * argument.
     */
    private val finStoreConfig by lazy {
        finStore.getConfig()
    }

    private val deviceManager by lazy {
        DeviceInfoProvider(application)
    }

    /**
     * Keyed by the store config's apiServer, so each server keeps its own cached config.
     */
    private var reportConfigCacheString by SharedPreferenceDelegate(
        application,
        "${finStore.getConfig().apiServer}_reportConfigCache",
        ""
    )

    /**
     * When the stored text does not parse, builds the defaults and writes them back so later reads
     * find them. Their cacheTime of -1 keeps them expired for checkReportConfigCache: currentTime
     * - (-1) is far above 86400000.
     */
    private fun getReportConfigCache(): ReportConfigCache {
        var reportConfigCache = ReportConfigCache.fromJson(reportConfigCacheString)
        FLog.d(TAG, "getReportConfigCache reportConfigCache : $reportConfigCache")
        if (reportConfigCache == null) {
            reportConfigCache = createDefaultReportConfigCache()
            reportConfigCacheString = reportConfigCache.toJson()
        }
        FLog.d(TAG, "getReportConfigCache reportConfigCacheString : $reportConfigCacheString")
        return reportConfigCache
    }

    /**
     * Answers at once only when the cache parses and its cacheTime is at most 86400000 ms old.
     * Otherwise the callback fires later, from the network callback in requestReportConfig.
     * Example: a cache written 25 hours ago is 90000000 ms old, which is over the limit, so the
     * config is fetched again.
     */
    fun checkReportConfigCache(callback: Callback) {
        val reportConfigCache = ReportConfigCache.fromJson(reportConfigCacheString)
        FLog.d(TAG, "checkReportConfigCache reportConfigCache : $reportConfigCache")
        if (reportConfigCache == null) {
            requestReportConfig(callback)
        } else {
            val cacheTime = reportConfigCache.cacheTime
            val currentTime = System.currentTimeMillis()
            // the cached config is refreshed after one day
            if (currentTime - cacheTime > 86400000) {
                requestReportConfig(callback)
            } else {
                callback.onResult(reportConfigCache)
            }
        }
    }

    /**
     * Merges a server config into the stored one field by field: a null field keeps the old value,
     * and a null reportConfig leaves the cache untouched. Reading the old config first may itself
     * write defaults when nothing valid is stored yet.
     */
    fun updateReportConfigCache(reportConfig: ReportConfig?) {
        FLog.d(TAG, "updateReportConfigCache reportConfig : $reportConfig")
        if (reportConfig == null) {
            return
        }

        val oldReportConfig = getReportConfigCache()
        val reportable = reportConfig.reportable ?: oldReportConfig.reportable
        val reportCountThreshold = reportConfig.reportCountThreshold ?: oldReportConfig.reportCountThreshold
        // Server values are scaled on the way in: an interval of 43200 is stored as 43200000,
        // matching the default 43200 * 1000.
        val reportInterval = (reportConfig.reportInterval?.times(1000) ?: oldReportConfig.reportInterval)
        // A server size of 10 is stored as 10240, the same scale as the default 10 * 1024.
        val reportMsgSizeThreshold = (reportConfig.reportMsgSizeThreshold?.times(1024)
            ?: oldReportConfig.reportMsgSizeThreshold)
        val reportMsgTypes = reportConfig.reportMsgTypes?.toMutableList() ?: oldReportConfig.reportMsgTypes

        // The fresh cacheTime restarts the one-day expiry that checkReportConfigCache checks.
        val newReportConfig = reportConfig.run {
            ReportConfigCache(
                reportable = reportable,
                reportCountThreshold = reportCountThreshold,
                reportInterval = reportInterval,
                reportMsgSizeThreshold = reportMsgSizeThreshold,
                reportMsgTypes = reportMsgTypes,
                cacheTime = System.currentTimeMillis()
            )
        }

        val newReportConfigString = newReportConfig.toJson()
        FLog.d(TAG, "updateReportConfigCache reportConfigCacheString : $newReportConfigString")
        reportConfigCacheString = newReportConfigString
    }

    /**
     * Fetches the config asynchronously using the serialized store config and the device id. Each
     * outcome merges something into the cache first, then answers the callback with
     * getReportConfigCache, so the caller receives the stored, scaled values rather than the raw
     * response.
     */
    private fun requestReportConfig(callback: Callback) {
        val request = obtainFinRequestService()
        val map = gSon.toJson(finStoreConfig)
        val requestCall = request.getReportConfig(map, deviceManager.getDeviceId())
        requestCall.enqueue(object : retrofit2.Callback<ApiResponse<ReportConfig>> {
            override fun onResponse(
                call: Call<ApiResponse<ReportConfig>>,
                response: Response<ApiResponse<ReportConfig>>
            ) {
                if (response.isSuccessful) {
                    val apiResponse = response.body() as ApiResponse<ReportConfig>
                    FLog.d(TAG, "getReportConfig success")

                    val reportConfig = apiResponse.data
                    updateReportConfigCache(reportConfig)

                    callback.onResult(getReportConfigCache())
                } else {
                    FLog.d("RestUtil", "response is not successful:$response")
                    val apiError = ApiError.convert(response)
                    val errorMsg = apiError.errorMsg
                    // Uses the parsed errorMsg, or bodyError when that is blank; the reason is
                    // only logged.
                    val errorReason = if (errorMsg.isBlank()) apiError.bodyError else errorMsg
                    FLog.e(TAG, "getReportConfig error : ${Throwable(errorReason).localizedMessage}")

                    // A failed response merges the defaults with a new cacheTime, so the server is
                    // not asked again until a day has passed.
                    updateReportConfigCache(createDefaultReportConfig())

                    callback.onResult(getReportConfigCache())
                }
            }

            override fun onFailure(call: Call<ApiResponse<ReportConfig>>, t: Throwable) {
                FLog.d("RestUtil", "request onFailure:${t.localizedMessage}")
                FLog.e(TAG, "getReportConfig error : ${t.localizedMessage}")

                // Same fallback as an unsuccessful response: the defaults are merged with a new
                // cacheTime.
                updateReportConfigCache(createDefaultReportConfig())

                callback.onResult(getReportConfigCache())
            }
        })
    }

    /**
     * Defaults already multiplied into stored units (43200 * 1000 and 10 * 1024), with cacheTime
     * -1 so they count as expired.
     */
    private fun createDefaultReportConfigCache(): ReportConfigCache {
        return ReportConfigCache(
            reportable = true,
            reportCountThreshold = 100,
            reportInterval = 43200 * 1000,
            reportMsgSizeThreshold = 10 * 1024,
            reportMsgTypes = listOf("applet_start"),
            cacheTime = -1L
        )
    }

    /**
     * The same defaults in server units, before updateReportConfigCache scales them. No field is
     * null, so merging them replaces every stored value.
     */
    private fun createDefaultReportConfig(): ReportConfig {
        return ReportConfig(
            reportable = true,
            reportCountThreshold = 100,
            reportInterval = 43200,
            reportMsgSizeThreshold = 10,
            reportMsgTypes = listOf("applet_start")
        )
    }
}
