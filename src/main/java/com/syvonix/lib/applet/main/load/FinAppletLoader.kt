/*
 * Runs one applet's start inside its host activity: it picks a load entry by applet kind, syncs
 * packages once the applet is ready, builds the API managers and the service view, and then passes
 * lifecycle, network and bridge events to the running applet. Load entries report progress through
 * onFinAppletEvent. That method reports and traces each event on the main thread and moves the
 * state manager forward on success events. Ready callbacks such as onAppletLoaded and
 * onAppletOpened lead to startApplet, which runs initApplet once and then syncApplet. The
 * launchCalled flag, set at the start of initApplet, gates every runIfInitialized action.
 * apisReady, or an offline-web applet, gates messages to the JS service. Sync errors and info
 * errors go to the state manager's enterFailure, and the update manager is told the outcome on the
 * UI thread.
 */
package com.syvonix.lib.applet.main.load

import com.syvonix.lib.applet.network.domain.DomainChecker
import com.syvonix.lib.applet.appinfo.convert.parseFinStoreApp
import android.app.Application
import android.content.Intent
import android.os.Build
import android.os.Looper
import android.webkit.ValueCallback
import androidx.fragment.app.FragmentActivity
import com.syvonix.lib.applet.R
import com.syvonix.lib.applet.api.AppletApi2
import com.syvonix.lib.applet.api.WebApisManager
import com.syvonix.lib.applet.client.FinAppConfig
import com.syvonix.lib.applet.client.FinAppInfo
import com.syvonix.lib.applet.client.FinAppProcessClient
import com.syvonix.lib.applet.client.FinStoreConfig
import com.syvonix.lib.applet.config.AppConfig
import com.syvonix.lib.applet.cache.AppletCache
import com.syvonix.lib.applet.cache.StoreManager
import com.syvonix.lib.applet.db.entity.FinApplet
import com.syvonix.lib.applet.remotedebug.RemoteDebugManager
import com.syvonix.lib.applet.interfaces.ICallback
import com.syvonix.lib.applet.lifecycle.Lifecycle
import com.syvonix.lib.applet.main.AppletUpdateManager
import com.syvonix.lib.applet.main.FinAppHomeActivity
import com.syvonix.lib.applet.main.GameManager
import com.syvonix.lib.applet.main.PageStack
import com.syvonix.lib.applet.main.event.AppletEventReporter
import com.syvonix.lib.applet.main.event.EventListener
import com.syvonix.lib.applet.main.host.AppHost
import com.syvonix.lib.applet.main.host.Host
import com.syvonix.lib.applet.main.offlineweb.OfflineWebManager
import com.syvonix.lib.applet.main.state2.LaunchState
import com.syvonix.lib.applet.main.state.DefaultAppletStateManager
import com.syvonix.lib.applet.main.state.AppletStateManager
import com.syvonix.lib.applet.main.state2.FailureState
import com.syvonix.lib.applet.model.Error
import com.syvonix.lib.applet.modules.callback.FinSimpleCallback
import com.syvonix.lib.applet.modules.common.NetworkUtils
import com.syvonix.lib.applet.modules.common.eventRecorder
import com.syvonix.lib.applet.modules.common.gSon
import com.syvonix.lib.applet.modules.ext.defaultIfEmpty
import com.syvonix.lib.applet.modules.ext.getPathWithoutQuery
import com.syvonix.lib.applet.modules.ext.hasText
import com.syvonix.lib.applet.modules.ext.isFinishingOrDestroyed
import com.syvonix.lib.applet.modules.ext.nullToEmpty
import com.syvonix.lib.applet.modules.ext.parseQuery
import com.syvonix.lib.applet.modules.ext.removeHtmlSuffix
import com.syvonix.lib.applet.modules.ext.replaceAppletName
import com.syvonix.lib.applet.modules.log.FLog
import com.syvonix.lib.applet.modules.store.FinAppletType
import com.syvonix.lib.applet.net.api.RequestServices
import com.syvonix.lib.applet.page.PageBase
import com.syvonix.lib.applet.rest.model.ApiError
import com.syvonix.lib.applet.rest.model.ApiResponse
import com.syvonix.lib.applet.rest.model.Package
import com.syvonix.lib.applet.sdk.api.IAppletPerformanceManager
import com.syvonix.lib.applet.sdk.model.Performance
import com.syvonix.lib.applet.service.AppServiceView
import com.syvonix.lib.applet.service.j2v8.J2V8Support
import com.syvonix.lib.applet.appinfo.AppSyncManager
import com.syvonix.lib.applet.appinfo.AppletDownloader
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import com.syvonix.lib.applet.db.entity.PrivacySetting
import com.syvonix.lib.applet.utils.MainHandler
import com.syvonix.lib.applet.utils.StorageUtil
import com.syvonix.lib.applet.webview.TbsChecker
import com.google.gson.JsonObject
import org.json.JSONObject

/**
 * Implements AppletController for one Host. Apart from activity and finContext, each config and
 * info value is read through the host on every access, so a new finAppInfo set on the host is seen
 * at the next read.
 */
internal class FinAppletLoader(
    private val host: Host
) : AppletController {

    /**
     * Captured once at construction, unlike the getters below.
     */
    private val activity: FragmentActivity = host.activity
    private val finContext = host.finContext
    private val finAppInfo: FinAppInfo
        get() = host.finAppInfo
    private val finAppConfig: FinAppConfig
        get() = host.finAppConfig
    private val appConfig: AppConfig
        get() = host.appConfig
    private val finStoreConfig: FinStoreConfig
        get() = host.finStoreConfig
    /**
     * Never null: a missing framework version becomes the empty string. syncApplet uses it to
     * locate the framework directory.
     */
    private val frameworkVersion: String
        get() {
            val string: String = finAppInfo.frameworkVersion.nullToEmpty()
            return string
        }
    private val activePage: PageStack?
        get() = host.pageStack

    /**
     * Set true in initApplet for kinds that are not offline web and not games; games get it only
     * after bindGameService on an AppHost. Together with isOfflineWeb, it decides whether
     * sendToServiceJSBridge delivers anything.
     */
    override var apisReady = false
    /**
     * Set at the very start of initApplet and never reset here. It makes startApplet a one-shot
     * and is the only condition runIfInitialized checks.
     */
    override var launchCalled = false
    /**
     * Changed only by isMatchingApp's non-local match path and by setInitialized; runIfInitialized
     * does not read it.
     */
    private var initialized = false
    private var pendingStart = false
    /**
     * Holds a value only while pendingStart is true; see setPendingStart.
     */
    private var pendingStartParams: FinAppInfo.StartParams? = null
    /**
     * Set by the error methods and onLaunchFinished, read by hasFinished.
     */
    private var finished = false
    /**
     * Set by onServiceStart so that onServiceReady does not call showLaunchPage a second time; it
     * is never cleared, so startPageLoad runs at most once from this pair.
     */
    private var recordRelease = false
    /**
     * Set right after the request is enqueued, not when it answers, so the privacy request goes
     * out at most once per loader whether it succeeds or fails.
     */
    private var privacySettingRequestSend = false
    /**
     * The weak-network state last reported to the service, seeded at construction so the first
     * change is compared against the starting state.
     */
    private var lastNetworkStatus = NetworkUtils.isWeakNetwork(activity)
    /**
     * Pairs onAudioInterruptionBegin with onAudioInterruptionEnd so each is sent once per
     * background and foreground cycle.
     */
    private var audioInterrupted = false
    /**
     * Assigned in initApplet. getApi and the runIfInitialized actions read it, so they rely on
     * initApplet having run, which launchCalled guarantees for the latter.
     */
    lateinit var apisManager: AppletApi2
    /**
     * Assigned in initApplet only when the applet is not offline web; service exposes it as null
     * until then.
     */
    lateinit var appService: AppServiceView
        private set
    /**
     * Created only for applets and components, so every other kind leaves it null and calls on it
     * go through ?.
     */
    private var appletService: WebApisManager? = null
    /**
     * Service-ready parameters held back because the service was not ready yet. setRunningState(_,
     * true), called from onServiceReady, sends them and clears this field.
     */
    private var pageReadyParams: String? = null

    /**
     * Gets finAppletEventCallback, so progress events raised during loading come back into
     * onFinAppletEvent here.
     */
    val finAppletLoadEntry: IFinAppletLoadEntry by lazy {
        AppletLoader(activity, host, finAppletEventCallback)
    }

    /**
     * Also exposed as repository; isMatchingApp uses it to look up the locally stored applet
     * record.
     */
    val finAppDownloader: AppletDownloader by lazy {
        AppletDownloader(activity.application, finAppConfig, finStoreConfig)
    }
    val finAppletStateManager: AppletStateManager by lazy { DefaultAppletStateManager(host) }
    /**
     * Adapts the loader's event interface: the boolean `non` is passed on as success, so only
     * events raised with it true move the state machine.
     */
    val finAppletEventCallback: EventListener by lazy {
        object :
            EventListener {
            override fun onEvent(
                name: String,
                non: Boolean,
                params: Map<String, Any>?,
            ) {
                onFinAppletEvent(name, success = non, extras = params)
            }
        }
    }

    val finAppletEventManager: AppletEventReporter by lazy { AppletEventReporter() }

    /**
     * Every call to it in this class is wrapped in runOnUiThread.
     */
    val appletUpdateManager: AppletUpdateManager by lazy { AppletUpdateManager(host) }

    /**
     * Looks up the StoreManager instance again on each access instead of caching it.
     */
    private val dbHelper: StoreManager
        get() {
            val application: Application = activity.application
            return StoreManager.getInstance(application)
        }

    /**
     * Evaluates as isOfflineWeb || (apisReady && !isFailed), because && binds tighter. The
     * foreground and background notices return early when this is false, so before initApplet they
     * go out only for offline-web applets.
     */
    private fun isAbnormal(): Boolean {
        return finAppInfo.isOfflineWeb || apisReady && !finAppletStateManager.isFailed
    }

    private fun notifyEnterBackground(): Unit {
        if (!isAbnormal()) {
            return
        }
        // Sends the background notice in hang mode, and sends the audio-interruption start only if
        // no earlier one is still open.
        runIfInitialized(action = {
            sendToServiceJSBridge("onAppEnterBackground", "{\"mode\":\"hang\"}", activePage?.getCurrentViewId(), null)
            if (!audioInterrupted) {
                sendToServiceJSBridge("onAudioInterruptionBegin", "{\"mode\":\"hang\"}", activePage?.getCurrentViewId(), null)
                audioInterrupted = true
            }
        })
    }

    private fun notifyEnterForeground(): Unit {
        if (!isAbnormal()) {
            return
        }

        // Games get an empty JSON object. Other kinds get the current page's path, query and
        // referrer from buildPageParams, serialized with gson, and this is built even if
        // runIfInitialized then skips the send.
        val params = if (finAppInfo.isGame) JSONObject().toString() else gSon.toJson(buildPageParams())
        runIfInitialized(action = {
            sendToServiceJSBridge("onAppEnterForeground", params, activePage?.getCurrentViewId(), null)
            if (audioInterrupted) {
                val onAudioParams = JSONObject().toString()
                sendToServiceJSBridge("onAudioInterruptionEnd", onAudioParams, activePage?.getCurrentViewId(), null)
                audioInterrupted = false
            }
        })
        // Reset on each foreground that passes isAbnormal; release reads it as the open time of
        // the close record.
        finContext.appOpenTime = System.currentTimeMillis()
    }

    /**
     * A switch to weak network is reported at once. A switch away from it is confirmed by reading
     * again after 600 ms, and sent only if the value still differs from the last report.
     */
    private fun checkNetworkChange() {
        var curNetworkStatus = NetworkUtils.isWeakNetwork(this@FinAppletLoader.activity)
        val sendFunc: () -> Unit = {
            if (lastNetworkStatus != curNetworkStatus) {
                val event: String = "onWeakNetworkChange"
                val status = NetworkUtils.buildWeakNetworkParams(curNetworkStatus)
                FLog.d(event, status.toString())
                sendToServiceJSBridge("onWeakNetworkChange", status.toString(), null, null)
                lastNetworkStatus = curNetworkStatus
            }
        }

        // Weak network right now: no delay, report immediately.
        if (curNetworkStatus) {
            sendFunc.invoke()
            return
        }
        // Check once more shortly afterwards before reporting the change
        MainHandler.getHandler().postDelayed({
            // Overwrites the captured var, so sendFunc compares the fresh reading, not the first
            // one.
            curNetworkStatus = NetworkUtils.isWeakNetwork(this@FinAppletLoader.activity)
            sendFunc.invoke()
        }, 600)
    }


    /**
     * Does anything only when the activity is a FinAppHomeActivity, a loading callback is
     * registered, and that callback asks to show custom content for this applet.
     */
    private fun showLoadingContent() {
        val activity: FragmentActivity = this@FinAppletLoader.activity
        if (activity !is FinAppHomeActivity) {
            return
        }
        FinAppProcessClient.appletLoadingCallback?.let { callback ->
            if (callback.shouldShowCustomContent(this@FinAppletLoader.finAppInfo)) {
                // The callback's showCustomContent runs on the UI thread and gets a newly made
                // content handler each time.
                this@FinAppletLoader.activity.runOnUiThread {
                    val activityCopy: FragmentActivity = this@FinAppletLoader.activity
                    val finAppInfoCopy = this@FinAppletLoader.finAppInfo

                    callback.showCustomContent(
                        finAppInfoCopy,
                        activityCopy,
                        FinAppProcessClient.AppletCustomContentHandler()
                    )
                }
            }
        }
    }


    /**
     * For remote applets with privacy type 2, fetches the privacy setting once and caches any
     * returned data; otherwise, when the type is 1, drops a cached setting for this appId.
     */
    private fun checkPrivacySetting() {
        val privacySettingCache = StoreManager.getInstance(this@FinAppletLoader.activity.application).privacySettingStore
        // Local, local-assets and local-interface applets never send the request and go straight
        // to the type-1 cleanup below.
        if (!this@FinAppletLoader.finAppInfo.isLocalApplet && !this@FinAppletLoader.finAppInfo.isLocalAssetsApplet && !this@FinAppletLoader.finAppInfo.isLocalInterfaceApplet) {
            if (this@FinAppletLoader.finAppInfo.privacySettingType == 2 && !this@FinAppletLoader.privacySettingRequestSend) {
                RequestServices.obtainFinRequestService().getAppletPrivacySetting(
                    gSon.toJson(this@FinAppletLoader.finAppInfo.finStoreConfig),
                    this@FinAppletLoader.finAppInfo.appId
                )
                    .enqueue(object : Callback<ApiResponse<PrivacySetting>> {
                        override fun onFailure(call: Call<ApiResponse<PrivacySetting>>, t: Throwable) {
                            FLog.d("RestUtil", "request onFailure:" + t.localizedMessage)
                            FLog.e("FinAppletLoader", "getAppletPrivacySetting fail", t)
                        }

                        override fun onResponse(call: Call<ApiResponse<PrivacySetting>>, response: Response<ApiResponse<PrivacySetting>>) {
                            if (response.isSuccessful) {
                                // A successful answer with null data saves nothing but still logs
                                // success.
                                val body = response.body() as ApiResponse<PrivacySetting>
                                if (body.data != null) {
                                    privacySettingCache.save((body.data as PrivacySetting))
                                }
                                FLog.d("FinAppletLoader", "getAppletPrivacySetting success")
                            } else {
                                FLog.d("RestUtil", "response is not successful:$response")
                                val retApiError: ApiError = ApiError.convert(response)
                                val errorMsg: String = retApiError.errorMsg
                                var tip: String = errorMsg
                                // Falls back to the body error text when the API error message is
                                // blank, so the logged Throwable carries some text.
                                if (errorMsg.isBlank()) {
                                    tip = retApiError.bodyError
                                }
                                FLog.e("FinAppletLoader", "getAppletPrivacySetting fail", Throwable(tip))
                            }
                        }
                    })
                // Marked as sent before any answer arrives, so a second call while the request is
                // in flight does not enqueue another.
                this@FinAppletLoader.privacySettingRequestSend = true
                // Returning here skips the type-1 cleanup, which could not match anyway because
                // the type is 2.
                return
            }
        }

        // With type 1, a setting cached earlier for this appId is removed.
        if (this@FinAppletLoader.finAppInfo.privacySettingType == 1 && privacySettingCache.loadById(this@FinAppletLoader.finAppInfo.appId) != null) {
            privacySettingCache.remove(this@FinAppletLoader.finAppInfo.appId)
        }

    }

    /**
     * Builds the foreground parameters: path, parsed query and referrer, taken from the current
     * page if one exists and otherwise from the start parameters.
     */
    private fun buildPageParams(): MutableMap<String, Any?> {
        val params = mutableMapOf<String, Any?>()
        val appStackModel: PageBase? = host.currentPage()
        val pageCore = appStackModel?.pageCore
        // No page core yet: the values come from the start parameters, and the map stays empty if
        // those are null too.
        if (pageCore == null) {
            val startParams = finAppInfo.startParams
            if (startParams != null) {
                params["path"] = startParams.pageURL
                params["query"] = startParams.launchParams?.let { it.parseQuery() }
                params["referrerInfo"] = startParams.referrerInfo
            }
        } else {
            val pagePath = pageCore.path

            // Example: "pages/a.html?x=1" gives path "pages/a" and query "x=1"; without "?" the
            // query part is the empty string.
            val path = pagePath.substringBefore("?").removeSuffix(".html")
            params["path"] = path
            var query: String? = pagePath.substringAfter("?", "")
            // A blank query becomes null, so the "query" key maps to null instead of the result of
            // parsing an empty string.
            if (query.isNullOrBlank()) {
                query = null
            }
            params["query"] = query?.let { it.parseQuery() }
            // Referrer info is added only when present, unlike the no-page branch, which stores it
            // even when it is null.
            if (finAppInfo.startParams?.let { it.referrerInfo } != null) {
                params["referrerInfo"] = finAppInfo.startParams?.let { it.referrerInfo }
            }
            // The relaunch flag is only ever set on the page branch, and only when the host
            // reports a relaunch.
            if (host.isRelaunch()) {
                params["relaunch"] = true
            }
        }
        return params
    }

    /**
     * Checks the three local kinds first, in this order, then matches appType by string. Any other
     * appType throws IllegalArgumentException. Only local-assets and local applets show the custom
     * loading content before loading.
     */
    override fun onCreate() {
        FLog.d("FinAppletLoader", "onCreate appType=" + finAppInfo.appType)
        when {
            finAppInfo.isLocalAssetsApplet -> {
                val finAppletLoadEntry = finAppletLoadEntry
                FLog.d("FinAppletLoader", "onCreate isLocalAssetsApplet")
                showLoadingContent()
                finAppletLoadEntry.loadLocalAssetsApplet()
            }
            finAppInfo.isLocalApplet -> {
                val finAppletLoadEntry = finAppletLoadEntry
                FLog.d("FinAppletLoader", "onCreate isLocalApplet")
                showLoadingContent()
                finAppletLoadEntry.loadLocalApplet()
            }
            finAppInfo.isLocalInterfaceApplet -> {
                finAppletLoadEntry.loadLocalInterfaceApplet()
            }

            finAppInfo.appType == "remoteDebug" -> finAppletLoadEntry.loadRemoteDebugApplet()
            finAppInfo.appType == "review" -> finAppletLoadEntry.loadReviewApplet()
            finAppInfo.appType == "development" -> finAppletLoadEntry.loadDevelopmentApplet()
            finAppInfo.appType == "trial" -> finAppletLoadEntry.loadTrialApplet()
            finAppInfo.appType == "release" -> finAppletLoadEntry.loadReleaseApplet()
            finAppInfo.appType == "temporary" -> finAppletLoadEntry.loadTemporaryApplet()
            else -> throw IllegalArgumentException("Unknown appType=" + finAppInfo.appType)
        }
    }

    override fun onLaunchCalled() {
        FLog.d("FinAppletLoader", "onLaunchCalled()")
        // Forwarded to the update manager on the UI thread, since callers may be on another
        // thread.
        activity.runOnUiThread {
            appletUpdateManager.onLaunchCalled()
        }
    }

    /**
     * Records the applet close with the current time as both the start and end timestamps. The
     * open time is the one set by the last foreground, and the page path is normalized by
     * normalizeUrl.
     */
    override fun release() {
        val startTimestamp: Long = System.currentTimeMillis()
        val pagePath: String = normalizeUrl(this@FinAppletLoader.host.getPageEventInfo().pagePath)
        eventRecorder.recordAppletClose(
            this@FinAppletLoader.finAppInfo.appId.nullToEmpty(),
            this@FinAppletLoader.finAppInfo.appVersion.nullToEmpty(),
            this@FinAppletLoader.finAppInfo.sequence,
            this@FinAppletLoader.finAppInfo.isGrayVersion,
            this@FinAppletLoader.finAppInfo.frameworkVersion.nullToEmpty(),
            this@FinAppletLoader.finAppInfo.groupId.nullToEmpty(),
            this@FinAppletLoader.finStoreConfig.apiServer,
            startTimestamp, this@FinAppletLoader.finContext.appOpenTime, startTimestamp,
            pagePath, this@FinAppletLoader.finAppInfo.from
        )
    }

    /**
     * Stops remote debugging for that type, destroys the API managers and page stack only if
     * launch was called, and always clears the state manager's timeout.
     */
    override fun onDestroy() {
        if (finAppInfo.appType == "remoteDebug") {
            RemoteDebugManager.stop()
        }
        runIfInitialized(action = {
            apisManager.onDestroy()
            appletService?.onDestroy()
            activePage?.onDestroy()
        })
        finAppletStateManager.clearTimeout()
    }

    /**
     * Marks that the launch page was already requested, so the later onServiceReady does not
     * request it again.
     */
    override fun onServiceStart() {
        FLog.d("FinAppletLoader", "onServiceStart()")
        recordRelease = true
        showLaunchPage()
    }

    override fun onServiceReady() {
        FLog.d("FinAppletLoader", "onServiceReady()")

        // Covers the case where onServiceReady comes without an earlier onServiceStart.
        if (!recordRelease) {
            showLaunchPage()
        }
        // Passing true makes setRunningState send any parameters held back while the service was
        // not ready.
        setRunningState(pageReadyParams, true)
    }

    override fun onResume() {
        // In the failure state, resume is not passed to the API managers.
        if (finAppletStateManager.currentState !is FailureState) {
            runIfInitialized(action = {
                                apisManager.onResume()
                appletService?.onResume()
            })
        }
    }

    override fun onRestart() {
        // Restarts through the host with all three arguments null.
        host.restartApplet(null, null, null)
    }

    override fun onStop() {
        notifyEnterBackground()
    }

    override fun onStart() {
        // Posted, so the failure-state check and the foreground notice run after the current
        // main-thread message.
        MainHandler.getHandler().post {
            if (finAppletStateManager.currentState !is FailureState) {
                notifyEnterForeground()
            }
        }
    }

    override fun onPause() {
        // Before launch is called, pause is dropped; there is no later replay of it.
        runIfInitialized(action = {
            apisManager.onPause()
            appletService?.onPause()
        })
    }

    override fun onNewIntent(intent: Intent) {
        runIfInitialized(action = {
            apisManager.onNewIntent(intent)
            appletService?.onNewIntent(intent)
        })
    }

    /**
     * Counts a use of a release applet stored in the database. Example: numberUsed 4 becomes 5 and
     * timeLastUsed is set to now. Other types, and null or blank appIds, are ignored, and so is an
     * appId with no stored release record.
     */
    fun recordAppletUsage() {
        if (finAppInfo.appType != "release") {
            return
        }
        val appId: String? = finAppInfo.appId
        if (appId == null) return
        if (!appId.isBlank()) {
            val appletStore: AppletCache = dbHelper.appletStore
            val app: FinApplet? = dbHelper.appletStore.loadByType(appId, FinAppletType.RELEASE)
            if (app != null) {
                app.numberUsed = app.numberUsed + 1
                app.timeLastUsed = System.currentTimeMillis()
                appletStore.updateLastUsed(app)
                // Also writes a usage entry tied to the configured userId.
                dbHelper.usedAppletStore.recordUsage(app, finAppConfig.userId)
            }
        }
    }

    /**
     * Sends an event to the JS side. There are two gates: apisReady (or offline web), then
     * launchCalled inside runIfInitialized, and each gate has its own warning log. After sending,
     * page events and DOMContentLoaded also update page and launch state here.
     */
    override fun sendToServiceJSBridge(event: String?, params: String?, viewId: Int?, valueCallback: ValueCallback<String>?) {
        if (apisReady || finAppInfo.isOfflineWeb) {

            runIfInitialized(action = {
                FLog.d("FinAppletLoader",  "sendToServiceJSBridge event:" + event + " params:" + params + " viewId:" + viewId.toString())
                if (finAppInfo.isOfflineWeb) {
                    // The cast means offline-web delivery requires the host to be an AppHost;
                    // nothing is sent if the manager, layout or web view is missing.
                    val offlineWebManager: OfflineWebManager? = (host as AppHost).getOfflineWebManager()
                    offlineWebManager?.webLayout?.webView?.let {
                        it.sendToWebJSBridge(event, params, viewId, valueCallback)
                    }
                } else if (finAppInfo.isGame) {
                    // Games route through GameManager on the home activity, and the viewId is
                    // replaced by 0.
                    val finAppHomeActivity = this@FinAppletLoader.activity as FinAppHomeActivity
                    GameManager.get(finAppHomeActivity).sendToServiceJSBridge(
                        event.nullToEmpty(),
                        params.nullToEmpty(),
                        0,
                        valueCallback
                    )
                } else {
                    // Null event or params become empty strings, and the viewId is passed on,
                    // possibly null.
                    appService.sendToServiceJSBridge(event.nullToEmpty(), params.nullToEmpty(), viewId, valueCallback)
                }
                when (event) {
                    "custom_event_PAGE_EVENT" -> {
                        if (!params.isNullOrBlank()) {
                            // JSONObject throws JSONException when params is not a JSON object; a
                            // missing "data" object yields a null eventName and no match.
                            val eventName: String? =
                                JSONObject(params).optJSONObject("data")?.optString("eventName")
                            // Only a page event named "__DOMReady" with a known viewId marks that
                            // page's web view and page core as DOM-ready.
                            if ("__DOMReady" == eventName && viewId != null) {
                                val pageWebView: PageStack? = activePage
                                val pageCore = pageWebView?.getPageCore(viewId)
                                if (pageCore != null) {
                                    pageCore.pageWebView.setDomReady()
                                    pageCore.setDomReady()
                                    // After 200 ms, preloads a web view for the next page when
                                    // this page's preload rule has network "static", then tells
                                    // the host the page is loaded.
                                    MainHandler.getHandler().postDelayed({
                                        val path = pageCore.path
                                        if (appConfig.getPreloadRuleItem(path)?.network == "static") {
                                            finContext.webViewManager.preload(finAppInfo, "static")
                                        }
                                        host.onPageLoaded(path)
                                    }, 200L)
                                }
                            }
                        }
                    }

                    "DOMContentLoaded" -> {
                        FLog.d("FinAppletLoader", "DOMContentLoaded")
                        // Detects a cold-start finish only until the launch duration has been
                        // recorded, and only for a viewId that maps to a page.
                        if (!finContext.isAppLaunchDurationRecorded && viewId != null) {
                            val pageWebView: PageStack? = activePage
                            val pageCore = pageWebView?.getPage(viewId)
                            if (pageCore != null) {
                                val startParams = finContext.startParams
                                var firstPage: String
                                // The first page is the start parameters' page URL, or the root
                                // path when there are no start parameters or the URL is blank.
                                if (startParams == null) {
                                    firstPage = appConfig.getRootPath()
                                } else {
                                    firstPage = startParams.pageURL.nullToEmpty()
                                    if (firstPage.isBlank()) {
                                        firstPage = appConfig.getRootPath()
                                    }
                                }
                                // Example: "/pages/index/index" becomes "pages/index/index", so it
                                // can match the page's currentPath, which may lack the leading
                                // slash.
                                if (firstPage.startsWith("/")) {
                                    firstPage = firstPage.substring(1)
                                }
                                val currentPath: String = pageCore.currentPath
                                // A substring test, so a currentPath of "pages/index/index.html"
                                // matches; startSuccess gets "cold_start" with that path and the
                                // web view id.
                                if (currentPath.contains(firstPage)) {
                                    finAppletStateManager.startSuccess("cold_start", currentPath, pageCore.webViewId)
                                }
                            }
                        }
                    }
                }
            }, orElse = SendToServiceNotInitAction(event, params, viewId))
        } else {
            // Reached when neither apisReady nor offline web holds; the event is dropped, not
            // queued.
            FLog.w(
                "FinAppletLoader",
                "sendToServiceJSBridge, service not initialized, return event:" + event + " params:" + params + " viewId:" + viewId
            )
        }
    }

    override fun dispatchToWebViews(event: String?, params: String?, filterWebViewIds: IntArray?, valueCallback: ValueCallback<String>?) {
        // Null event and params become empty strings, and nothing happens when there is no page
        // stack.
        activePage?.dispatchToWebViews(event.nullToEmpty(), params.nullToEmpty(), filterWebViewIds)
    }

    override fun notifyWebViews(event: String?, params: String?, filterWebViewIds: IntArray?, valueCallback: ValueCallback<String>?) {
        activePage?.notifyWebViews(event.nullToEmpty(), params.nullToEmpty(), filterWebViewIds)
    }

    /**
     * Decides whether a new launch request can reuse this loader. It is only tried when the
     * running applet is offline web, stopped or failed, and a match relaunches the host with the
     * requested info. Note that the parameter finAppInfo shadows the property; appInfo is the
     * running one.
     */
    override fun isMatchingApp(finAppInfo: FinAppInfo): Boolean {
        val appInfo = host.finAppInfo
        if (appInfo.isOfflineWeb || finAppletStateManager.isStopped || finAppletStateManager.isFailed) {
            // On a match, the host relaunches with the requested info rather than the running one.
            fun loadCheck() {
                host.onReLaunch(finAppInfo)
            }

            // Local and local-assets applets match on version and type only, and this branch does
            // not set initialized.
            if (finAppInfo.isLocalAssetsApplet || finAppInfo.isLocalApplet) {
                if (finAppInfo.appVersion == appInfo.appVersion && finAppInfo.appType == appInfo.appType) {
                    loadCheck()
                    return true
                }
                return false
            }
            val appType = finAppInfo.appType
            if (appType != appInfo.appType) {
                return false
            }
            if (!finAppInfo.isLocalInterfaceApplet) {
                // Temporary, remote-debug and review applets must also have the same sequence.
                if (finAppInfo.appType == FinAppletType.TEMPORARY.value ||
                    finAppInfo.appType == FinAppletType.REMOTE_DEBUG.value ||
                    finAppInfo.appType == FinAppletType.REVIEW.value
                ) {
                    if (finAppInfo.sequence != appInfo.sequence) {
                        return false
                    }
                }
                // Trial and development applets must also have the same codeId; local-interface
                // applets skip both checks.
                if (finAppInfo.appType == FinAppletType.TRIAL.value ||
                    finAppInfo.appType == FinAppletType.DEVELOPMENT.value
                ) {
                    if (finAppInfo.codeId != appInfo.codeId) {
                        return false
                    }
                }
            }
            // If a stored applet record exists and its version, type or file MD5 differs from the
            // running info, there is no match; with no record, the match stands.
            val app = finAppDownloader.findLocalApplet(appInfo.appId, appType)
            if (
                app != null &&
                ((appInfo.appVersion != app.version) ||
                        (appInfo.appType != app.appletType) ||
                        (appInfo.md5 != app.fileMd5))
            ) {
                return false
            }
            loadCheck()
            // Only this path marks the loader initialized.
            initialized = true
            return true
        }
        return false
    }

    fun onAppletReady(finApplet: FinApplet) {
        // startApplet touches views and lifecycle state, so it is moved to the UI thread.
        activity.runOnUiThread {
            startApplet(finApplet)
        }
    }

    /**
     * Sets the referrer info to {appId, extraData}, with extraData parsed by gson as a JSON
     * object, creating start parameters if there are none yet.
     */
    override fun recordString(appId: String, extraData: String) {
        val originAppId = finAppInfo.fromAppId
        val referrerInfo = JsonObject().apply {
            addProperty("appId", appId)
            add("extraData", gSon.fromJson(extraData ?: "{}", JsonObject::class.java))
        }
        if (finAppInfo.startParams != null) {
            finAppInfo.startParams?.referrerInfo = referrerInfo
        } else {
            finAppInfo.startParams = FinAppInfo.StartParams(null, null, null, referrerInfo)
        }
        // Writes back the fromAppId value read at entry, after the start parameters have been
        // changed.
        finAppInfo.fromAppId = originAppId
    }

    /**
     * Starts the applet once. It returns if launch was already called or the activity is going
     * away, and otherwise runs start either now or on the first idle moment of the main queue.
     */
    private fun startApplet(finApplet: FinApplet? = null) {
        if (launchCalled || activity.isFinishingOrDestroyed()) {
            return
        }
        fun start() {
            // Checked again because start may run later from the idle handler, after another start
            // or after the activity finished.
            if (launchCalled || activity.isFinishingOrDestroyed()) {
                return
            }
            initApplet(finApplet)
            // Replays onStart and onResume: if they came before launch, the foreground notice and
            // resume calls were skipped by the apisReady and launchCalled gates.
            if (host.lifecycleRegistry.currentState.isAtLeast(Lifecycle.State.STARTED)) {
                onStart()
            }
            if (host.lifecycleRegistry.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
                onResume()
            }
        }
        // On older systems using the TBS web view, wait until the main thread is idle before starting
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O &&
            !J2V8Support.isJ2V8Enabled(activity, finContext.packageManager.hasPackages()) &&
            TbsChecker.canUseTbsWithX5(activity, finAppConfig.isDisableTbs, finAppInfo.isDisableTbs)
        ) {
            // Returning false removes the idle handler after this one run; a finishing or
            // destroyed activity skips start.
            Looper.myQueue().addIdleHandler {
                if (!activity.isFinishing && !activity.isDestroyed) {
                    start()
                }
                false
            }
        } else {
            start()
        }
    }

    /**
     * Builds the runtime in a fixed order: API managers first, then the service view, domain
     * checks, package sync and layout, and finally API attachment chosen by applet kind.
     */
    private fun initApplet(finApplet: FinApplet?) {
        FLog.d("FinAppletLoader", "onCreate")
        // Set first, so the guards in startApplet block re-entry and runIfInitialized actions pass
        // from here on.
        launchCalled = true
        host.onAppletLoadStart()
        apisManager = AppletApi2(host, this, finStoreConfig)
        apisManager.onCreate()
        if (finAppInfo.isApplet || finAppInfo.isComponent) {
            appletService = WebApisManager(host, this, finStoreConfig)
            appletService?.onCreate()
        }
        if (finAppInfo.isGame) {
            val finAppHomeActivity = this@FinAppletLoader.activity as FinAppHomeActivity
            GameManager.get(finAppHomeActivity).initialize()
        }
        if (!finAppInfo.isOfflineWeb) {
            appService = AppServiceView(host)
            if (!finAppInfo.isGame) {
                // Games are left not ready here; apisReady is set for them only after
                // bindGameService below.
                apisReady = true
            }
        }
        finContext.setDomainCrts()
        // The domain lists come with the store's answer kept in the info; a temporary (preview)
        // applet's calls go unchecked.
        finContext.domainChecker = DomainChecker(host, parseFinStoreApp(finAppInfo.info)?.customData?.appRuntimeDomain, finAppInfo.appType == "temporary")

        // Sync is started before the tab bar and page layout are built; its results arrive through
        // callbacks.
        syncApplet(finApplet)
        if (host is AppHost) {
            host.initTabBar()
        }
        host.initPageLayout()
        if (finAppInfo.isOfflineWeb) {
            if (host is AppHost) {
                host.initOfflineWeb(apisManager)
            }
        } else if (finAppInfo.isGame) {
            if (host is AppHost) {
                host.bindGameService(appService, apisManager)
                // Only an AppHost binds the game service, so a game on another host type never
                // gets apisReady.
                apisReady = true
            }
        } else {
            // Kinds that are not offline web and not games attach the applet service, the API
            // manager and the service view together; the !! assumes the applet service was created
            // above.
            host.attachApis(appletService!!, apisManager, appService)
        }
        host.onAppletLoadFinish()
    }

    /**
     * Syncs the applet with AppSyncManager, then uses the result to prepare packages, refresh
     * offline-web content and start the launch state, or to enter failure.
     */
    private fun syncApplet(finApplet: FinApplet?) {
        FLog.d("FinAppletLoader", "sync app")
        // Does something only when an applet record was passed and packages exist. It applies any
        // custom avatar and title to the record, saves it as last used and counts a release use.
        fun onSyncDone() {
            if (activity.isFinishingOrDestroyed()) return
            if (finApplet != null && finContext.packageManager.hasPackages()) {
                if (finAppInfo.customAppAvatar.hasText()) {
                    finApplet.icon = finAppInfo.customAppAvatar
                }
                if (finAppInfo.customAppTitle.hasText()) {
                    finApplet.name = finAppInfo.customAppTitle
                }
                dbHelper.appletStore.updateLastUsed(finApplet)
                recordAppletUsage()
            }
        }

        // Starts the launch state unless the loading callback shows custom content, in which case
        // the launch state is left for that content to handle.
        fun onSyncFallback() {
            val callback = FinAppProcessClient.appletLoadingCallback
            if (callback?.shouldShowCustomContent(finAppInfo) == true) {
                return
            }
            finAppletStateManager.startLaunch()
        }

        AppSyncManager().syncApplet(host, object : FinSimpleCallback<Any>() {

            override fun onError(errorCode: Int, errorMessage: String?) {
                // Any sync error enters failure, with the message defaulted when it is empty.
                finAppletStateManager.enterFailure(
                    Error(
                        errorCode, "", errorMessage.defaultIfEmpty()
                    ), false
                )
            }

            override fun onProgress(progress: Int, text: String?) {
                FLog.d("FinAppletLoader", "syncApp onProgress")

                // Only progress 103 and 104 are turned into events; for 104 the text is parsed
                // with toLong, which throws if it is not a whole number.
                when (progress) {
                    103 ->
                        onFinAppletEvent("unzip_applet_start", success = true)
                    104 ->
                        onFinAppletEvent(
                            "unzip_applet_done",
                            success = true,
                            extras = mapOf("packageSize" to text?.toLong())
                        )
                }
            }

            override fun onSuccess(p0: Any) {
                val packageSyncExist = finContext.packageManager.hasPackages()
                // Offline-web applets never reach the framework check below: they refresh the
                // offline web and return.
                if (finAppInfo.isOfflineWeb) {
                    if (packageSyncExist) {
                        // Fetches the first listed package; the refresh runs on the UI thread,
                        // while onSyncDone runs right away in the callback without waiting for it.
                        finContext.packageManager.getPackage(
                            finAppInfo.packages!!.get(0),
                            object : FinSimpleCallback<Package>() {
                                override fun onSuccess(result: Package) {
                                    activity.runOnUiThread {
                                        if (activity.isFinishingOrDestroyed()) return@runOnUiThread
                                        (host as AppHost).refreshOfflineWeb()
                                    }
                                    onSyncDone()
                                }

                                override fun onError(errorCode: Int, errorMessage: String?) {
                                    if (activity.isFinishingOrDestroyed()) return
                                    finAppletStateManager.enterFailure(
                                        Error(
                                            errorCode, "", errorMessage.nullToEmpty()
                                        ), false
                                    )
                                }
                            })
                    } else {
                        (host as AppHost).refreshOfflineWeb()
                        // With no packages, usage is counted here directly, since onSyncDone would
                        // not count it.
                        recordAppletUsage()
                    }
                    return
                }
                // A missing framework directory for this store and framework version ends in
                // failure code 13009.
                if (StorageUtil.getFrameworkDir(activity, finStoreConfig.storeName, frameworkVersion).exists()) {
                    if (finAppInfo.isGame) {
                        // Games wait for initPackages to succeed before onSyncFallback starts the
                        // launch.
                        finContext.packageManager
                            .initPackages(object : FinSimpleCallback<List<Package>>() {
                                override fun onSuccess(result: List<Package>) {
                                    onSyncDone()
                                    onSyncFallback()
                                }

                                override fun onError(errorCode: Int, errorMessage: String?) {
                                    finAppletStateManager.enterFailure(
                                        Error(
                                            errorCode, "", errorMessage ?: activity.getString(R.string.fin_applet_unzip_failed).replaceAppletName(finAppConfig.appletText)
                                        ), false
                                    )
                                }
                            })
                    } else {
                        // For other kinds, onSyncFallback runs right away without waiting for
                        // initPackages, and an initPackages error is not handled here.
                        if (packageSyncExist) {
                            finContext.packageManager
                                .initPackages(object : FinSimpleCallback<List<Package>>() {
                                    override fun onSuccess(result: List<Package>) {
                                        onSyncDone()
                                    }
                                })
                        }
                        onSyncFallback()
                        if (!packageSyncExist) {
                            recordAppletUsage()
                        }
                    }
                } else {
                    finAppletStateManager.enterFailure(
                        Error(
                            13009,
                            "",
                            activity.getString(R.string.fin_applet_framework_load_failed)
                        ), false
                    )
                }
            }
        })
    }

    /**
     * Reports and traces a load event. When isSync is false, it posts itself back to the main
     * handler with isSync true, so the reporting, tracing and state changes run on the main
     * thread.
     */
    override fun onFinAppletEvent(key: String, pageId: String?, timestamp: Long, success: Boolean, extras: Map<String, Any?>?, needReport: Boolean, isSync: Boolean) {
        if (!isSync) {
            MainHandler.getHandler().post { onFinAppletEvent(key, pageId, timestamp, success, extras, needReport, true) }
            return
        }
        // needReport false skips reporting; the event is still traced and may still move the
        // state.
        if (!needReport) {
            // not reported, only traced
        } else if (pageId == null) {
            // Without a pageId the event is reported for the applet; with one it is reported for
            // that package.
            finAppletEventManager.reportEvent(finAppInfo.appId, key, timestamp)
        } else {
            finAppletEventManager.reportEventForPackage(
                finAppInfo.appId,
                pageId,
                key,
                timestamp
            )
        }
        val performanceManager: IAppletPerformanceManager = finContext.performanceManager
        // "packageSize" must be a Long or absent, or the cast throws. Download and unzip events
        // for sub-packages share the "downloadPackage" and "unzipApp" trace names with the main
        // package, and pageId is used as both path and appId.
        val pagesCount = extras?.get("packageSize") as Long?
        when (key) {
            "launch_applet_start" -> performanceManager.traceEventStart(Performance("inner", "processLaunch", timestamp = timestamp))
            "launch_applet_done" -> performanceManager.traceEventEnd(Performance("inner", "processLaunch", timestamp = timestamp))

            "get_applet_info_start" -> performanceManager.traceEventStart(Performance("navigation", "appInfo", timestamp = timestamp))
            "get_applet_info_done" -> performanceManager.traceEventEnd(Performance("navigation", "appInfo", timestamp = timestamp))

            "get_framework_info_start" -> performanceManager.traceEventStart(Performance("navigation", "frameworkInfo", timestamp = timestamp))
            "get_framework_info_done" -> performanceManager.traceEventEnd(Performance("navigation", "frameworkInfo", timestamp = timestamp))

            "download_framework_start" -> performanceManager.traceEventStart(Performance("loadPackage", "downloadFramework", timestamp = timestamp))
            "download_framework_done" -> performanceManager.traceEventEnd(Performance("loadPackage", "downloadFramework", timestamp = timestamp, size = pagesCount))

            "download_applet_start" -> performanceManager.traceEventStart(Performance("loadPackage", "downloadPackage", timestamp = timestamp, path = pageId, appId = pageId))
            "download_applet_done" -> performanceManager.traceEventEnd(Performance("loadPackage", "downloadPackage", timestamp = timestamp, path = pageId, appId = pageId, size = pagesCount))

            "download_sub_package_start" -> performanceManager.traceEventStart(Performance("loadPackage", "downloadPackage", timestamp = timestamp, path = pageId, appId = pageId))
            "download_sub_package_done" -> performanceManager.traceEventEnd(Performance("loadPackage", "downloadPackage", timestamp = timestamp, path = pageId, appId = pageId, size = pagesCount))

            "unzip_applet_start" -> performanceManager.traceEventStart(Performance("loadPackage", "unzipApp", timestamp = timestamp, path = pageId, appId = pageId))
            "unzip_applet_done" -> performanceManager.traceEventEnd(Performance("loadPackage", "unzipApp", timestamp = timestamp, path = pageId, appId = pageId, size = pagesCount))

            "unzip_framework_start" -> performanceManager.traceEventStart(Performance("loadPackage", "unzipFramework", timestamp = timestamp))
            "unzip_framework_done" -> performanceManager.traceEventEnd(Performance("loadPackage", "unzipFramework", timestamp = timestamp, size = pagesCount))

            "unzip_sub_package_start" -> performanceManager.traceEventStart(Performance("loadPackage", "unzipApp", timestamp = timestamp, path = pageId, appId = pageId))
            "unzip_sub_package_done" -> performanceManager.traceEventEnd(Performance("loadPackage", "unzipApp", timestamp = timestamp, path = pageId, appId = pageId, size = pagesCount))
            else -> Unit
        }

        // Only events raised with success = true move the state machine. Other events are only reported
        // and traced.
        if (success) {
            finAppletStateManager.transitionState(key)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?, iCallback: ICallback?) {
        // Results that arrive before launch is called are dropped.
        runIfInitialized(action = {
            apisManager.onActivityResult(requestCode, resultCode, data)
            appletService?.onActivityResult(requestCode, resultCode, data)
            activePage?.onActivityResult(requestCode, resultCode, data)
        })
    }

    /**
     * Runs action with this loader as receiver when launchCalled is true; otherwise it runs
     * orElse, if one is given. The initialized flag plays no part here.
     */
    override fun runIfInitialized(
        action: AppletController.() -> Unit,
        orElse: (() -> Unit)?
    ) {
        if (launchCalled) {
            action(this@FinAppletLoader)
        } else {
            orElse?.invoke()
        }
    }

    /**
     * With true, sends any held service-ready parameters and clears them. With false, sends
     * initializeParams (or "{}") now if the service is ready, or holds them until onServiceReady.
     */
    override fun setRunningState(initializeParams: String?, isInitialized: Boolean) {
        if (isInitialized) {
            pageReadyParams?.let {
                sendToServiceJSBridge("onServiceReadyDone", it, 0, null)
                pageReadyParams = null
            }
        } else {
            // appService is read directly, so the false path needs initApplet to have assigned it
            // first.
            if (appService.serviceReady) {
                sendToServiceJSBridge("onServiceReadyDone", initializeParams ?: "{}", 0, null)
            } else {
                // Sent once the service reports it is ready
                pageReadyParams = initializeParams ?: "{}"
            }
        }
    }

    /**
     * Runs the weak-network check, then sends onNetworkStatusChange with isConnected and
     * networkType to the current view.
     */
    override fun onNetworkChanged(networkOk: Boolean, networkType: String) {
        checkNetworkChange()
        val networkChangeCallbackParams = JsonObject()
        networkChangeCallbackParams.addProperty("isConnected", networkOk)
        networkChangeCallbackParams.addProperty("networkType", networkType)
        sendToServiceJSBridge("onNetworkStatusChange", networkChangeCallbackParams.toString(), activePage?.getCurrentViewId(), null)
    }

    /**
     * Runs the privacy-setting check before passing the info result to the update manager on the
     * UI thread.
     */
    fun updateNavigation2(b: Boolean, c: Boolean) {
        checkPrivacySetting()
        activity.runOnUiThread {
            appletUpdateManager.onGetAppletInfoResult(b, c)
        }
    }

    /**
     * Starts with no applet record, so in this path onSyncDone skips the avatar, title and usage
     * updates.
     */
    fun onAppletPrepared(b: Boolean) {
        activity.runOnUiThread {
            appletUpdateManager.onAppletLoaded(b, true)
            startApplet()
        }
    }

    /**
     * Enters failure only when no applet was downloaded; in every case it tells the update manager
     * on the UI thread that loading did not succeed.
     */
    override fun notifyFailure(hasDownloadedApplet: Boolean, errorCode: Int, errorTitle: String, errorMessage: String) {
        if (!hasDownloadedApplet) {
            finAppletStateManager.enterFailure(
                Error(
                    errorCode,
                    errorTitle,
                    if (errorMessage.isBlank()) {
                        // A blank message is replaced by the download-failed string resource.
                        activity.getString(R.string.fin_applet_service_exception_download_failed)
                    } else errorMessage
                ), false
            )
        }
        activity.runOnUiThread {
            appletUpdateManager.onAppletLoaded(hasDownloadedApplet, false)
        }
    }

    override fun notifyError(hasDownloadedApplet: Boolean, errorCode: Int, errorTitle: String, errorMessage: String) {
        FLog.d(
            "FinAppletLoader",
            "onGetAppletInfoFailure errorCode=$errorCode title=$errorTitle message=$errorMessage hasDownloadedApplet=$hasDownloadedApplet"
        )
        // Unlike notifyFailure, this always enters failure and passes hasDownloadedApplet on to
        // the state manager.
        finAppletStateManager.enterFailure(Error(errorCode, errorTitle, errorMessage), hasDownloadedApplet)
        activity.runOnUiThread {
            appletUpdateManager.onGetAppletInfoResult(hasDownloadedApplet, false)
        }
    }

    override fun publishEvent(event: String, params: String, iCallback: ICallback) {
        // Forwards to the host with false as the third argument.
        host.publishEvent(event, params, false, iCallback)
    }

    /**
     * For offline web, a URL with the fixed offline-web prefix keeps only the part from "src/" on:
     * "x/src/a" gives "src/a", while a URL without "src/" gives the empty string. Other kinds drop
     * the html suffix and the query.
     */
    private fun normalizeUrl(url: String?): String {
        var result = url ?: ""
        if (finAppInfo.isOfflineWeb) {
            if (url.hasText() && url != null && url.startsWith("https://offlineweb.example")) {
                val srcIndex = url.substringBefore("src/")
                result = url.substringAfter(srcIndex)
            }
        } else {
            result = result.removeHtmlSuffix()
            result = result.getPathWithoutQuery()
        }
        return result
    }

    private fun showLaunchPage() {
        // Starts the page-load state with false.
        finAppletStateManager.startPageLoad(false)
    }

    /**
     * The orElse action for sendToServiceJSBridge: it logs the dropped event when launch has not
     * been called.
     */
    private class SendToServiceNotInitAction(val event: String?, val params: String?, val viewId: Int?) : Function0<Unit> {
        override fun invoke() {
            FLog.w(
                "FinAppletLoader",
                "sendToServiceJSBridge not initialized event:" + event + " params:" + params + " viewId:" + viewId.toString()
            )
        }
    }


    // ---- AppletController members the states, loaders and hosts call ----

    override val service: AppServiceView?
        get() = if (this::appService.isInitialized) appService else null

    /**
     * The same lazily created downloader as finAppDownloader.
     */
    override val repository: AppletDownloader
        get() = finAppDownloader

    override val presenter: AppletStateManager
        get() = finAppletStateManager

    override fun getApi(): AppletApi2 = apisManager

    private var currentApplet: FinApplet? = null

    override fun updateApplet(applet: FinApplet?) {
        currentApplet = applet
    }

    /**
     * Reports apisReady, which is not the same as launchCalled or initialized.
     */
    override fun isReady(): Boolean = apisReady

    /**
     * Only logs; no state changes.
     */
    override fun runningState(state: String, running: Boolean) {
        FLog.d("FinAppletLoader", "runningState $state $running")
    }

    override fun setStatus(success: Boolean, status: String) {
        FLog.d("FinAppletLoader", "status $success $status")
    }

    /** Shows or hides the loading page over the applet. */
    override fun setVisible(v: Boolean) {
        // Does nothing when the host has no loading page; the visibility change runs on the UI
        // thread.
        val page = host.loadingPage ?: return
        activity.runOnUiThread {
            page.visibility = if (v) android.view.View.VISIBLE else android.view.View.GONE
        }
    }

    /** Hides (true) or shows (false) the title bar and the capsule. */
    override fun updateNavigation(hideNavigation: Boolean, hideCapsule: Boolean) {
        activity.runOnUiThread {
            // Title bar and capsule are set separately, and the capsule only exists on an AppHost.
            host.titleBarView?.getView()?.visibility = if (hideNavigation) android.view.View.GONE else android.view.View.VISIBLE
            (host as? AppHost)?.capsuleView?.visibility = if (hideCapsule) android.view.View.GONE else android.view.View.VISIBLE
        }
    }

    /**
     * True after any error method or onLaunchFinished.
     */
    override fun hasFinished(): Boolean = finished

    override fun isInitialized(): Boolean = initialized

    override fun setInitialized(isInitialized: Boolean) {
        initialized = isInitialized
    }

    /**
     * Compares only id and type; version, sequence and codeId are not checked, unlike
     * isMatchingApp.
     */
    override fun isCurrentApp(appInfo: FinAppInfo): Boolean =
        appInfo.appId == finAppInfo.appId && appInfo.appType == finAppInfo.appType

    /**
     * Loaded means launch was called and the host has a current page.
     */
    override fun isLoaded(): Boolean = launchCalled && host.currentPage() != null

    override fun showLoading(useSplash: Boolean, useDialog: Boolean) {
        // Shows the loading layout and hides the failure layout, whatever flags are passed.
        val page = host.loadingPage ?: return
        activity.runOnUiThread {
            page.visibility = android.view.View.VISIBLE
            page.loadingLayout.visibility = android.view.View.VISIBLE
            page.failureLayout.visibility = android.view.View.GONE
        }
    }

    /** The loading page stays until the first page is shown; only a loading dialog would go now. */
    override fun hideLoading(useDialog: Boolean) {
        FLog.d("FinAppletLoader", "hideLoading dialog=$useDialog")
    }

    /**
     * Passes errorMsg as the failure title and errorStack as the message; a blank errorStack
     * becomes the download-failed text.
     */
    override fun showError(useDialog: Boolean, errorCode: Int, errorMsg: String, errorStack: String) {
        finished = true
        notifyFailure(false, errorCode, errorMsg, errorStack)
    }

    /**
     * Behaves the same as showError.
     */
    override fun showErrorPanel(useDialog: Boolean, errorCode: Int, errorMsg: String, errorStack: String) {
        finished = true
        notifyFailure(false, errorCode, errorMsg, errorStack)
    }

    /**
     * Enters failure directly, passing useDialog as the state manager's second argument, and does
     * not notify the update manager.
     */
    override fun showErrorAlert(useDialog: Boolean, errorCode: Int, errorMsg: String, errorStack: String) {
        finished = true
        finAppletStateManager.enterFailure(Error(errorCode, errorMsg, errorStack), useDialog)
    }

    override fun onAppletLoaded(finApplet: FinApplet) {
        // Keeps the record, then starts the applet with it on the UI thread.
        currentApplet = finApplet
        onAppletReady(finApplet)
    }

    override fun onAppletOpened(success: Boolean, updating: Boolean) {
        // Only updating is passed on, as the loaded flag for the update manager before
        // startApplet.
        onAppletPrepared(updating)
    }

    override fun onLaunchFinished(success: Boolean) {
        finished = true
        // Passes success on and false as the second flag, and runs the privacy-setting check
        // first.
        updateNavigation2(success, false)
    }

    override fun onLaunchError(useDialog: Boolean, errorCode: Int, errorMsg: String, errorStack: String) {
        // useDialog is passed to notifyError as hasDownloadedApplet.
        notifyError(useDialog, errorCode, errorMsg, errorStack)
    }

    override fun setPendingStart(pending: Boolean, params: FinAppInfo.StartParams?) {
        pendingStart = pending
        // Example: pending with null params keeps the current start parameters; not pending clears
        // them whatever params are passed.
        pendingStartParams = if (pending) params ?: finAppInfo.startParams else null
    }

    override fun hasPendingStart(): Boolean = pendingStart

    override fun getPendingStartParams(): FinAppInfo.StartParams? = pendingStartParams
}
