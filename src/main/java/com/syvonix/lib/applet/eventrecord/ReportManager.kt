/*
 * Sends a device and app summary record at most once per week. reportIfDue checks a persisted
 * timestamp and waits a random 2–10 seconds on the main handler. At the next idle moment it builds
 * the record and sends it off the main thread. sendReport serializes the record to JSON, signs the
 * request with digests from the core manager, stores the send time and enqueues the call with a
 * callback that ignores the result.
 */
package com.syvonix.lib.applet.eventrecord

import android.app.Application
import android.os.Build
import android.os.Looper
import android.util.Base64
import okhttp3.MediaType
import okhttp3.Request
import okhttp3.RequestBody
import com.syvonix.lib.applet.modules.common.DeviceManager
import com.syvonix.lib.applet.modules.common.gSon
import com.syvonix.lib.applet.modules.ext.nullToEmpty
import com.syvonix.lib.applet.modules.ext.runAsync
import com.syvonix.lib.applet.modules.ext.windowHeight
import com.syvonix.lib.applet.modules.ext.windowWidth
import com.syvonix.lib.applet.modules.report.model.CommonAppInfo
import com.syvonix.lib.applet.modules.report.model.CommonReportRecord
import com.syvonix.lib.applet.modules.report.model.DeviceInfo
import com.syvonix.lib.applet.net.FinHttpManager
import com.syvonix.lib.applet.utils.AppVersionUtils
import com.syvonix.lib.applet.utils.CoreUtil
import com.syvonix.lib.applet.utils.MainHandler
import com.syvonix.lib.applet.utils.SharedPreferenceDelegate
import java.util.Locale
import java.util.UUID

internal class ReportManager(private val application: Application) {

    /**
     * Persisted in shared preferences under lastCommonReportTime; the default 0 means nothing was
     * sent yet, so the first reportIfDue call always proceeds.
     */
    private var lastReportTime: Long by SharedPreferenceDelegate(application, "lastCommonReportTime", 0L)

    private val deviceManager: DeviceManager by lazy {
        DeviceManager(application)
    }

    /**
     * Built once, on first use, by invoking JsonMediaTypeProvider.
     */
    private val mediaTypeJson by lazy(JsonMediaTypeProvider)

    private fun buildRecord(): CommonReportRecord {
        val appId = AppVersionUtils.getAppId(application).nullToEmpty()
        val versionCode = AppVersionUtils.getVersionCode(application).nullToEmpty()
        val versionName = AppVersionUtils.getVersionName(application).nullToEmpty()
        val appInfo = CommonAppInfo(appId, versionCode, versionName, "2.47.5")
        // Screen size is written as height*width, in that order.
        val deviceInfo = DeviceInfo(
            deviceManager.getDeviceId(), "Android", Build.VERSION.RELEASE, android.os.Build.BRAND,
            android.os.Build.MODEL, "${windowHeight(application)}*${windowWidth(application)}"
        )
        val currentTime = System.currentTimeMillis()
        return CommonReportRecord(appInfo, deviceInfo, currentTime)
    }

    fun reportIfDue() {
        // Skips when the last send was under ONE_WEEK ago; e.g. last send at day 0 and now day 3
        // gives a difference below the limit, so nothing is scheduled.
        if (lastReportTime > 0 && System.currentTimeMillis() - lastReportTime < ONE_WEEK) {
            return
        }

        // IntRange(2, 10) includes both ends, so the delay is a whole number of seconds from 2000
        // to 10000 ms.
        val random = IntRange(2, 10).random() * 1000L
        MainHandler.getHandler().postDelayed({
            // Looper.myQueue() here is the queue of the thread running the posted block; returning
            // false removes the idle handler after one run, so the report is started only once per
            // call.
            Looper.myQueue().addIdleHandler {
                runAsync(this) {
                    sendReport(buildRecord())
                }
                false
            }
        }, random)
    }

    /**
     * Returns null unless url starts with the prefix constant (case-sensitive); otherwise strips
     * every occurrence of the prefix and Base64-decodes the rest with default flags.
     */
    private fun decodeObfuscatedUrl(url: String): String? {
        if (!url.startsWith(FIN_OBFUSCATION_PREFEX, false)) {
            return null
        }
        return String(Base64.decode(url.replace(FIN_OBFUSCATION_PREFEX, "", false), 0))
    }

    private fun sendReport(payload: CommonReportRecord) {
        val host = decodeObfuscatedUrl("[Obfu]->aHR0cHM6Ly9hcG0uZmluY2xpcC5jb20=")
        // When the host cannot be decoded, nothing is sent and lastReportTime stays unchanged, so
        // the next reportIfDue call tries again.
        if (host != null) {
            val body = gSon.toJson(payload)
            val core = CoreUtil.getCoreManager()
            // The body digest is upper-cased and used as apiKey; the sign is the upper-cased
            // digest of nonce, timestamp and apiKey joined in that order.
            val digest = core.messageDigestBySM(body).toUpperCase(Locale.getDefault())
            val nonce = UUID.randomUUID().toString()
            val timestamp = System.currentTimeMillis()
            val str = core.messageDigestBySM("nonce=$nonce&timestamp=$timestamp&apiKey=$digest")
            val sign = str.toUpperCase(Locale.getDefault())
            val url = "$host/api/v1/teamwork/data/common/collect?nonce=${nonce}&timestamp=${timestamp}&sign=$sign"
            val request = Request.Builder()
                .b(url)
                .b(RequestBody.create(mediaTypeJson, gSon.toJson(payload)))
                .a()
            // Saved before enqueueing and regardless of the result, so a failed send still
            // postpones the next attempt by a week.
            lastReportTime = System.currentTimeMillis()
            FinHttpManager.getInstance().okhttpClient
                .newCall(request)
                .enqueue(ReportCallback())
        }
    }

    companion object {
        /**
         * Seven days in milliseconds, 604,800,000.
         */
        private const val ONE_WEEK = 7 * 24 * 60 * 60 * 1000L
        private const val FIN_OBFUSCATION_PREFEX = "[Obfu]->"
    }
}
