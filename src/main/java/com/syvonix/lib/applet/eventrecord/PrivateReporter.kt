/*
 * Uploads recorded events for one API server to that server's private reporting endpoint, and
 * registers itself as an event callback on the shared event recorder through registerRecorder. The
 * recorder consults accepts and upload, calls onUploaded to decide whether an oversized event goes
 * out alone, and calls onEvent, which triggers checkReport to batch stored events. Every upload
 * decision first asks PrivateReportConfig for its cached thresholds, so the real work runs in that
 * callback. Both send paths sign a PrivateReportReq, wait a random delay on the main handler, run
 * the request on a single pool thread, retry on failure every 30 seconds, and feed the server's
 * reply back into the config cache.
 */
package com.syvonix.lib.applet.eventrecord

import android.annotation.SuppressLint
import android.app.Application
import android.os.Build
import com.syvonix.lib.applet.client.FinAppConfig
import com.syvonix.lib.applet.client.FinStoreConfig
import com.syvonix.lib.applet.db.entity.ReportEvent
import com.syvonix.lib.applet.modules.common.DeviceInfoProvider
import com.syvonix.lib.applet.modules.common.mainEventRecorder
import com.syvonix.lib.applet.modules.common.gSon
import com.syvonix.lib.applet.modules.ext.nullToEmpty
import com.syvonix.lib.applet.modules.ext.orZero
import com.syvonix.lib.applet.modules.ext.windowHeight
import com.syvonix.lib.applet.modules.ext.windowWidth
import com.syvonix.lib.applet.modules.log.FLog
import com.syvonix.lib.applet.modules.report.model.AppInfo
import com.syvonix.lib.applet.modules.report.model.DeviceInfo
import com.syvonix.lib.applet.modules.report.model.Event
import com.syvonix.lib.applet.modules.report.model.PrivateReportRecord
import com.syvonix.lib.applet.modules.report.model.ReportConfigCache
import com.syvonix.lib.applet.modules.report.model.toEvent
import com.syvonix.lib.applet.modules.store.FinStore
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import com.syvonix.lib.applet.net.api.obtainFinRequestService
import com.syvonix.lib.applet.rest.model.ApiError
import com.syvonix.lib.applet.rest.model.ApiResponse
import com.syvonix.lib.applet.rest.model.PrivateReportExp
import com.syvonix.lib.applet.rest.model.PrivateReportReq
import com.syvonix.lib.applet.rest.model.ReportConfig
import com.syvonix.lib.applet.utils.SharedPreferenceDelegate
import com.syvonix.lib.applet.utils.appName
import com.syvonix.lib.applet.utils.appVersion
import com.syvonix.lib.applet.utils.appVersionCode
import com.syvonix.lib.applet.utils.mainHandler
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class PrivateReporter(
    private val application: Application, private val finAppConfig: FinAppConfig,
    private val finStore: FinStore
) : EventRecorderImpl.EventCallback {

    /**
     * The preference key is prefixed with the API server, so each server keeps its own last-report
     * timestamp.
     */
    private val lastReportTimePref = SharedPreferenceDelegate(
        application,
        "${finStore.finStoreConfig.apiServer}_lastReportTime", 0L
    )
    private var lastReportTime by lastReportTimePref
    private val finStoreConfig: FinStoreConfig by lazy { finStore.finStoreConfig }
    private val deviceManager by lazy { DeviceInfoProvider(application) }
    /**
     * This pool has one thread, and it is only used through execute. Delayed work is posted to the
     * main handler and then handed to this thread, so sends and retries of one reporter run one
     * after another.
     */
    private val threadPool: ExecutorService by lazy { Executors.newScheduledThreadPool(1) }
    private val reportConfigManager by lazy { PrivateReportConfig(application, finStore) }
    /**
     * The string is passed on every send call, with "gzip" only when APM data compression is
     * enabled in the app config.
     */
    private val encoding = if (finAppConfig.isEnableApmDataCompression) "gzip" else ""

    /**
     * On the first run for a server the stored value is 0, so it is set to now. A small first
     * batch must then wait a full report interval instead of going out at once.
     */
    init {
        if (lastReportTime == 0L) {
            lastReportTime = System.currentTimeMillis()
        }
    }

    /**
     * Null app metadata becomes empty strings. The SDK key and fingerprint come from the store
     * config and identify the caller to the server.
     */
    private fun buildAppInfo() = AppInfo(
        appName = application.appName().nullToEmpty(),
        appVersion = application.appVersion().nullToEmpty(),
        appVersionCode = application.appVersionCode().nullToEmpty(),
        sdkVersion = "2.47.5",
        sdkKey = finStoreConfig.sdkKey,
        sdkId = finStoreConfig.fingerprint
    )

    /**
     * The screen is written as height*width, for example "2400*1080" for a 1080-wide, 2400-high
     * window.
     */
    @SuppressLint("HardwareIds")
    private fun buildDeviceInfo() = DeviceInfo(
        deviceId = deviceManager.deviceId,
        platform = "Android",
        osVersion = Build.VERSION.RELEASE,
        brand = Build.BRAND,
        model = Build.MODEL,
        screen = "${application.windowHeight()}*${application.windowWidth()}"
    )

    /**
     * Only events recorded for this reporter's API server are claimed, so reporters for other
     * servers can share the recorder.
     */
    override fun accepts(event: ReportEvent): Boolean {
        return event.apiUrl == finStoreConfig.apiServer
    }

    /**
     * The answer is asynchronous: it comes from the config callback and is true only when the
     * server's configured reportMsgTypes contains this event's type. Events for another server get
     * false straight away.
     */
    override fun upload(event: ReportEvent, result: (Boolean) -> Unit) {
        if (event.apiUrl != finStoreConfig.apiServer) {
            result(false)
            return
        }
        reportConfigManager.checkReportConfigCache(object : PrivateReportConfig.Callback {
            override fun onResult(reportConfigCache: ReportConfigCache) {
                val eventType = event.eventType
                val reportMsgTypes = reportConfigCache.reportMsgTypes
                FLog.d("PrivateReporter", "onCheckEventType $eventType, $reportMsgTypes")
                result(reportMsgTypes.contains(eventType))
            }
        })
    }

    fun registerRecorder() {
        mainEventRecorder.addCallback(this)
    }

    /**
     * The request is built and signed before the config check, but it is only sent when the event
     * is large enough.
     */
    override fun onUploaded(event: ReportEvent, result: (Boolean) -> Unit) {
        if (event.apiUrl != finStoreConfig.apiServer) {
            result(false)
            return
        }
        val eventModel = event.toEvent()
        val reportRecord: PrivateReportRecord =
            PrivateReportRecord(
                app = buildAppInfo(),
                device = buildDeviceInfo(),
                events = listOf(eventModel),
                reportTime = System.currentTimeMillis(),
                apmExtendInfo = finAppConfig.apmExtendInfo.orEmpty()
            )
        val exp = PrivateReportExp(deviceManager.deviceId)
        val req = PrivateReportReq(reportRecord, exp).apply {
            generateSign(finStoreConfig.sdkSecret, finStoreConfig.cryptType)
        }
        reportConfigManager.checkReportConfigCache(object : PrivateReportConfig.Callback {
            override fun onResult(reportConfigCache: ReportConfigCache) {
                // The size is the UTF-8 JSON length of this one event, not of the whole signed
                // request, and a null serialization counts as 0.
                val reqSize = gSon.toJson(eventModel)?.toByteArray()?.size.orZero()
                FLog.d(
                    "PrivateReporter",
                    "onCheckSingleReport reqSize : $reqSize, event : $event, reportConfigCache : $reportConfigCache"
                )
                // The threshold is strict. With a hypothetical threshold of 4096, a 5000-byte
                // event is sent alone and reported true, while a 4096-byte event reports false and
                // is left for batching.
                if (reqSize > reportConfigCache.reportMsgSizeThreshold) {
                    sendSingle(req)
                    result(true)
                } else {
                    result(false)
                }
            }
        })
    }

    /**
     * Decides whether the stored events for this server should be sent now as one batch. The
     * decision depends on how many there are and how long ago the last report went out.
     */
    fun checkReport() {
        val lastReportTime = lastReportTime
        val currentThread = Thread.currentThread()
        FLog.d(
            "PrivateReporter",
            "checkReport events lastReportTime : $lastReportTime   currentThread = ${currentThread.getName()}"
        )
        // The 300 passed here goes to the recorder's query along with the server URL. A null or
        // empty result ends the check with no config lookup.
        val events = mainEventRecorder.queryEvents(finStoreConfig.apiServer, 300)
        FLog.d("PrivateReporter", "checkReport events : size=${events?.size}, $events")
        if (events == null || events.size < 1) {
            return
        }
        val count = events.size
        reportConfigManager.checkReportConfigCache(object : PrivateReportConfig.Callback {
            override fun onResult(reportConfigCache: ReportConfigCache) {
                FLog.d("PrivateReporter", "checkReport reportConfigCache : $reportConfigCache")
                // When the count reaches reportCountThreshold, the time check is skipped and the
                // batch is sent. Below it, the batch waits for the interval. For example, with
                // threshold 50 and interval 300000 ms, 10 events last sent 60000 ms ago are held,
                // while 50 events go out at once.
                if (count < reportConfigCache.reportCountThreshold) {
                    val lastReportTime = this@PrivateReporter.lastReportTime
                    FLog.d("PrivateReporter", "checkReport lastReportTime : $lastReportTime")
                    // A stored time of 0 skips the interval test, so the batch is sent.
                    if (lastReportTime > 0) {
                        val interval = System.currentTimeMillis() - lastReportTime
                        FLog.d("PrivateReporter", "checkReport interval : $interval")
                        if (interval < reportConfigCache.reportInterval) {
                            FLog.d(
                                "PrivateReporter",
                                "checkReport interval : $interval, ${reportConfigCache.reportInterval}"
                            )
                            return
                        }
                    }
                }
                val eventList = events.map { it.toEvent() }
                buildAndReport(events, eventList)
            }
        })
    }

    /**
     * Every matching event triggers a full batch check, so the thresholds in checkReport, not this
     * method, limit how often requests are made.
     */
    override fun onEvent(event: ReportEvent) {
        if (event.apiUrl != finStoreConfig.apiServer) return
        checkReport()
    }

    /**
     * Wraps all batched events in one record, stamped with the current time, along with app and
     * device info and the optional APM extension info.
     */
    private fun buildAndReport(events: List<ReportEvent>, eventList: List<Event<Any>>) {
        val reportRecord: PrivateReportRecord = PrivateReportRecord(
            app = buildAppInfo(),
            device = buildDeviceInfo(),
            events = eventList,
            reportTime = System.currentTimeMillis(),
            apmExtendInfo = finAppConfig.apmExtendInfo.orEmpty()
        )

        signAndReport(events, reportRecord)
    }

    @SuppressLint("CheckResult")
    private fun signAndReport(events: List<ReportEvent>, reportRecord: PrivateReportRecord) {
        FLog.d("PrivateReporter", "report : $reportRecord")
        val exp = PrivateReportExp(deviceManager.deviceId)
        val req = PrivateReportReq(reportRecord, exp).apply {
            generateSign(finStoreConfig.sdkSecret, finStoreConfig.cryptType)
        }
        sendReport(events, req)
    }

    @SuppressLint("StaticFieldLeak")
    private fun sendReport(events: List<ReportEvent>, req: PrivateReportReq) {
        // The timestamp is moved forward before the network call, so checkReport calls made while
        // this send is pending or retrying see a fresh time. A batch below the count threshold is
        // then held for a full interval.
        lastReportTime = System.currentTimeMillis() // 提前
        // This happens before the reportable check, so it runs even when the config later blocks
        // sending.
        mainEventRecorder.saveEvents(finStoreConfig.apiServer, events)
        var retry = 0
        val logLastReportTime = {
            FLog.d("PrivateReporter", "report lastReportTime : $lastReportTime")
        }
        // Each call schedules one attempt after a random delay of 0 to 10000 ms inclusive. A
        // failure or non-2xx response schedules retryAction 30 seconds later.
        fun scheduleReport() {
            val retryAction = {
                if (retry < 3) {
                    FLog.d("PrivateReporter", "report onRetry")
                    // The request is refreshed through resetData with the store's secret and crypt
                    // type before each new attempt.
                    req.resetData(finStoreConfig.sdkSecret, finStoreConfig.cryptType)
                    scheduleReport()
                    retry++
                } else {
                    logLastReportTime()
                }
            }
            val action = {
                FLog.d("PrivateReporter", "server : ${finStoreConfig.apiServer}\r\nreq : $req")
                obtainFinRequestService().sendPrivateReport(
                    gSon.toJson(finStoreConfig),
                    req,
                    encoding
                ).enqueue(object : Callback<ApiResponse<ReportConfig?>> {
                    override fun onFailure(call: Call<ApiResponse<ReportConfig?>>, t: Throwable) {
                        FLog.d("RestUtil", "request onFailure:${t.localizedMessage}")
                        FLog.e("PrivateReporter", "report error : ${t.localizedMessage}")
                        mainHandler().postDelayed({
                            threadPool.execute { retryAction() }
                        }, 30 * 1000L)
                    }

                    override fun onResponse(
                        call: Call<ApiResponse<ReportConfig?>>,
                        response: Response<ApiResponse<ReportConfig?>>
                    ) {
                        if (!response.isSuccessful) {
                            FLog.d("RestUtil", "response is not successful:$response")
                            val e = ApiError.convert(response)
                            FLog.e(
                                "PrivateReporter",
                                "report error : ${Throwable(
                                    e.errorMsg.takeUnless { it.isBlank() } ?: e.bodyError
                                ).localizedMessage}"
                            )
                            mainHandler().postDelayed({ threadPool.execute { retryAction() } }, 30 * 1000L)
                            return
                        }
                        val resp = response.body() as ApiResponse<ReportConfig?>
                        FLog.d("PrivateReporter", "report success")
                        // A successful reply carries a ReportConfig, which may be null, and it
                        // updates the cached thresholds used by every later decision.
                        reportConfigManager.updateReportConfigCache(resp.data)
                        logLastReportTime()
                    }
                })
            }
            // The bounds are in milliseconds and both ends are possible.
            val delay = (0..10 * 1000L).random()
            FLog.d("PrivateReporter", "report delay : $delay")
            // random delay of up to 10 seconds before sending
            mainHandler().postDelayed({
                threadPool.execute {
                    action()
                }
            }, delay)
        }

        reportConfigManager.checkReportConfigCache(object : PrivateReportConfig.Callback {
            override fun onResult(reportConfigCache: ReportConfigCache) {
                // When the cached config marks reporting as off, nothing is scheduled. The
                // timestamp and the saveEvents call above have still taken effect.
                if (reportConfigCache.reportable) {
                    scheduleReport()
                }
            }
        })
    }

    @SuppressLint("StaticFieldLeak")
    private fun sendSingle(req: PrivateReportReq) {
        var retry = 0
        fun scheduleSingle() {
            // It uses the same limit of 3 retries after the first attempt. Once they run out, the
            // event is dropped with no log.
            val retryAction = {
                if (retry < 3) {
                    FLog.d("PrivateReporter", "singleReport onRetry")
                    req.resetData(finStoreConfig.sdkSecret, finStoreConfig.cryptType)
                    scheduleSingle()
                    retry++
                }
            }
            val action = {
                obtainFinRequestService().sendPrivateReport(
                    gSon.toJson(finStoreConfig),
                    req,
                    encoding
                ).enqueue(object : Callback<ApiResponse<ReportConfig?>> {
                    override fun onFailure(call: Call<ApiResponse<ReportConfig?>>, t: Throwable) {
                        FLog.d("RestUtil", "request onFailure:${t.localizedMessage}")
                        FLog.e("PrivateReporter", "singleReport error : ${t.localizedMessage}")
                        mainHandler().postDelayed({
                            threadPool.execute { retryAction() }
                        }, 30 * 1000L)
                    }

                    override fun onResponse(
                        call: Call<ApiResponse<ReportConfig?>>,
                        response: Response<ApiResponse<ReportConfig?>>
                    ) {
                        if (!response.isSuccessful) {
                            FLog.d("RestUtil", "response is not successful:$response")
                            val e = ApiError.convert(response)
                            FLog.e(
                                "PrivateReporter",
                                "singleReport error : ${Throwable(
                                    e.errorMsg.takeUnless { it.isBlank() } ?: e.bodyError
                                ).localizedMessage}"
                            )
                            mainHandler().postDelayed({
                                threadPool.execute { retryAction() }
                            }, 30 * 1000L)
                            return
                        }
                        val resp = response.body() as ApiResponse<ReportConfig?>
                        FLog.d("PrivateReporter", "singleReport success $req")
                        // The server's reply updates the shared config cache, just as a batch send
                        // does.
                        reportConfigManager.updateReportConfigCache(resp.data)
                    }
                })
            }
            val delay = (0..10 * 1000L).random()
            FLog.d("PrivateReporter", "singleReport delay : $delay")
            // random delay of up to 10 seconds before sending
            mainHandler().postDelayed({
                threadPool.execute {
                    action()
                }
            }, delay)
        }

        // The single send is also gated on the cached reportable flag. onUploaded has already
        // reported true by then, whatever this check finds.
        reportConfigManager.checkReportConfigCache(object : PrivateReportConfig.Callback {
            override fun onResult(reportConfigCache: ReportConfigCache) {
                if (reportConfigCache.reportable) {
                    scheduleSingle()
                }
            }
        })
    }

    companion object
}
