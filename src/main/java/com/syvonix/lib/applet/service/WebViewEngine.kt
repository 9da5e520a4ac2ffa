/*
 * Runs the applet's service layer inside a hidden WebView and loads package scripts into it.
 * start() writes a blank page, passes it through injectIntoHtml and loads it with the service
 * directory as base URL, and pause() installs the bridge and web clients, then attaches the view
 * to the AppServiceView. injectPackages and preloadPackages read each package's descriptor JSON,
 * mark the listed scripts in packageManager2, and ask the page's window.injectHtml to add script
 * tags under a UUID callback id. Completion comes back either as an injectHtmlCallback service
 * event carrying that id or, when the call returns no id, after a 200 ms delay. The two record
 * maps and packageManager2's loaded state are shared by both paths.
 */
package com.syvonix.lib.applet.service

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.webkit.ConsoleMessage
import android.webkit.ValueCallback
import android.webkit.WebResourceResponse
import com.syvonix.lib.applet.modules.cache.AppletCacheUtils
import com.syvonix.lib.applet.client.FinAppConfig
import com.syvonix.lib.applet.debug.config.DebugModeResolver
import com.syvonix.lib.applet.subpackage.PackageManager2
import com.syvonix.lib.applet.remotedebug.RemoteDebugManager
import com.syvonix.lib.applet.main.host.AppHost
import com.syvonix.lib.applet.modules.ext.toList
import com.syvonix.lib.applet.modules.log.FLog
import com.syvonix.lib.applet.page.view.webview.FinWebView
import com.syvonix.lib.applet.rest.model.Package
import com.syvonix.lib.applet.utils.FinFileResourceUtil
import com.syvonix.lib.applet.utils.StorageUtil
import com.syvonix.lib.applet.utils.StreamLoadUtil
import com.syvonix.lib.applet.webview.IWebView
import com.syvonix.lib.applet.webview.WebChromeClient
import com.syvonix.lib.applet.webview.WebViewClient
import java.io.File
import java.util.ArrayList
import java.util.UUID
import org.json.JSONObject

internal class WebViewEngine(appService: AppServiceView) : AbsJSEngine(appService), BridgeEngine {

    companion object {
        private const val TAG = "WebViewEngine"
        /**
         * Event name matched in onServiceEvent; the page sends it once scripts added by
         * window.injectHtml have run.
         */
        private const val INJECT_HTML_CALLBACK = "injectHtmlCallback"
    }

    override val bridgeTag: String = "WebViewEngine"

    // Raw service page written to the service html file before the JS injection
    private val serviceHtmlContent by lazy {
        "<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body></body></html>"
    }

    /**
     * Created on first access, so any method that touches the view creates it; it stays GONE
     * because it only hosts service scripts.
     */
    private val serviceWebView by lazy {
        ServiceWebView(
            appService.context,
            finAppConfig,
            finAppInfo.isDisableTbs
        ).apply {
            visibility = View.GONE
        }
    }

    /**
     * Subclass that changes only tag(), so this view reports "ServiceWebView"; it is otherwise
     * built from the applet config with a fixed false third argument.
     */
    class ServiceWebView(
        context: Context,
        finAppConfig: FinAppConfig,
        disableTbs: Boolean?
    ) : FinWebView(context, finAppConfig, false, disableTbs) {

        override fun tag(): String {
            return "ServiceWebView"
        }

    }

    /**
     * Collects the debug flag, config, start params, title bar JSON (null unless host is an
     * AppHost), user info and account info, and hands them with the page to injectIntoHtml. On any
     * Exception it logs and returns the page unchanged, so the service still loads without
     * injection.
     */
    private fun injectJSToHTML(content: String): String {
        return try {
            val isDebug = DebugModeResolver.isDebugEnabled(activity, host.finAppConfig, finAppInfo)
            injectIntoHtml(
                activity, content, finAppConfig.uiConfig.isUseNativeLiveComponent, null,
                finAppConfig.pageCountLimit,
                isDebug,
                finContext.startParams, appConfig,
                (host as? AppHost)?.titleBarView?.toJson()?.let { JSONObject(it) },
                buildUserInfo(host),
                buildAccountInfo(finAppInfo)
            )
        } catch (e: Exception) {
            FLog.e("WebViewEngine", "injectJSToHTML error", e)
            content
        }
    }

    /**
     * The record is resolved first, marking its scripts completed; pending preloads are checked
     * afterwards because that completion may be what they wait for.
     */
    private fun onInjectHtmlCallback(params: String?) {
        FLog.d(TAG, "onInjectHtmlCallback $params")
        checkInjectHtmlRecords(params)
        checkPendingInjectPackageJsRecords()
    }

    /**
     * Injections sent to the page, keyed by callback id, that still await its injectHtmlCallback
     * report; entries are removed in checkInjectHtmlRecords.
     */
    private val injectHtmlRecords: HashMap<String, ServiceInjectPackageJSRecord> by lazy {
        HashMap<String, ServiceInjectPackageJSRecord>()
    }

    /**
     * Preload requests whose scripts were all already being injected by an earlier call; each
     * waits here until isLoadedAll holds for its list.
     */
    private val pendingInjectPackageJsRecords: HashMap<String, ServiceInjectPackageJSRecord> by lazy {
        HashMap<String, ServiceInjectPackageJSRecord>()
    }


    /**
     * Reads a file relative to the applet source directory. For an encrypted applet the bytes come
     * from StreamLoadUtil and are decoded as UTF-8, giving null if nothing is read. Otherwise it
     * reads the plain file, giving null when the file is missing.
     */
    override fun queryEngineState(path: String): String? {
        val miniAppSourcePath = appConfig.getMiniAppSourcePath(activity)
        return if (AppletCacheUtils.isEncrypted(appConfig.appId)) {
            StreamLoadUtil.readStreamBytes(
                host,
                path,
                miniAppSourcePath
            )?.let {
                String(it, Charsets.UTF_8)
            }
        } else {
            val file = File(miniAppSourcePath, path)
            if (!file.exists()) {
                null
            } else {
                file.readText()
            }
        }
    }

    /**
     * True once packageManager2 holds any package; onPageFinished injects scripts only then.
     */
    private fun isLoaded(): Boolean {
        return packageManager2.hasPackages()
    }

    private fun writeServiceHtml(absolutePath: String) {
        val file = File(absolutePath)
        file.writeText(serviceHtmlContent)
    }

    /**
     * The service page file depends on store name and framework version. Missing directories and
     * the file are created, then the content is always overwritten with the blank page before
     * injection.
     */
    override fun start() {
        val file = StorageUtil.getServiceHtmlFile(
            activity,
            finAppInfo.finStoreConfig.storeName,
            finAppInfo.frameworkVersion
        )
        if (!file.exists()) {
            if (!file.parentFile?.exists()!!) {
                file.parentFile?.mkdirs()
            }
            file.createNewFile()
        }
        writeServiceHtml(file.absolutePath)
        val content = injectJSToHTML(file.readText())
        // The trailing separator makes relative script paths resolve inside the page's directory,
        // e.g. parent ".../fw" gives base ".../fw/".
        val baseUrl = file.parentFile.absolutePath + File.separator
        val historyUrl = null
        serviceWebView.loadDataWithBaseURL(
            baseUrl,
            content,
            "text/html",
            "UTF-8",
            historyUrl
        )
    }

    /**
     * Reads service.html from the applet source directory instead of writing one; File.readText
     * throws if that file is absent.
     */
    override fun resume() {
        val file = File(appConfig.getMiniAppSourcePath(activity), "service.html")
        val content = injectJSToHTML(file.readText())
        val baseUrl = file.parentFile.absolutePath + File.separator
        val historyUrl = null
        serviceWebView.loadDataWithBaseURL(
            baseUrl,
            content,
            "text/html",
            "UTF-8",
            historyUrl
        )
    }

    /**
     * Despite its name, this configures the view: remote debugging, history and cache clearing,
     * bridge, clients, and finally attaching it to the AppServiceView. In remoteDebug mode
     * RemoteDebugManager starts with the debug token, and listOfNotNull drops a null url.
     */
    override fun pause() {
        if (finAppInfo.appType == "remoteDebug") {
            finAppInfo.debugInfo?.let {
                RemoteDebugManager.start(activity, host, it.token, listOfNotNull(it.url))
            }
        }
        serviceWebView.clearHistory()
        serviceWebView.clearFormData()
        serviceWebView.clearCache(true)
        val isRemoteDebug = host.finAppInfo.appType == "remoteDebug"
        if (isRemoteDebug) {
            // The title becomes "webview:<view id>" (serviceRuntime), and onReceivedTitle below
            // resets it whenever the page sets another title.
            serviceWebView.executeJavaScript("document.title = '$serviceRuntime'", null)
        }
        serviceWebView.setJSBridge(host, this)
        serviceWebView.webChromeClient = (object : WebChromeClient() {
            override fun onConsoleMessage(consoleMessage: ConsoleMessage): Boolean {
                val messageLevel = consoleMessage.messageLevel()
                // Only ERROR-level console messages are logged; all are still passed to super.
                if (messageLevel == ConsoleMessage.MessageLevel.ERROR) {
                    FLog.d(
                        TAG,
                        "onConsoleMessage ${consoleMessage.lineNumber()}, $messageLevel, ${consoleMessage.message()}, ${consoleMessage.sourceId()}"
                    )
                }
                return super.onConsoleMessage(consoleMessage)
            }

            override fun onReceivedTitle(webView: IWebView, title: String?) {
                if (isRemoteDebug) {
                    serviceRuntime.let {
                        if (title != it) {
                            webView.executeJavaScript("document.title = '$it'", null)
                        }
                    }
                }
            }

            override fun onProgressChanged(webView: IWebView, newProgress: Int) {
                FLog.d(TAG, "onProgressChanged $newProgress")
            }

        })
        serviceWebView.webViewClient = (object : WebViewClient() {

            // Checks in order: a FinFile resource for the URL, then framework-directory URLs other
            // than service.html, then encrypted applet source URLs, and otherwise the default
            // handling. Directory matches are substring checks of the absolute path inside the
            // URL.
            override fun shouldInterceptRequest(
                webView: IWebView,
                url: String?
            ): WebResourceResponse? {
                FLog.d(TAG, "shouldInterceptRequest $url")
                FinFileResourceUtil.getFinFileResource(host, url)?.let {
                    return it
                }
                if (url != null) {
                    val frameworkDirPath = appConfig.getFrameworkDir(activity).absolutePath
                    val sourcePath = appConfig.getMiniAppSourcePath(activity)
                    val enabled = StreamLoadUtil.isStreamLoadEnabled(finAppInfo, activity)
                    // Framework files are streamed from the stream-load framework file only when
                    // stream loading is enabled and that file exists and is non-empty.
                    if (url.contains(frameworkDirPath) && !url.endsWith("service.html") && enabled) {
                        val streamLoadFrameworkFile = appConfig.getStreamLoadFrameworkFile(activity)
                        if (streamLoadFrameworkFile.exists() && streamLoadFrameworkFile.length() > 0) {
                            return StreamLoadUtil.loadFrameworkStreamResponse(
                                activity,
                                url,
                                appConfig
                            )
                        }
                        return super.shouldInterceptRequest(webView, url)
                    } else if (url.contains(sourcePath) &&
                            AppletCacheUtils.isEncrypted(appConfig.appId)
                        ) {
                        // An encrypted applet's source files are served through StreamLoadUtil
                        // rather than read straight from disk.
                        return StreamLoadUtil.loadStreamResponse(host, url, appConfig)
                    }
                    super.shouldInterceptRequest(webView, url)
                }
                return super.shouldInterceptRequest(webView, url)
            }

            // Package scripts are injected after every finished load, but only when packages exist
            // and the applet is not a game.
            override fun onPageFinished(webView: IWebView, url: String?) {
                if (isLoaded()) {
                    if (!finAppInfo.isGame) {
                        injectPackageJss()
                    }
                }
            }

        })
        (getAppService() as AppServiceView).addView(
            serviceWebView,
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
    }

    fun setTransparentBackground() {
        serviceWebView.setBackgroundColor(Color.TRANSPARENT)
    }

    override fun destroy() {
        serviceWebView.destroy()
    }

    /**
     * Goes straight to the service view, creating it if it does not exist yet.
     */
    override fun executeJavaScript(script: String, valueCallback: ValueCallback<String>?) {
        serviceWebView.executeJavaScript(script, valueCallback)
    }

    /**
     * Builds one script tag per script not yet marked: first the entry script (common.app.js when
     * lazy loading, else pageframe.js), then the scripts named in each package's descriptor.
     * Example: package A lists x.js and y.js and package B lists y.js, so tags for x.js and y.js
     * are emitted once each.
     */
    override fun injectPackages(packages: List<Package>) {
        val miniAppSourceDirFile = packageManager2.getMiniAppSourceDir()
        val miniAppSourceDir = miniAppSourceDirFile.absolutePath
        val packageJSs = ArrayList<String>()
        var content = ""
        if (finAppInfo.isLazyLoading) {
            if (!packageManager2.isPackageJsLoaded("common.app.js")) {
                packageManager2.onPackageJSLoad("common.app.js")
                packageJSs.add("common.app.js")
                content =
                    "<script charset=\"utf-8\" src=\"$miniAppSourceDir/common.app.js\" type=\"text/javascript\"></script>\n"
            }
        } else {
            if (!packageManager2.isPackageJsLoaded("pageframe.js")) {
                packageManager2.onPackageJSLoad("pageframe.js")
                packageJSs.add("pageframe.js")
                content =
                    "<script charset=\"utf-8\" src=\"$miniAppSourceDir/pageframe.js\" type=\"text/javascript\"></script>\n"
            }
        }
        val allPackageJSs = ArrayList<String>()
        for (it in packages) {
            val codes: List<String> = try {
                val keyOrFileName =
                    if (AppletCacheUtils.isEncrypted(appConfig.appId)) {
                        // Encrypted applets use the encrypt key, and the descriptor path comes
                        // from the package name plus FILE_SUFFIX. Plain applets read the file
                        // named by getPackageFileName.
                        PackageManager2.getEncryptKey()
                    } else {
                        PackageManager2.getPackageFileName(it)
                    }
                val content = if (AppletCacheUtils.isEncrypted(appConfig.appId)) {
                    val dataDecrypt =
                        AppletCacheUtils.decrypt(
                            AppletCacheUtils.readBytes(
                                miniAppSourceDirFile.absolutePath + File.separator + it.name + StorageUtil.FILE_SUFFIX
                            ), keyOrFileName
                        )
                    String(dataDecrypt, Charsets.UTF_8)
                } else {
                    File(miniAppSourceDirFile.toString() + "/" + keyOrFileName).readText()
                }
                val json = JSONObject(content)
                // Lazy loading lists scripts under "lazyCodes", otherwise under "links"; an entry
                // "appservice.app.js" is replaced by the package's own app service file name.
                val key = if (finAppInfo.isLazyLoading) "lazyCodes" else "links"
                val names = json.optJSONArray(key)
                    ?.toList()
                    ?.map { name ->
                        if (name == "appservice.app.js") PackageManager2.getAppServiceAppJSFileName(it) else name
                    }
                FLog.d(TAG, "loadPackageJs $key : $names")
                names ?: emptyList()
            } catch (error: Exception) {
                emptyList()
            }
            allPackageJSs.addAll(codes)
        }
        // Marking each script with onPackageJSLoad before adding it means duplicates collected
        // from several packages produce only one tag.
        for (packageJS in allPackageJSs) {
            if (!packageManager2.isPackageJsLoaded(packageJS)) {
                packageManager2.onPackageJSLoad(packageJS)
                packageJSs.add(packageJS)
                content += "<script charset=\"utf-8\" src=\"$miniAppSourceDir/$packageJS\" type=\"text/javascript\"></script>\n"
            }
        }
        FLog.d(TAG, "injectPackageJss content: $content")
        // When every script is already marked there is no JavaScript call and no record.
        if (!content.isBlank()) {
            val jObject = JSONObject()
            jObject.put("content", content)
            val jsonObjectStr = jObject.toString()
            // A no-op callback: completion here only updates packageManager2 and rechecks pending
            // preloads.
            val injectCallback = ValueCallback<String> { }
            val callbackId = createInjectHtmlRecord(packageJSs, injectCallback)
            // The javascript: URL calls window.injectHtml with document.head, a JSON object whose
            // "content" holds the tags, and the quoted callback id the page echoes back.
            val injectHtml =
                "javascript:window.injectHtml(document.head, $jsonObjectStr, \"$callbackId\")"
            injectPackagesJs(packageJSs, injectHtml, injectCallback)
        }
    }

    /**
     * Same descriptor reading as injectPackages, without the entry script. The callback gets null
     * when there is nothing to load or everything is already loaded, and is parked as pending when
     * the scripts are marked but not all loaded. Otherwise it receives the callback id when the
     * page reports the injection.
     */
    override fun preloadPackages(
        packages: List<Package>,
        valueCallback: ValueCallback<String>
    ) {
        val miniAppSourceDirFile = packageManager2.getMiniAppSourceDir()
        val miniAppSourceDir = miniAppSourceDirFile.absolutePath
        val allPackageJSs: List<String> = packages.map {
            try {
                val keyOrFileName =
                    if (AppletCacheUtils.isEncrypted(appConfig.appId)) {
                        PackageManager2.getEncryptKey()
                    } else {
                        PackageManager2.getPackageFileName(it)
                    }
                val content = if (AppletCacheUtils.isEncrypted(appConfig.appId)) {
                    val dataDecrypt =
                        AppletCacheUtils.decrypt(
                            AppletCacheUtils.readBytes(
                                miniAppSourceDirFile.absolutePath + File.separator + it.name + StorageUtil.FILE_SUFFIX
                            ), keyOrFileName
                        )
                    String(dataDecrypt, Charsets.UTF_8)
                } else {
                    File(miniAppSourceDirFile.toString() + "/" + keyOrFileName).readText()
                }
                val json = JSONObject(content)
                val key = if (finAppInfo.isLazyLoading) "lazyCodes" else "links"
                val names = json.optJSONArray(key)
                    ?.toList()
                    ?.map { name ->
                        if (name == "appservice.app.js") PackageManager2.getAppServiceAppJSFileName(it) else name
                    }
                FLog.d(TAG, "loadPackageJs $key : $names")
                names ?: emptyList()
            } catch (error: Exception) {
               emptyList()
            }
        }.flatten()

        FLog.d(TAG, "loadPackageJs allPackageJss: $allPackageJSs")

        if (allPackageJSs.isEmpty()) {
            FLog.d(TAG, "loadPackageJs allPackageJss is empty")
            valueCallback.onReceiveValue(null)
            return
        }

        // Only scripts not yet marked are injected; others may belong to an injection still in
        // flight.
        val packageJSs = allPackageJSs.filterNot {
            packageManager2.isPackageJsLoaded(it)
        }

        FLog.d(TAG, "loadPackageJs packageJss: $packageJSs")

        if (packageJSs.isEmpty()) {
            FLog.d(TAG, "loadPackageJs packageJss is empty")
            // isLoadedAll is checked on the full list, so a preload overlapping an unfinished
            // injection waits in the pending map instead of returning early.
            if (packageManager2.isLoadedAll(allPackageJSs)) {
                FLog.d(TAG, "loadPackageJs all packages js is load completed")
                valueCallback.onReceiveValue(null)
            } else {
                createPendingInjectPackageJsRecord(allPackageJSs, valueCallback)
            }
            return
        }

        // Marking before injecting makes an overlapping preload see these scripts as taken and go
        // pending rather than inject them twice.
        packageManager2.onPackageJSLoadAll(packageJSs)

        val content = packageJSs.joinToString(separator = "\n",
            transform = { "<script charset=\"utf-8\" src=\"$miniAppSourceDir/$it\" type=\"text/javascript\"></script>" })

        FLog.d(TAG, "loadPackageJs content: $content")

        val jObject = JSONObject()
        jObject.put("content", content)
        val jsonObjectStr = jObject.toString()
        // The record covers only the newly injected scripts, so its callback fires when those
        // complete.
        val callbackId = createInjectHtmlRecord(packageJSs, valueCallback)
        val injectHtml =
            "javascript:window.injectHtml(document.head, $jsonObjectStr, \"$callbackId\")"
        injectPackagesJs(packageJSs, injectHtml, valueCallback)
    }

    /**
     * An explicit iterator lets satisfied records be removed while looping; each one's callback
     * gets null.
     */
    private fun checkPendingInjectPackageJsRecords() {
        FLog.d(TAG, "checkPendingInjectPackageJsRecords start: $pendingInjectPackageJsRecords")
        if (pendingInjectPackageJsRecords.isNotEmpty()) {
            val iterator = pendingInjectPackageJsRecords.iterator()
            while (iterator.hasNext()) {
                val serviceInjectPackageJsRecord = iterator.next().value
                if (packageManager2.isLoadedAll(serviceInjectPackageJsRecord.packageJSs)) {
                    serviceInjectPackageJsRecord.valueCallback.onReceiveValue(null)
                    iterator.remove()
                }
            }
        }
        FLog.d(TAG, "checkPendingInjectPackageJsRecords end: $pendingInjectPackageJsRecords")
    }

    private fun createPendingInjectPackageJsRecord(
        packageJSs: List<String>,
        valueCallback: ValueCallback<String>
    ) {
        // A random UUID keys the record, so separate requests with the same script list never
        // overwrite each other.
        val callbackId = UUID.randomUUID().toString()
        val record = ServiceInjectPackageJSRecord(callbackId, packageJSs, valueCallback)
        pendingInjectPackageJsRecords[callbackId] = record
        FLog.d(TAG, "createPendingInjectPackageJsRecord: $record")
    }

    private fun createInjectHtmlRecord(
        packageJSs: List<String>,
        valueCallback: ValueCallback<String>
    ): String {
        // The returned id is embedded in the injectHtml call and is how the page's report finds
        // this record again.
        val callbackId = UUID.randomUUID().toString()
        val record = ServiceInjectPackageJSRecord(callbackId, packageJSs, valueCallback)
        injectHtmlRecords[callbackId] = record
        FLog.d(TAG, "createInjectHtmlRecord: $record")
        return callbackId
    }

    /**
     * Returns silently for blank params, unparsable JSON, a missing callbackId or an id with no
     * record. Otherwise it marks the scripts completed, passes the id to the callback and drops
     * the record.
     */
    private fun checkInjectHtmlRecords(paramsString: String?) {
        FLog.d(TAG, "checkInjectHtmlRecords paramsString: $paramsString")
        if (paramsString.isNullOrBlank()) {
            return
        }
        val params = try {
            JSONObject(paramsString)
        } catch (ignored: Exception) {
            null
        }
        val callbackId = params?.optString("callbackId")
        if (callbackId.isNullOrBlank()) {
            return
        }
        FLog.d(TAG, "checkInjectHtmlRecords injectHtmlCallbacks: $injectHtmlRecords")

        val serviceInjectPackageJsRecord = injectHtmlRecords[callbackId]
        FLog.d(TAG, "checkInjectHtmlRecords serviceInjectPackageJsRecord: $serviceInjectPackageJsRecord")
        if (serviceInjectPackageJsRecord == null) {
            return
        }
        packageManager2.onPackageJSLoadCompleted(serviceInjectPackageJsRecord.packageJSs)
        serviceInjectPackageJsRecord.valueCallback.onReceiveValue(callbackId)
        injectHtmlRecords.remove(callbackId)
    }

    /**
     * Only injectHtmlCallback is handled here; every other event goes to AbsJSEngine.
     */
    override fun onServiceEvent(event: String?, params: String?, callbackId: String) {
        when (event) {
            INJECT_HTML_CALLBACK -> onInjectHtmlCallback(params)
            else -> super.onServiceEvent(event, params, callbackId)
        }
    }

    private fun injectPackagesJs(
        packageJSs: List<String>,
        injectHtml: String,
        injectCallback: ValueCallback<String>
    ) {
        FLog.d(TAG, "injectPackagesJs $injectHtml")
        serviceWebView.executeJavaScript(injectHtml, object : ValueCallback<String> {
            override fun onReceiveValue(data: String?) {
                FLog.d(TAG, "injectPackagesJs $injectHtml, $data")
                // Takes the text between the first two double quotes of the script result, e.g.
                // "\"abc\"" gives abc. A null result or one without quotes, such as "null", gives
                // an empty id.
                val callbackId = data?.substringAfter("\"", "")?.substringBefore("\"", "")
                // Without a callback id from the page, mark the scripts as loaded after a short delay
                if (callbackId.isNullOrBlank()) {
                    // With no id the page will not report back, so after 200 ms the scripts are
                    // marked completed, pending preloads are rechecked and the callback gets null.
                    // With an id, completion waits for the injectHtmlCallback event.
                    serviceWebView.postDelayed({
                        packageManager2.onPackageJSLoadCompleted(packageJSs)
                        checkPendingInjectPackageJsRecords()
                        injectCallback.onReceiveValue(null)
                    }, 200)
                }
            }
        })
    }

    /** The service's web view stops its timers and scripts while the applet is in the background. */
    fun pauseWebView() {
        serviceWebView.onPause()
    }

    /** The web view the service page runs in. */
    fun getJsWebView(): FinWebView = serviceWebView

    /**
     * Reading this creates the service view if needed; the same string is used as the page title
     * in remote debugging.
     */
    override val serviceRuntime: String
        get() = "webview:${serviceWebView.getViewId()}"

}
