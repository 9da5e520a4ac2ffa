/*
 * Holds the per-applet runtime state for one host. It exposes the host's configuration, manages
 * the package, WebView, performance and domain-check helpers, and measures how long the applet
 * takes to launch. The expected order is construction, then init() to start cold-launch timing and
 * build the package manager, then setup() to isolate WebView data and build the WebViewManager. A
 * later onAppLaunchEnd() closes the launch trace. Every assignment to appOpenTime or
 * isRunningBackgroundTasks calls host.notifyStateChanged().
 */
package com.syvonix.lib.applet.main

import android.os.Build
import android.webkit.URLUtil

import androidx.fragment.app.FragmentActivity

import com.syvonix.lib.applet.api.ApiChecker
import com.syvonix.lib.applet.client.FinAppConfig
import com.syvonix.lib.applet.client.FinAppInfo
import com.syvonix.lib.applet.config.AppConfig
import com.syvonix.lib.applet.network.domain.DomainCertStore
import com.syvonix.lib.applet.network.domain.DomainChecker
import com.syvonix.lib.applet.subpackage.PackageManager2
import com.syvonix.lib.applet.performance.PerformanceManagerImpl
import com.syvonix.lib.applet.cache.StoreManager
import com.syvonix.lib.applet.db.entity.DomainCrt
import com.syvonix.lib.applet.main.host.Host
import com.syvonix.lib.applet.modules.imageloader.FileCallback
import com.syvonix.lib.applet.modules.imageloader.ImageLoader
import com.syvonix.lib.applet.modules.log.FLog
import com.syvonix.lib.applet.page.view.webview.WebViewManager
import com.syvonix.lib.applet.rest.model.MenuInfo
import com.syvonix.lib.applet.sdk.api.IAppletPerformanceManager
import com.syvonix.lib.applet.sdk.model.Performance
import com.syvonix.lib.applet.utils.CoreUtil
import com.syvonix.lib.applet.utils.OkHttpUtil
import com.syvonix.lib.applet.utils.ThemeModeUtil

import java.io.File

import kotlin.math.max

internal class FinContext(private val host: Host) {

    companion object {
        private const val TAG = "FinContext"
    }

    init {
        // Registration happens during construction, so this object is reachable through FinAppEnv
        // before init() or setup() have assigned any lateinit field.
        FinAppEnv.register(host.appId, this)
    }

    /**
     * Built on first access and reused for the life of this context.
     */
    val okHttpUtil: OkHttpUtil by lazy { OkHttpUtil(host) }

    /**
     * Captured once at construction, whereas the config getters below read from host on every
     * access.
     */
    val activity: FragmentActivity = host.activity

    val finAppConfig: FinAppConfig
        get() = host.finAppConfig

    val appConfig: AppConfig
        get() = host.appConfig

    val finAppInfo: FinAppInfo
        get() = host.finAppInfo

    /**
     * Assigned in init(). Reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var packageManager: PackageManager2

    var menuInfo: MenuInfo? = null

    var menuInfoV2: MenuInfo? = null

    /**
     * Assigned in setup(), and replaced on every further setup() call.
     */
    lateinit var webViewManager: WebViewManager

    /**
     * Set to the start time by both the cold and the hot launch-start paths. Each assignment, even
     * of the same value, logs and notifies the host.
     */
    var appOpenTime: Long = 0
        set(value) {
            FLog.d(TAG, "appOpenTime set $value")
            field = value
            host.notifyStateChanged()
        }

    private var appColdLaunchStartTime = 0L

    private var appHotLaunchStartTime = 0L

    private var appLaunchEndTime = 0L

    /**
     * Cleared when a launch starts and set by onAppLaunchEnd().
     */
    var isAppLaunchDurationRecorded = false

    var isRunningBackgroundTasks = false
        set(value) {
            field = value
            host.notifyStateChanged()
        }

    var onAppRouteStartParams: FinAppInfo.StartParams? = null

    var startParams: FinAppInfo.StartParams? = null

    /**
     * Created in onAppColdLaunchStart(), which means it exists only after init() has run.
     */
    lateinit var performanceManager: IAppletPerformanceManager

    var domainCrtChecker: DomainCertStore? = null

    var domainChecker: DomainChecker? = null

    lateinit var apiChecker: ApiChecker

    /**
     * For each menu item, takes the dark image only when the theme is "dark" and that image is
     * non-blank, and otherwise takes the normal image. Blank results are skipped. A non-network
     * path such as "/img/a.png" becomes apiServer + "/img/a.png".
     */
    fun loadMenuImage(finAppInfo: FinAppInfo, info: MenuInfo?) {
        info?.list?.forEach {
            var image = if (ThemeModeUtil.getCurrentThemeMode(activity) == "dark"
                    && !it?.darkImage.isNullOrBlank()
            ) {
                it?.darkImage
            } else {
                it?.image
            }

            if (image.isNullOrBlank()) {
                return@forEach
            }
            if (!URLUtil.isNetworkUrl(image)) {
                image = "${finAppInfo.finStoreConfig.apiServer}${image}"
            }

            fun loadImage(image: String) {
                var retryCount = 0
                // retryCount is shared by all attempts for one image. The failure callback re-runs
                // task() while the count is below 3, which allows at most four load attempts in
                // total.
                fun task() {
                    ImageLoader.get(activity).load(image, object : FileCallback {
                        override fun onLoadSuccess(file: File) {
                            FLog.d(TAG, "loadMenuImage onLoadSuccess")
                        }

                        override fun onLoadFailure() {
                            FLog.d(TAG, "loadMenuImage onLoadFailure : $retryCount")
                            if (retryCount < 3) {
                                retryCount++
                                task()
                            }
                        }
                    })
                }
                task()
            }

            loadImage(image)
        }
    }

    private fun onAppColdLaunchStart() {
        // The cold-start time also becomes appOpenTime, so the host is notified.
        appColdLaunchStartTime = System.currentTimeMillis().also {
            appOpenTime = it
        }
        isAppLaunchDurationRecorded = false

        // Each cold start replaces any earlier performance manager before opening the "appLaunch"
        // trace.
        performanceManager = PerformanceManagerImpl(host)
        performanceManager.traceEventStart(
            Performance(
                "navigation",
                "appLaunch",
                timestamp = appColdLaunchStartTime
            )
        )
    }

    fun onAppHotLaunchStart() {
        appHotLaunchStartTime = System.currentTimeMillis().also {
            appOpenTime = it
        }
        isAppLaunchDurationRecorded = false
    }

    fun onAppLaunchEnd(isColdStart: Boolean, pagePath: String, pageId: Int?) {
        appLaunchEndTime = System.currentTimeMillis()
        isAppLaunchDurationRecorded = true
        if (isColdStart) {
            // Guards the case where a cold launch ends without init() having created the manager.
            // In that case only the end time is recorded.
            if (this::performanceManager.isInitialized) {
                performanceManager.traceEventEnd(
                    Performance(
                        "navigation",
                        "appLaunch",
                        timestamp = appLaunchEndTime,
                        path = AppConfig.getPath(
                            pagePath
                        ),
                        pageId = pageId,
                        traceId = "appLaunch"
                    )
                )
            }
        }
    }

    fun getAppLaunchDuration(): Long {
        // Uses the later of the two start times. For example, cold 1000, hot 5000 and end 5300
        // give 300. A start that was never recorded counts as 0.
        val startTime = max(appColdLaunchStartTime, appHotLaunchStartTime)
        FLog.d(
            TAG,
            "getAppLaunchDuration: $appColdLaunchStartTime, $appHotLaunchStartTime, $startTime"
        )
        return appLaunchEndTime - startTime
    }

    fun init() {
        onAppColdLaunchStart()
        // Stores a deep copy of the host's start params, or null when the host has none.
        startParams = host.finAppInfo.startParams?.deepCopy()
        packageManager = PackageManager2(activity, host)
    }

    @Volatile
    private var webViewDataDirectorySuffix: String? = null

    /**
     * 设置WebView目录，实现不同小程序数据目录的隔离
     *
     */
    private fun setWebViewDataDirectorySuffix(skipInit: Boolean) {
        // Below Android P, returns without computing or applying any suffix.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) return
        // The suffix is computed once per instance. Later calls do nothing, so if the first call
        // passed skipInit = true, the suffix is never applied.
        if (webViewDataDirectorySuffix == null) {
            webViewDataDirectorySuffix =
                "${host.finAppInfo.finStoreConfig.storeName}${host.finAppInfo.appId}"
            // 后缀为空时使用当前时间戳
            webViewDataDirectorySuffix?.let {
                if (it.isBlank()) {
                    // When store name and appId are both blank, falls back to the current time in
                    // milliseconds.
                    webViewDataDirectorySuffix = System.currentTimeMillis().toString()
                }
            }
            FLog.d(TAG, "webViewDataDirectorySuffix : $webViewDataDirectorySuffix")
            if (!skipInit) {
                WebViewDataSuffixHelper.apply(
                    activity,
                    webViewDataDirectorySuffix,
                    host.finAppConfig.isDisableTbs
                )
            }
        }
    }

    fun setup(skipInit: Boolean) {
        // 设置WebView目录，实现不同小程序数据目录的隔离
        setWebViewDataDirectorySuffix(skipInit)

        webViewManager = WebViewManager(host)
        webViewManager.initialize(finAppInfo)

    }

    fun setDomainCrts(){
        val groupId = host.finAppInfo.groupId
        // With no group id, returns early and leaves any existing certificates untouched.
        if (groupId.isNullOrEmpty()) {
            return
        }
        val sdkCoreManager = CoreUtil.sdkCoreManagerHolder.value
        // Decodes each certificate on a copy, so the entries from the store keep their encoded
        // crt. A null crt is decoded as an empty string. If getAll() returns null, null is passed
        // on.
        val domainCrts= StoreManager.getInstance(activity.application).getOrganStore(groupId).getAll()?.map { crt->
            val t = crt.copy()
            t.crt = sdkCoreManager.decodeContentByAES(t.crt ?: "")
            return@map t
        }
        setDomainCrts(domainCrts)
    }

    fun setDomainCrts(domainCrts: List<DomainCrt?>?){
        // The checker is created on first use and reused afterwards. Null entries are dropped
        // before the certificates are set.
        if (domainCrtChecker == null) {
            domainCrtChecker = DomainCertStore()
        }
        domainCrtChecker?.setCrts(domainCrts?.filterNotNull())
    }

}
