/*
 * Shared base for the JavaScript engines that run an applet's service layer. It routes bridge
 * events from script to the host's service runtime and API handler, and sends callback results
 * back as javascript: calls. Package injection starts in injectPackageJss, which picks the package
 * for the launch page and fetches it asynchronously. It then prepares the web view and hands the
 * packages to the subclass's injectPackages before notifying the bridge handler. getPackageJss and
 * getPackageJssForStreamLoad record every returned link as injected in the package manager, so
 * later calls skip scripts already loaded. The serviceReady flag on AppService is shared by the
 * game and regular ready paths, so only the first ready event of either kind is acted on.
 */
package com.syvonix.lib.applet.service

import com.syvonix.lib.applet.R
import com.syvonix.lib.applet.api.ApiHandler
import com.syvonix.lib.applet.client.FinAppConfig
import com.syvonix.lib.applet.client.FinAppInfo
import com.syvonix.lib.applet.config.AppConfig
import com.syvonix.lib.applet.debug.vconsole.FinAppVconsoleWebSocket
import com.syvonix.lib.applet.main.FinAppHomeActivity
import com.syvonix.lib.applet.main.FinContext
import com.syvonix.lib.applet.main.GameManager
import com.syvonix.lib.applet.main.bridge.ServiceBridgeHandler
import com.syvonix.lib.applet.main.host.Host
import com.syvonix.lib.applet.main.runtime.ServiceRuntime
import com.syvonix.lib.applet.model.Error
import com.syvonix.lib.applet.model.Event
import com.syvonix.lib.applet.modules.callback.FinSimpleCallback
import com.syvonix.lib.applet.modules.ext.ifNullOrBlank
import com.syvonix.lib.applet.modules.ext.isFinishingOrDestroyed
import com.syvonix.lib.applet.modules.ext.orIfNullOrBlank
import com.syvonix.lib.applet.modules.ext.runAsync
import com.syvonix.lib.applet.modules.ext.toList
import com.syvonix.lib.applet.modules.ext.parseToIntArray
import com.syvonix.lib.applet.modules.log.FLog
import com.syvonix.lib.applet.subpackage.PackageManager2
import com.syvonix.lib.applet.page.view.console.VConsoleManager
import com.syvonix.lib.applet.page.view.webview.WebViewManager
import com.syvonix.lib.applet.rest.model.Package
import com.syvonix.lib.applet.modules.cache.AppletCacheUtils
import com.syvonix.lib.applet.utils.StorageUtil

import java.io.File

import org.json.JSONObject

internal abstract class AbsJSEngine(private val appService: AppService) : IJSEngine {

    val host: Host = appService.host

    /**
     * Evaluated on the first publishHandler call, so the console availability check runs once and
     * needs activity and host to be usable by then.
     */
    private val useStandaloneVConsoleLazy = lazy {
        VConsoleManager.isConsoleAvailable(activity, this.host)
    }
    /**
     * Returns early when either this method or onEventServiceReady has already set the flag, so
     * GameManager is told at most once per AppService. Requires the host activity to be a
     * FinAppHomeActivity, or the cast throws.
     */
    private fun onGameServiceReady() {
        if (appService.serviceReady) {
            return
        }

        appService.serviceReady = true

        GameManager.get(activity as FinAppHomeActivity).onGameServiceReady()
    }

    override fun invokeCallbackHandler(callbackId: String?, result: String?) {
        // Both values are inserted raw by %s, so they must already be valid JavaScript
        // expressions: callbackId "3" and result {"ok":true} give
        // ServiceJSBridge.invokeCallbackHandler(3,{"ok":true}), and a null argument becomes the
        // literal null.
        val js = String.format("javascript:ServiceJSBridge.invokeCallbackHandler(%s,%s)", callbackId, result)
        executeJavaScript(js, null)
    }

    val activity get() = appService.host.activity

    fun injectPackageJss() {
        if (finAppInfo.isGame) {
            FLog.d(TAG, "injectPackageJss is game return")
            return
        }

        // A non-blank start page URL overrides the root path, with one leading slash removed, so
        // "/pages/detail" becomes "pages/detail".
        val rootPath = appConfig.rootPath.removePrefix("/")
        var path = rootPath
        val startParams = finAppInfo.startParams
        FLog.d(TAG, "injectPackageJss startParams : $startParams")
        if (startParams != null) {
            val pageUrl = startParams.pageURL
            if (!pageUrl.isNullOrBlank()) {
                path = pageUrl.removePrefix("/")
            }
        }
        val packageManager = getPackageManager()
        var jsInfo = packageManager.findPackageByPage(path)
        // With no package for the path, the main package is used and its first non-blank page
        // becomes the path.
        if (jsInfo == null) {
            jsInfo = packageManager.getAppPackage()
            val fistPagePath = jsInfo?.pages?.firstOrNull {
                !it.isNullOrBlank()
            }
            // Falls back to the root path when no usable first page exists
            path = fistPagePath.ifNullOrBlank { rootPath }
        }

        FLog.d(TAG, "injectPackageJss path : $path, pack : $jsInfo")

        // jsInfo being null means no package owns the page, so page-not-found is the default
        // message; otherwise the subpackage download failure message is used. A non-blank message
        // from the package manager wins over both.
        fun onGetPackageFailed(p: String, jsInfo: Package?, code: Int, message: String?) {
            FLog.d(TAG, "onGetPackageFailed $p, $jsInfo")
            if (jsInfo == null) {
                val pageNotFound = activity.getString(R.string.fin_applet_page_not_found)
                val errMsg = message.orIfNullOrBlank(pageNotFound)
                getServiceBridgeHandler().enterFailure(Error(code, "", errMsg), false)
            } else {
                val downloadPackageFailed = activity
                    .getString(R.string.fin_applet_error_code_download_applet_subpackage_failed)
                    .orIfNullOrBlank()
                val errMsg = message.orIfNullOrBlank(downloadPackageFailed)
                getServiceBridgeHandler().enterFailure(Error(code, "", errMsg), false)
            }
        }

        // The callbacks may arrive after the activity has gone away, so each UI step posted with
        // runOnUiThread rechecks its state before running.
        runAsync {
            packageManager.getPackages(path,
                object : FinSimpleCallback<List<Package>>() {
                    override fun onSuccess(result: List<Package>) {
                        FLog.d(TAG, "injectPackageJss getPackages result : $result")
                        if (activity.isFinishingOrDestroyed()) {
                            return
                        }
                        // Only prepareWebView is posted to the UI thread; injectPackages and
                        // onPackagesInjected run straight away on the callback's thread and do not
                        // wait for it.
                        activity.runOnUiThread {
                            if (activity.isFinishingOrDestroyed()) {
                                return@runOnUiThread
                            }

                            getWebViewManager().prepareWebView(finAppInfo)
                        }
                        injectPackages(result)
                        getServiceBridgeHandler().onPackagesInjected()
                    }

                    override fun onError(code: Int, message: String?) {
                        FLog.e(TAG, "getPageFile onError $code, $message")
                        activity.runOnUiThread {
                            if (activity.isFinishingOrDestroyed()) {
                                return@runOnUiThread
                            }
                            onGetPackageFailed(path, jsInfo, code, message)
                        }
                    }
                })
        }
    }

    /**
     * Builds a map from package name to the scripts still needing injection, reading each
     * package's encrypted descriptor at the source dir plus name plus FILE_SUFFIX. With lazy
     * loading the lazyCodes array is read instead of links. A package whose file cannot be read,
     * decrypted or parsed gets no entry, and a package with a null name is skipped as well.
     */
    fun getPackageJssForStreamLoad(pkgList: List<Package>): Map<String, List<String>> {
        val packageManager = getPackageManager()
        val pkgRootPath = packageManager.getMiniAppSourceDir()
        val lazyLoading = finAppInfo.isLazyLoading
        val jsMap = HashMap<String, List<String>>()
        for (pkg in pkgList) {
            try {
                val key = PackageManager2.getEncryptKey()
                val content = AppletCacheUtils.decrypt(
                    AppletCacheUtils.readBytes(pkgRootPath.absolutePath + File.separator + pkg.name + StorageUtil.FILE_SUFFIX),
                    key
                )
                val jsJson = JSONObject(String(content))
                val linksKey = if (lazyLoading) "lazyCodes" else "links"
                // Links containing appservice.app.js are checked under a key prefixed with the
                // package name, so for package "sub1" the link "appservice.app.js" is looked up as
                // "sub1_appservice.app.js".
                val jsList = jsJson.optJSONArray(linksKey)?.toList()?.filter { link ->
                    if (link.contains("appservice.app.js")) {
                        !packageManager.isInjected(pkg.name + "_" + link)
                    } else {
                        !packageManager.isInjected(link)
                    }
                }
                FLog.d(TAG, "getPackageJssForStreamLoad $linksKey : $jsList")
                if (jsList != null) {
                    // Marks the per-package appservice.app.js key checked above, and every other
                    // link by its own name.
                    val appServiceLinks = jsList.filter { it.contains("appservice.app.js") }
                    appServiceLinks.forEach { packageManager.onPackageJSLoad(pkg.name + "_" + it) }
                    packageManager.onPackageJSLoadAll(jsList - appServiceLinks)
                }
                val name = pkg.name
                if (name != null) {
                    // A descriptor without the expected array still yields an entry, with an empty
                    // list.
                    jsMap.put(name, jsList ?: emptyList())
                }
            } catch (e: Exception) {
                emptyList<String>()
            }
        }
        return jsMap
    }

    /**
     * A standalone console gets the first chance to consume each event; only events it does not
     * handle reach the when. Unknown events are forwarded to the runtime with viewIds parsed into
     * an int array.
     */
    override fun publishHandler(event: String?, params: String?, viewIds: String?) {
        if (isStandaloneVConsole() && host.getVConsoleManager().handleJsEvent(event, params, viewIds)) {
            return
        }
        when (event) {
            "custom_event_H5_LOG_MSG" -> FLog.d(TAG, params)
            "custom_event_gameConfigUpdate" -> onGameConfigUpdate(params)
            "custom_event_gameServiceReady" -> onGameServiceReady()
            "custom_event_serviceReady" -> onEventServiceReady(params)
            "custom_event_serviceStart" -> onEventServiceStart(params)
            "custom_event_onLaunchCalled" -> getServiceRuntime().onLaunchCalled()
            else -> getServiceRuntime().publish(event, params, parseToIntArray(viewIds))
        }
    }

    override fun invokeHandler(event: String?, params: String?, viewIds: String?) {
        getServiceRuntime().invoke(event, params, parseToIntArray(viewIds))
    }

    abstract fun injectPackages(pkgList: List<Package>)

    /**
     * Returns one flat list of not-yet-injected script names across all packages, in package
     * order, read from plain-text JSON descriptors. An exact "appservice.app.js" entry is first
     * renamed to that package's own file name, and the injected check uses the renamed value. A
     * package whose descriptor fails to read or parse contributes nothing.
     */
    fun getPackageJss(pkgList: List<Package>): List<String> {
        val packageManager = getPackageManager()
        val pkgRootPath = packageManager.getMiniAppSourceDir()
        val lazyLoading = finAppInfo.isLazyLoading
        return pkgList.map { pkg ->
            try {
                val fileName = PackageManager2.getPackageFileName(pkg)
                val pkgURL = File("$pkgRootPath/$fileName")
                val context = pkgURL.readText()
                val jsJson = JSONObject(context)
                val jsList = if (lazyLoading) {
                    val links = jsJson.optJSONArray("lazyCodes")?.toList()?.map { link ->
                        if (link == "appservice.app.js")
                            PackageManager2.getAppServiceAppJSFileName(pkg) else link
                    }
                    links?.filterNot { packageManager.isInjected(it) }
                } else {
                    val links = jsJson.optJSONArray("links")?.toList()?.map { link ->
                        if (link == "appservice.app.js")
                            PackageManager2.getAppServiceAppJSFileName(pkg) else link
                    }
                    links?.filterNot { packageManager.isInjected(it) }
                }
                FLog.d(TAG, "getPackageJSs ${if (lazyLoading) "lazyCodes" else "links"} : $jsList")
                // Marks the links as injected before they are actually injected, so a second call
                // with the same packages returns an empty list.
                packageManager.onPackageJSLoadAll(jsList)
                jsList
            } catch (e: Exception) {
                null
            } ?: emptyList()
        }.flatten()
    }

    private fun onGameConfigUpdate(config: String?) {
        if (config != null) {
            GameManager.get(activity as FinAppHomeActivity).updateGameConfig(config)
        }
    }

    /**
     * "applyUpdate" goes straight to the runtime. Every other event goes to the API handler, with
     * this engine passed so the result can come back through invokeCallbackHandler.
     */
    override fun dispatchWithCallback(
        eventName: String?,
        data: String?,
        callbackId: String
    ) {
        if ("applyUpdate" == eventName) {
            getServiceRuntime().applyUpdate()
        } else {
            getApiHandler().handle(Event(eventName, data, callbackId), this)
        }
    }

    /**
     * Sets the shared flag, then notifies the host, then the bridge handler, in that order. For
     * "remoteDebug" apps running on a WebViewEngine, it also connects the vconsole websocket to
     * that engine's JS web view.
     */
    private fun onEventServiceReady(data: String?) {
        FLog.d(TAG, "onEventServiceReady params=$data")

        if (appService.serviceReady) {
            return
        }

        appService.serviceReady = true

        host.onServiceReady()

        getServiceBridgeHandler().onServiceReady(getServiceRuntime(), data)

        if (this is WebViewEngine && finAppInfo.appType == "remoteDebug") {
            FinAppVconsoleWebSocket.connect(this.getJsWebView())
        }
    }

    private fun onEventServiceStart(data: String?) {
        FLog.d(TAG, "onEventServiceStart params=$data")

        getServiceBridgeHandler().onServiceStart(getServiceRuntime(), data)
    }

    private fun getServiceRuntime(): ServiceRuntime = host.getServiceRuntime()

    override fun invokeSyncEvent(eventName: String?, data: String?): String {
        return getApiHandler().handleSync(Event(eventName, data))
    }

    private fun isStandaloneVConsole() = useStandaloneVConsoleLazy.value

    /**
     * The API handler, bridge handler and runtime are looked up from the host on every call, so
     * they follow whatever runtime the host currently holds.
     */
    fun getApiHandler(): ApiHandler = host.getServiceRuntime().getApiHandler()

    val appConfig: AppConfig get() = host.appConfig

    fun getAppService(): AppService = appService

    val finAppConfig: FinAppConfig get() = host.finAppConfig

    val finAppInfo: FinAppInfo get() = host.finAppInfo

    fun getServiceBridgeHandler(): ServiceBridgeHandler = host.getServiceRuntime().getServiceBridgeHandler()

    val finContext: FinContext get() = host.finContext


    /**
     * getPackageManager and packageManager2 both return finContext.packageManager.
     */
    fun getPackageManager(): PackageManager2 = finContext.packageManager

    val packageManager2: PackageManager2 get() = finContext.packageManager

    fun getWebViewManager(): WebViewManager = finContext.webViewManager

    companion object {
        private const val TAG = "AbsJSEngine"
    }
}
