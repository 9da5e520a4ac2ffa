/*
 * Fetches background data for applets over HTTP and hands the result to the applet's running code.
 * fetchPreFetchData serves one launching host, and startPeriodicFetch rechecks all stored applets
 * on a timer; both go through executeFetchData. executeFetchData builds the request URL, and
 * requestFetchData runs the call asynchronously, saves a successful body into the applet's store
 * and then calls back. The callbacks wrap the result in a JSON payload and send it as
 * "onBackgroundFetchData", either through the host's JS bridge or over IPC to the applet's
 * process. Periodic fetches are gated by the timestamp of the store record named "periodic".
 */
package com.syvonix.lib.applet.backgroundfetch

import android.app.Application
import android.webkit.URLUtil
import com.syvonix.lib.applet.client.FinAppClient
import com.syvonix.lib.applet.client.FinAppInfo
import com.syvonix.lib.applet.cache.BackgroundFetchCache
import com.syvonix.lib.applet.cache.StoreManager
import com.syvonix.lib.applet.db.entity.BackgroundFetchData
import com.syvonix.lib.applet.db.entity.FinApplet
import okhttp3.Call
import okhttp3.Callback
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import com.syvonix.lib.applet.interfaces.FinCallback
import com.syvonix.lib.applet.ipc.AppletLauncher
import com.syvonix.lib.applet.ipc.IpcCallbacks
import com.syvonix.lib.applet.ipc.AppletProcessManager
import com.syvonix.lib.applet.main.FinAppEnv
import com.syvonix.lib.applet.main.host.Host
import com.syvonix.lib.applet.modules.callback.FinSimpleCallback
import com.syvonix.lib.applet.modules.common.gSon
import com.syvonix.lib.applet.modules.ext.addHttpLoggingInterceptor
import com.syvonix.lib.applet.modules.ext.sslSocketCompat
import com.syvonix.lib.applet.modules.log.FLog
import com.syvonix.lib.applet.utils.PeriodicTaskScheduler
import org.json.JSONObject
import java.io.IOException
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

class BackgroundFetchInitializer {

    /**
     * Built the first time a request runs, so isDebugMode() is read once at that moment and the
     * logging choice then stays fixed for this instance. The 100-second timeouts apply to every
     * call.
     */
    private val okHttpClient: OkHttpClient by lazy {
        val builder = OkHttpClient.Builder()
            .connectTimeout(100, TimeUnit.SECONDS)
            .writeTimeout(100, TimeUnit.SECONDS)
            .readTimeout(100, TimeUnit.SECONDS)
        builder.addHttpLoggingInterceptor(isDebugMode()).sslSocketCompat().build()
    }

    /**
     * Returns without calling the callback when the URL is not http/https or when any step throws.
     * In those cases neither onSuccess nor onError fires, so callers must not wait on it.
     */
    private fun executeFetchData(
        url: String?,
        type: String,
        apiServer: String,
        appId: String,
        userId: String?,
        application: Application,
        info: FinAppInfo?,
        callback: FinCallback<BackgroundFetchData>?
    ) {
        FLog.d(
            TAG,
            "executeFetchData: $url ; $type ; $appId ; $apiServer"
        )
        try {
            // URLUtil.isNetworkUrl is false for null, which is why the url!! below cannot throw.
            if (!URLUtil.isNetworkUrl(url)) return
            val cache = StoreManager.getInstance(application)
                .getAppStore(apiServer, appId, userId)
            // The token comes from the same per-applet store under id "token". When it is missing
            // or empty, no token parameter is sent.
            val token = cache.loadById("token")?.token
            // If parsing fails, urlBuilder stays null and requestUrl becomes the text "null".
            // Request.Builder.url then throws inside requestFetchData, and that exception is
            // caught and logged at the end of this method.
            val httpUrl = HttpUrl.parse(url!!)
            val urlBuilder = httpUrl?.newBuilder()

            urlBuilder?.addQueryParameter("appid", appId)
            if (token.isNullOrEmpty().not()) {
                urlBuilder?.addQueryParameter("token", token)
            }
            // The time is in epoch milliseconds, so each request URL differs.
            urlBuilder?.addQueryParameter("timestamp", System.currentTimeMillis().toString())

            // Only prefetches add launch context: page path, launch query, scene and app version.
            // Each one is added only when it is non-empty.
            if (type == "pre") {
                val path = info?.startParams?.pageURL
                val query = info?.startParams?.launchParams
                val scene = info?.startParams?.scene
                val customMiniprogramVersion = info?.appVersion
                if (path.isNullOrEmpty().not()) {
                    urlBuilder?.addQueryParameter("path", path)
                }
                if (query.isNullOrEmpty().not()) {
                    urlBuilder?.addQueryParameter("query", query)
                }
                if (scene.isNullOrEmpty().not()) {
                    urlBuilder?.addQueryParameter("scene", scene)
                }
                if (customMiniprogramVersion.isNullOrEmpty().not()) {
                    urlBuilder?.addQueryParameter("customMiniprogramVersion", customMiniprogramVersion)
                }
            }

            val requestUrl = urlBuilder?.build().toString()
            requestFetchData(requestUrl, type, cache, callback)
        } catch (e: Exception) {
            FLog.e(TAG, "executeGetPreFetchData: ", e)
        }
    }

    /**
     * The request is asynchronous, so the activity may have closed before the response arrives.
     */
    fun fetchPreFetchData(host: Host) {
        val activity = host.activity
        val finAppInfo = host.finAppInfo
        val finAppConfig = host.finAppConfig
        val url = finAppInfo.preFetchUrl
        val apiUrl = finAppInfo.finStoreConfig.apiServer
        val appId = finAppInfo.appId
        val userId = finAppConfig.userId
        FLog.d(
            TAG,
            "executeGetPreFetchData: apiUrl: $apiUrl ; appId: $appId ; userId: $userId"
        )
        val application = activity.application
        executeFetchData(
            url, "pre", apiUrl, appId, userId, application,
            finAppInfo,
            object : FinSimpleCallback<BackgroundFetchData>() {
                override fun onSuccess(result: BackgroundFetchData) {
                    super.onSuccess(result)
                    // Skips delivery to a finishing or destroyed activity. The data is still saved
                    // in the store by requestFetchData.
                    if (!activity.isFinishing && !activity.isDestroyed) {
                        val startParams = finAppInfo.startParams
                        // org.json's put with a null value removes the key, so path, query or
                        // scene are left out when startParams or the field is null.
                        val wxPayload = JSONObject()
                            .put("fetchType", result.fetchType)
                            .put("fetchedData", result.fetchedData)
                            .put("timeStamp", result.timestamp)
                            .put("path", startParams?.pageURL)
                            .put("query", startParams?.launchParams)
                            .put("scene", startParams?.scene)
                            .toString()
                        host.sendToServiceJSBridge("onBackgroundFetchData", wxPayload, 0)
                    }
                }
            }
        )
    }

    /**
     * An interval of 0 turns periodic fetching off, and nothing is scheduled.
     */
    fun startPeriodicFetch(intervalHours: Int, application: Application) {
        if (intervalHours == 0) {
            return
        }

        // Each tick reloads the applet list, so applets stored after scheduling are picked up. The
        // scheduler's executor argument is ignored.
        val executor: (Long, ScheduledExecutorService) -> Unit = { time, _ ->
            val usedApplets = getUsedApplets(application)
            FLog.d(TAG, "executeGetPeriodicFetchDataTask: $time ; usedApplets = ${usedApplets.size}")

            usedApplets.forEach { applet ->
                val backgroundFetchUrl = applet.backgroundFetchUrl
                // Applets whose backgroundFetchUrl is not an http/https URL are skipped on every
                // tick.
                if (URLUtil.isNetworkUrl(backgroundFetchUrl)) {
                    val apiUrl = applet.apiUrl.orEmpty()
                    val appId = applet.id
                    val userId = FinAppClient.finAppConfig?.userId
                    // The check runs on every 10-minute tick, so a fetch can start up to about 10
                    // minutes after the interval has passed.
                    if (canGetPeriodicFetchData(applet, application, intervalHours)) {
                        FLog.d(
                            TAG,
                            "executeGetPeriodicFetchDataTask: apiUrl: $apiUrl ; appId: $appId ; userId: $userId"
                        )
                        executeFetchData(
                            backgroundFetchUrl, "periodic", apiUrl, appId, userId, application,
                            null,
                            object : FinSimpleCallback<BackgroundFetchData>() {
                                override fun onSuccess(result: BackgroundFetchData) {
                                    super.onSuccess(result)
                                    // The result is pushed only to an applet that has a running
                                    // process. Otherwise it just stays in the store.
                                    val process = AppletProcessManager.findByAppId(appId)
                                    if (process != null) {
                                        // Launch parameters come from the running applet's info,
                                        // since no FinAppInfo was passed for periodic fetches.
                                        val appInfo =
                                            FinAppClient.appletApiManager.getAppletInfoFromRunning(
                                                appId
                                            )
                                        val startParams = appInfo?.startParams
                                        val wxPayload = JSONObject()
                                            .put("fetchType", result.fetchType)
                                            .put("fetchedData", result.fetchedData)
                                            .put("timeStamp", result.timestamp)
                                            .put("path", startParams?.pageURL)
                                            .put("query", startParams?.launchParams)
                                            .put("scene", startParams?.scene)
                                            .toString()

                                        AppletLauncher.sender.sendToProcess(
                                            process,
                                            "onBackgroundFetchData",
                                            wxPayload,
                                            0,
                                            object : IpcCallbacks.ResultCallback() {
                                                override fun onSuccess(result: String) {
                                                }

                                                override fun onError(code: Int, message: String) {
                                                }

                                                override fun onCancel() {
                                                }
                                            }
                                        )
                                    }
                                }
                            })
                    }
                }
            }
        }

        // Runs immediately, then every 10 minutes
        PeriodicTaskScheduler.schedule(executor, 0L, 10 * 60 * 1000L)
    }

    /**
     * Gating is per applet and per user, because the store is chosen by apiUrl, appId and userId.
     */
    private fun canGetPeriodicFetchData(
        applet: FinApplet,
        application: Application,
        intervalHours: Int
    ): Boolean {
        val apiUrl = applet.apiUrl.orEmpty()
        val appId = applet.id
        val userId = FinAppClient.finAppConfig?.userId
        val dao = StoreManager.getInstance(application).getAppStore(apiUrl, appId, userId)
        val periodicData = dao.loadById("periodic")
        FLog.d(
            TAG,
            "canGetPeriodicFetchData periodicData = ${gSon.toJson(periodicData)}"
        )
        // On the first check an applet has no "periodic" record, so one is saved and the method
        // returns false. The first fetch therefore waits until a later tick finds that record old
        // enough. Successful periodic fetches are saved with the same type string, so their
        // timestamp becomes the new baseline.
        return if (periodicData == null) {
            dao.save(BackgroundFetchData("periodic"))
            false
        } else {
            // For example, intervalHours = 2 gives 7,200,000 ms, so a record 3 hours old returns
            // true and one 1 hour old returns false.
            val picked = (System.currentTimeMillis() - periodicData.timestamp) >= intervalHours * 60 * 60 * 1000
            picked
        }
    }

    /**
     * Callbacks run on OkHttp's worker thread, not the main thread.
     */
    private fun requestFetchData(
        url: String,
        type: String,
        cache: BackgroundFetchCache,
        callback: FinCallback<BackgroundFetchData>?
    ) {
        val builder = Request.Builder()
        val request = builder.url(url).build()
        okHttpClient.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                FLog.e(TAG, "requestFetchData onFailure: ", e)
                // Network errors are reported with code 9000 and the exception message, or an
                // empty string if there is none.
                callback?.onError(9000, e.message ?: "")
            }

            override fun onResponse(call: Call, response: Response) {
                // The body can be read only once, so the same string is used for both logging and
                // storage.
                val bodyString = response.body()?.string()
                FLog.d(TAG, "requestFetchData onResponse: $bodyString")
                // A non-2xx response is logged, but the callback gets neither onSuccess nor
                // onError.
                if (response.isSuccessful) {
                    val backgroundFetchData = BackgroundFetchData(type, bodyString)
                    // The result is saved before the callback, so it stays stored even when the
                    // callback does not deliver it.
                    cache.save(backgroundFetchData)
                    callback?.onSuccess(backgroundFetchData)
                }
            }

        })
    }

    // One record per applet id, preferring the most recently used one
    private fun getUsedApplets(application: Application): List<FinApplet> {
        // A null result from loadAll yields an empty list. For example, two records with the same
        // id and timeLastUsed values 5 and 9 reduce to the one with 9.
        return StoreManager.getInstance(application).appletStore.loadAll()
            ?.asSequence()
            ?.groupBy(FinApplet::id)
            ?.mapNotNull { (_, value) ->
                value.maxBy { it.timeLastUsed } ?: value.getOrNull(0)
            }
            ?.toList()
            ?: emptyList()
    }

    /**
     * Inside the applet process the config comes from FinAppEnv. Elsewhere it comes from
     * FinAppClient, and a missing config counts as not debug.
     */
    private fun isDebugMode(): Boolean {
        val isDebugMode = if (FinAppEnv.isAppletProcess()) {
            FinAppEnv.finAppConfig.isDebugMode
        } else {
            FinAppClient.finAppConfig?.isDebugMode == true
        }
        return isDebugMode
    }

    companion object {
        private const val TAG = "BackgroundFetchInitializer"
    }
}
