/*
 * Runs a mini-game inside one lazily obtained page web view held in a FrameLayout, and bridges the
 * page's JavaScript calls to the applet API manager. show() configures the web view, registers
 * lifecycle forwarding, fills the game-frame HTML template and loads it with the applet source
 * directory as base URL. hide() then either applies game.json and waits for the screen size to
 * settle before injecting game.js, or injects it at once. Page resource requests are answered from
 * finfile paths, local files or stream-loaded framework and applet sources.
 */
package com.syvonix.lib.applet.main.bridge

import android.graphics.Bitmap
import android.view.View
import android.view.ViewGroup
import android.webkit.ValueCallback
import android.webkit.WebResourceResponse
import android.widget.FrameLayout
import com.syvonix.lib.applet.api.AppletApi2
import com.syvonix.lib.applet.lifecycle.LifecycleObserverAdapter
import com.syvonix.lib.applet.main.FinAppHomeActivity
import com.syvonix.lib.applet.main.host.AppHost
import com.syvonix.lib.applet.model.Event
import com.syvonix.lib.applet.model.GameConfig
import com.syvonix.lib.applet.modules.common.getGSon
import com.syvonix.lib.applet.modules.imageloader.BitmapCallback
import com.syvonix.lib.applet.modules.imageloader.ImageLoader
import com.syvonix.lib.applet.modules.log.FLog
import com.syvonix.lib.applet.page.view.webview.FinPageWebView
import com.syvonix.lib.applet.service.BridgeEngine
import com.syvonix.lib.applet.service.buildUserInfo
import com.syvonix.lib.applet.modules.cache.AppletCacheUtils
import com.syvonix.lib.applet.utils.FileUtils
import com.syvonix.lib.applet.utils.FinFileResourceUtil
import com.syvonix.lib.applet.utils.MainHandler
import com.syvonix.lib.applet.utils.Size
import com.syvonix.lib.applet.utils.StreamLoadUtil
import com.syvonix.lib.applet.webview.IWebView
import com.syvonix.lib.applet.webview.WebViewClient
import java.io.File
import java.io.FileNotFoundException
import java.util.HashMap

internal class WebViewContainer constructor(
    activity: FinAppHomeActivity,
    private val appHost: AppHost,
    private val apisManager: AppletApi2
) : AbstractBridge(activity) {

    /**
     * show() adds the web view here, and isAttached() checks for its presence, so show() skips
     * setup while the web view remains a child.
     */
    private val container = FrameLayout(activity)

    /**
     * The synchronized lazy obtains the web view from the manager at most once, even on concurrent
     * first access. Every use of webView, including from the bridge and the lifecycle observer,
     * triggers it.
     */
    private val webViewLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        appHost.finContext.webViewManager.obtainWebView(appHost.finAppInfo)
    }

    /**
     * Passed to the web view in setupWebView. Sync calls return callSync's string directly. Async
     * calls pass this bridge to callAsync, so results return through invokeCallbackHandler.
     */
    private val bridge = object : BridgeEngine {

        override val bridgeTag: String = "WebViewContainer"

        // Built from the web view id: an id of 3 gives "webview:3".
        override val serviceRuntime: String
            get() = "webview:" + webView.viewId

        override fun invokeSyncEvent(event: String?, params: String?): String {
            return apisManager.callSync(Event(event, params))
        }

        override fun dispatchWithCallback(event: String?, params: String?, callbackId: String) {
            apisManager.callAsync(Event(event, params, callbackId), this)
        }

        // Both values are spliced in unquoted, so result must already be a JavaScript expression:
        // id 5 and {"ok":true} produce ServiceJSBridge.invokeCallbackHandler(5,{"ok":true}).
        override fun invokeCallbackHandler(callbackId: String?, result: String?) {
            webView.executeJavaScript(
                "javascript:ServiceJSBridge.invokeCallbackHandler($callbackId,$result)", null
            )
        }

        // The game's frame addresses no page web views.
        override fun invokeHandler(event: String?, params: String?, viewIds: String?) {
        }

        // Only the service-ready event has an effect; every other event name, including unknown
        // ones, is ignored, and category is not read.
        override fun publishHandler(event: String?, params: String?, category: String?) {
            when (event) {
                GAME_CONFIG_UPDATE -> {
                    // 游戏配置更新事件不做处理
                }
                GAME_SERVICE_READY -> {
                    controller.onGameServiceReady()
                }
            }
        }
    }

    /**
     * Registered in show(); it forwards host pause and resume to the web view and destroys the web
     * view when the host is destroyed.
     */
    private val lifecycleObserver = object : LifecycleObserverAdapter() {
        override fun onPause() {
            webView.onPause()
        }

        override fun onResume() {
            webView.onResume()
        }

        override fun onDestroy() {
            webView.destroy()
            super.onDestroy()
        }
    }

    val webView: FinPageWebView
        get() = webViewLazy.value

    /**
     * Called from show() before the page is loaded. It hides overscroll and scrollbars and enables
     * JavaScript. File-URL pages may read other file URLs but not arbitrary origins. It then
     * attaches the bridge and request interception.
     */
    private fun setupWebView() {
        webView.overScrollMode = View.OVER_SCROLL_NEVER
        webView.scrollBarStyle = View.SCROLLBARS_INSIDE_OVERLAY
        webView.setScrollBarEnabled(false, false)
        webView.getSettings().setAllowFileAccessFromFileURLs(true)
        webView.getSettings().setAllowUniversalAccessFromFileURLs(false)
        webView.getSettings().javaScriptEnabled = true
        webView.setJSBridge(appHost, bridge)
        webView.webViewClient = object : WebViewClient() {

            // Returns null for a missing path or a directory, so the caller falls back. Otherwise
            // it streams the file with its MIME type, wildcard CORS headers and no-store caching,
            // so changed local files are not served from cache.
            private fun fileResponse(file: File): WebResourceResponse? {
                if (!file.exists() || !file.isFile) {
                    FLog.e(
                        "WebViewContainer",
                        "file is not exists:${file.absolutePath}"
                    )
                    return null
                }
                return try {
                    val mimeType = FileUtils.getMimeType(file.absolutePath)
                    val response = WebResourceResponse(mimeType, "UTF-8", file.inputStream())
                    val header = HashMap<String, String>()
                    header["Access-Control-Allow-Origin"] = "*"
                    header["Access-Control-Allow-Headers"] = "Content-Type"
                    header["Cache-Control"] = "no-store, no-cache"
                    response.responseHeaders = header
                    response
                } catch (e: FileNotFoundException) {
                    null
                }

            }

            override fun shouldInterceptRequest(
                webView: IWebView,
                url: String?
            ): WebResourceResponse? {
                val resourceResponse = FinFileResourceUtil.getFinFileResource(appHost, url)
                if (resourceResponse != null) {
                    return resourceResponse
                }
                val config = appHost.appConfig
                if (url?.startsWith("finfile://") == true) {
                    val absolute = config.getLocalFileAbsolutePath(activity, url!!)
                    return fileResponse(File(absolute))
                }
                //拦截2个目录就行了framework、appHost
                if (url != null) {
                    val googleCaches = config.getFrameworkDir(activity)
                    val frameworkDir = googleCaches.absolutePath
                    val finAppletCache = config.getMiniAppSourcePath(activity)
                    val streamLoad =
                        StreamLoadUtil.isFrameworkStreamLoad(appHost.finAppInfo, activity)
                    // Framework URLs use the stream-loaded framework only when stream loading is
                    // on and that file exists with a nonzero length. A missing or empty file falls
                    // back to default loading.
                    if (url.contains(frameworkDir) && streamLoad) {
                        val streamLoadFrameworkFile =
                            config.getStreamLoadFrameworkFile(activity)
                        if (!streamLoadFrameworkFile.exists() || streamLoadFrameworkFile.length() <= 0) {
                            return super.shouldInterceptRequest(webView, url)
                        }
                        return StreamLoadUtil.getFrameworkResponse(activity, url, config)
                    }
                    // Applet source URLs go through StreamLoadUtil only for apps the cache marks
                    // as stream-loaded.
                    if (url.contains(finAppletCache) && AppletCacheUtils.isStreamLoadApp(appHost.appId)) {
                        return StreamLoadUtil.getAppletResponse(appHost, url, config)
                    }
                    super.shouldInterceptRequest(webView, url)
                }
                return super.shouldInterceptRequest(webView, url)
            }

            override fun onPageFinished(webView: IWebView, url: String?) {
                super.onPageFinished(webView, url)
                // The loading page is optional, so the safe call skips it when the host has none.
                appHost.loadingPage?.visibility = View.GONE
            }
        }
    }

    /**
     * For stream-loaded apps, game.js is prepared first so the existence check below can find it.
     * The script tag is added through window.injectHtml in the loaded page. The controller is
     * notified only when the file existed; otherwise only a debug line is logged.
     */
    private fun injectGameJs() {
        if (AppletCacheUtils.isStreamLoadApp(appHost.appId)) {
            StreamLoadUtil.prepareFile(appHost, "game.js")
        }
        val config = appHost.appConfig
        val gameJsFile = config.getGameJsFile(activity)
        if (gameJsFile.exists()) {
            val js =
                "javascript:window.injectHtml(document.body,{content:'<script charset=\"utf-8\" src=\"${gameJsFile.absolutePath}\"></script>'})"

            webView.executeJavaScript(js, null)
            controller.onGameJsInjected()
        } else {
            FLog.d(
                "WebViewContainer",
                "injectGameJsWithHtml onSuccess gameJsFile not found"
            )
        }
    }

    /**
     * Returns true only when game.json exists, parses as GameConfig and the controller accepts it.
     * A missing file or any parse error gives false, which makes hide() inject game.js
     * immediately.
     */
    private fun loadGameConfig(): Boolean {
        if (AppletCacheUtils.isStreamLoadApp(appHost.appId)) {
            StreamLoadUtil.prepareFile(appHost, "game.json")
        }
        val config = appHost.appConfig
        val gameJsonFile = config.getGameJsonFile(activity)
        if (gameJsonFile.exists()) {
            val text = gameJsonFile.readText()
            val gameConfig = try {
                getGSon().fromJson(text, GameConfig::class.java)
            } catch (e: Throwable) {
                return false
            }
            return controller.applyGameConfig(gameConfig)
        }
        return false
    }

    /**
     * The framework's game-frame.html read through StreamLoadUtil is preferred, with the framework
     * file on disk as fallback. The web view joins the container only after loading has started.
     */
    override fun show() {
        if (isAttached()) {
            return
        }
        setupWebView()
        appHost.lifecycleRegistry.addObserver(lifecycleObserver)
        val config = appHost.appConfig
        val miniAppSourcePath = config.getMiniAppSourcePath(activity)
        val template =
            StreamLoadUtil.readFrameworkFile(activity, appHost.finAppInfo, "script/game-frame.html")
        val html = if (template != null) {
            template.toString(Charsets.UTF_8)
        } else {
            val gameTemplateFile =
                config.getFrameworkGameFrameHtml(activity)
            gameTemplateFile.readText()
        }
        // The trailing separator lets relative paths in the page resolve inside the applet source
        // directory rather than its parent.
        val baseURL = FileUtils.toFileUrl(miniAppSourcePath) + File.separator
        val userInfo = buildUserInfo(appHost)
        val navigationInfo = appHost.titleBarView?.getNavigationInfo()
        val content = webView.buildHtml(html, navigationInfo, userInfo, null)
        webView.loadDataWithBaseURL(baseURL, content, "text/html", "UTF-8", null)
        container.addView(webView)
    }

    /**
     * Starts the game script. With an accepted config, injection waits for layout to settle;
     * without one, it happens at once.
     */
    override fun hide() {
        val hasConfig = loadGameConfig()
        if (hasConfig) {
            val resources = activity.resources
            val configuration = resources.configuration
            // The screen size, in dp, is recorded right after the config is applied, so the
            // listener can detect a later change to it.
            val oldSize = Size(configuration.screenWidthDp, configuration.screenHeightDp)
            val observer = ScreenSizeListener(oldSize)
            container.addOnLayoutChangeListener(observer)
            // 延迟200ms注入js，避免获取到的屏幕大小不对
            MainHandler.getHandler().postDelayed(observer.getRunnable(), 200)
        } else {
            injectGameJs()
        }
    }

    // 使用小程序头像作为截图
    override fun getSnapshot(fullPage: Boolean, onGet: (Bitmap?) -> Unit) {
        // fullPage is not used. onGet receives null when no avatar is set or the image fails to
        // load.
        val appAvatar = appHost.finAppInfo.appAvatar
        if (appAvatar.isNullOrEmpty()) {
            onGet(null)
            return
        }
        ImageLoader.get(activity).load(appAvatar, object : BitmapCallback {
            override fun onLoadSuccess(r: Bitmap) {
                onGet(r)
            }

            override fun onLoadFailure() {
                onGet(null)
            }
        })
    }

    /**
     * Injects game.js once layout stops changing, or as soon as the screen size differs from the
     * recorded one. Each same-size layout pass pushes the pending injection back to 100 ms later.
     * If no layout happens, the 200 ms post from hide() fires. Both paths remove the listener, so
     * it acts once.
     */
    inner class ScreenSizeListener(private val screenSize: Size) : View.OnLayoutChangeListener {

        private val postRunnable: Runnable = ScreenSizeCheckTask()

        fun getRunnable() = postRunnable

        inner class ScreenSizeCheckTask : Runnable {
            override fun run() {
                injectGameJs()
                container.removeOnLayoutChangeListener(this@ScreenSizeListener)
            }

        }

        override fun onLayoutChange(
            view: View?,
            left: Int,
            top: Int,
            right: Int,
            bottom: Int,
            oldLeft: Int,
            oldTop: Int,
            oldRight: Int,
            oldBottom: Int
        ) {
            val resources = activity.resources
            val configuration = resources.configuration
            val newSize = Size(configuration.screenWidthDp, configuration.screenHeightDp)
            if (newSize != screenSize) {
                // 屏幕尺寸改变，此时直接注入js
                container.removeOnLayoutChangeListener(this)
                // The pending task is cancelled before the direct injection, so the script is not
                // injected a second time by the delayed runnable.
                MainHandler.getHandler().removeCallbacks(postRunnable)
                injectGameJs()
            } else {
                // 新旧size一样，则延迟100ms注入js
                MainHandler.getHandler().removeCallbacks(postRunnable)
                MainHandler.getHandler().postDelayed(postRunnable, 100)
            }
        }

    }

    /**
     * Reading webView here also obtains the web view if it was not yet created.
     */
    override fun isAttached(): Boolean {
        return container.indexOfChild(webView) >= 0
    }

    override fun getContainer(): ViewGroup {
        return container
    }

    /**
     * Runs the script in the game web view; callback may be null when no result is needed.
     */
    override fun executeJavaScript(script: String, callback: ValueCallback<String>?) {
        webView.executeJavaScript(script, callback)
    }

    companion object {
        private const val GAME_CONFIG_UPDATE = "custom_event_gameConfigUpdate"
        private const val GAME_SERVICE_READY = "custom_event_gameServiceReady"
    }

}
