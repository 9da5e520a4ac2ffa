package com.syvonix.lib.applet.page

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.webkit.ValueCallback
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.syvonix.lib.applet.R
import com.syvonix.lib.applet.api.WebApisManager
import com.syvonix.lib.applet.camera5.CameraCommandHandler
import com.syvonix.lib.applet.camera5.CameraWidget
import com.syvonix.lib.applet.cover.CoverHierarchyLayout
import com.syvonix.lib.applet.cover.NativeViewsManager
import com.syvonix.lib.applet.interfaces.FinCallback
import com.syvonix.lib.applet.input.ConfirmBarController
import com.syvonix.lib.applet.input.PlayerController
import com.syvonix.lib.applet.input.TextAreaConfirmBar
import com.syvonix.lib.applet.input.TextEditorLayout
import com.syvonix.lib.applet.input.TextEditorManager
import com.syvonix.lib.applet.keyboardaccessory.KeyboardAccessoryController
import com.syvonix.lib.applet.keyboardaccessory.KeyboardAccessoryHandler
import com.syvonix.lib.applet.keyboardaccessory.TouchTrackingLayout
import com.syvonix.lib.applet.utils.keyboard.KeyboardHeightProvider
import com.syvonix.lib.applet.jsbridge.JSBridgeHandler
import com.syvonix.lib.applet.interfaces.ICallback
import com.syvonix.lib.applet.media.video.live.LivePlayerContainer
import com.syvonix.lib.applet.media.video.live.LivePusherContainer
import com.syvonix.lib.applet.embedded.EmbeddedManager
import com.syvonix.lib.applet.nativeview2.NativeViewManager
import com.syvonix.lib.applet.media.video.VideoPlayerContainer
import com.syvonix.lib.applet.media.video.server.PlayerWindowManager
import com.syvonix.lib.applet.main.FinContext
import com.syvonix.lib.applet.main.host.Host
import com.syvonix.lib.applet.subpackage.PackageManager2
import com.syvonix.lib.applet.media.video.VideoPlayer3
import com.syvonix.lib.applet.modules.ext.WeakTarget
import com.syvonix.lib.applet.modules.ext.appendHtmlSuffix
import com.syvonix.lib.applet.modules.ext.isFinishingOrDestroyed
import com.syvonix.lib.applet.modules.ext.nullToEmpty
import com.syvonix.lib.applet.modules.log.FLog
import com.syvonix.lib.applet.page.components.canvas.CanvasLayout
import com.syvonix.lib.applet.page.components.map.NativeMapView
import com.syvonix.lib.applet.page.view.refreshlayout.DefaultRefreshHeader
import com.syvonix.lib.applet.page.view.refreshlayout.FinRefreshLayout
import com.syvonix.lib.applet.page.view.webview.HtmlWebLayout
import com.syvonix.lib.applet.page.view.webview.PageWebView
import com.syvonix.lib.applet.picker.util.PickerHelper
import com.syvonix.lib.applet.rest.model.Package
import com.syvonix.lib.applet.service.AppServiceView
import com.syvonix.lib.applet.widget.ToastView
import java.io.File
import java.lang.ref.WeakReference

/**
 * Runs the package loading for one page and turns its outcome into the loading toast, the error
 * view, or a launch that replays pending routes.
 *
 * The view of one page: the page's web view inside the pull-down refresh layout, the web-view
 * component's layer above it, the page's toast and its error text. A route event given to
 * [loadPage] is held in [onAppRouteEvent] until the page's packages are in the service and the
 * page's DOM is ready, then sent to the service as onAppRoute.
 */
@SuppressLint("ViewConstructor")
internal class PageCore(
    val activity: FragmentActivity,
    private val pageHost: Host,
    private val appService: AppServiceView,
    val webApisManager: WebApisManager,
    val page: PageBase?,
    var path: String,
    var openType: String,
    private val pageLifeCycleCallback: PageCoreCallback,
    referrerInfo: PageReferrerInfo?
) : FrameLayout(activity), Host.HostProvider {

    /**
     * What the page is told of its core's events (web-view component shown or removed, pull-down
     * refresh switched).
     */
    interface PageCoreCallback {
        fun onEvent(pageCore: PageCore, type: String?, param: String?, navInfo: String?)

        fun onEventHandled(pageCore: PageCore, type: String?, param: String?, navInfo: String?)
    }

    val finRefreshLayout: FinRefreshLayout = FinRefreshLayout(activity)

    val pageWebView: PageWebView =
        PageWebView(activity, pageHost.finAppConfig, pageHost.finAppInfo.isDisableTbs, this)

    val htmlWebLayout: HtmlWebLayout =
        HtmlWebLayout(activity, pageHost.finAppConfig, pageHost.finAppInfo.isDisableTbs)

    val toastView: ToastView = ToastView(activity, pageHost.appConfig)

    /** The page's X5 same-layer widgets (built after the web view, whose X5 extension it registers with). */
    val embeddedManager: EmbeddedManager = EmbeddedManager(this)

    /** The page's canvases, over its web view. */
    val canvasLayout: CanvasLayout = CanvasLayout(activity)

    /** The page's native inputs and text areas (the page script's showKeyboard and the like). */
    val textEditorsLayout = TextEditorLayout(this)

    private val keyboardAccessoryLayout = TouchTrackingLayout(activity)

    private val textAreaConfirmBarLayout = FrameLayout(activity)
    /** The page's maps, over its web view. */
    val nativeMapView: NativeMapView = NativeMapView(activity, this)

    /**
     * The page script's bridge: what it publishes goes to the service as this page's; its calls to
     * the page's native components run on the main thread and answer the call's callback id.
     */
    private val pageBridge = object : JSBridgeHandler {
        override fun getBridgeTag(): String = "PageCore"

        override fun publish(event: String?, params: String?, viewIds: String?) {
            pageHost.sendToServiceJSBridge(event, params, pageWebView.viewId, null)
        }

        override fun invokeHandler(event: String?, params: String?, callbackId: String) {
            activity.runOnUiThread {
                when (event) {
                    "insertCanvas" -> canvasLayout.insertCanvas(params, callbackId)
                    "updateCanvas" -> canvasLayout.updateCanvas(params, callbackId)
                    "removeCanvas" -> canvasLayout.removeCanvas(params, callbackId)
                    "showKeyboard" -> textEditorManager.sendInputEvent(params, callbackId)
                    "updateInput" -> textEditorManager.sendNotification(params, callbackId)
                    "updateNativeInput" -> textEditorManager.dispatchEvent(params, callbackId)
                    "removeNativeInput" -> textEditorManager.notifyInputChange(params, callbackId)
                    "textarea_showKeyboard" -> textEditorManager.emitEvent(params, callbackId)
                    "textarea_updateInput" -> textEditorManager.postMessageAlias(params, callbackId)
                    "updateNativeTextArea" -> textEditorManager.evaluateScript(params, callbackId)
                    "removeNativeTextArea" -> textEditorManager.notifyInputStatus(params, callbackId)
                    "insertVideoPlayer" -> videoPlayerContainer.insertVideoPlayer(this@PageCore, params, callbackId)
                    "operateVideoPlayer" -> videoPlayerContainer.operateVideoPlayer(this@PageCore, params, callbackId)
                    "removeVideoPlayer" -> videoPlayerContainer.removeVideoPlayer(this@PageCore, params, callbackId)
                    "showLivePusher" -> livePusherContainer.showLivePusher(params, callbackId)
                    "updateLivePusher" -> livePusherContainer.updateLivePusher(params, callbackId)
                    "removeLivePusher" -> livePusherContainer.removeLivePusher(params, callbackId)
                    "showNativeView" -> nativeViewManager.showNativeView(params.orEmpty(), callbackId)
                    "updateNativeView" -> nativeViewManager.updateNativeView(params.orEmpty(), callbackId)
                    "hideNativeView" -> nativeViewManager.hideNativeView(params.orEmpty(), callbackId)
                    "invokeNativeViewTask" -> nativeViewManager.invokeNativeViewTask(params.orEmpty(), callbackId)
                    "insertCamera" -> cameraLayout.openCamera(params, callbackId)
                    "updateCamera" -> cameraLayout.updateCamera(params, callbackId)
                    "insertNativeMap", "removeNativeMap", "updateNativeMap", "updateNativeMapMarkers" ->
                        nativeMapView.dispatchEvent(event, params, callbackId)
                    "insertImageView" -> coversManager.insertImageView(params, callbackId)
                    "insertTextView" -> coversManager.insertTextView(params, callbackId)
                    "insertScrollView" -> coversManager.insertScrollView(params, callbackId)
                    "animateCoverView" -> coversManager.animateCoverView(params, callbackId)
                    "updateImageView" -> coversManager.updateImageView(params, callbackId)
                    "updateTextView" -> coversManager.updateTextView(params, callbackId)
                    "updateScrollView" -> coversManager.updateScrollView(params, callbackId)
                    "removeImageView" -> coversManager.removeImageView(params, callbackId)
                    "removeTextView" -> coversManager.removeTextView(params, callbackId)
                    "removeScrollView" -> coversManager.removeScrollView(params, callbackId)
                    "insertHTMLWebView", "updateHTMLWebView", "removeHTMLWebView" -> {
                        if (event == "removeHTMLWebView") htmlWebLayout.hide()
                        else htmlWebLayout.show(org.json.JSONObject(params ?: "{}").optString("src"))
                        notifyEvent(event, params, null)
                        invokeCallback(callbackId, com.syvonix.lib.applet.api.apiOkString(event))
                    }
                    "showPickerView" -> PickerHelper.showPickerView(activity, params, callbackId, this@PageCore)
                    "showMultiPickerView" -> PickerHelper.showMultiPickerView(activity, params, callbackId, this@PageCore)
                    "updateMultiPickerView" -> PickerHelper.updateMultiPickerView(activity, params, callbackId, this@PageCore)
                    "showDatePickerView" -> PickerHelper.showDatePickerView(activity, params, callbackId, this@PageCore)
                    "showTimePickerView" -> PickerHelper.showTimePickerView(activity, params, callbackId, this@PageCore)
                    "showCascadePickerView" -> PickerHelper.showCascadePickerView(activity, params, callbackId, this@PageCore)
                    "insertKeyboardAccessory" -> keyboardAccessoryManager.insertKeyboardAccessory(
                        keyboardHeightProvider.keyboardHeight, params, callbackId)
                    "updateKeyboardAccessory" -> keyboardAccessoryManager.updateKeyboardAccessory(params, callbackId)
                    "removeKeyboardAccessory" -> keyboardAccessoryManager.removeKeyboardAccessory(params, callbackId)
                    else -> FLog.d("PageCore", "invokeHandler $event: no page component answers it")
                }
            }
        }
    }

    val errorView: com.syvonix.lib.applet.page.view.PageErrorView = com.syvonix.lib.applet.page.view.PageErrorView(activity)

    /** The route event waiting for the page to be ready, or null once it was sent. */
    var onAppRouteEvent: String? = null

    private var launchComplete = false

    private var domReady = false

    private var pullDownRefreshEnabled = false

    val htmlWebViewUrl: String?
        get() = if (htmlWebLayout.isShowing()) htmlWebLayout.webView.getUrl() else null

    val htmlWebViewUserAgent: String?
        get() = if (htmlWebLayout.isShowing()) htmlWebLayout.webView.getSettings().userAgentString else null

    val currentPageUserAgent: String?
        get() = pageWebView.getSettings().userAgentString

    init {
        if (referrerInfo != null) {
            page?.referrer = referrerInfo
        }
        finRefreshLayout.setHeader(DefaultRefreshHeader(activity))
        finRefreshLayout.setContentView(pageWebView)
        finRefreshLayout.setOnRefreshListener {
            pageHost.sendToServiceJSBridge("onPullDownRefresh", "{}", pageWebView.viewId, null)
        }
        addView(finRefreshLayout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        canvasLayout.initWith(this)
        addView(canvasLayout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        addView(textEditorsLayout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        keyboardAccessoryLayout.visibility = View.GONE
        addView(keyboardAccessoryLayout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        textAreaConfirmBarLayout.visibility = View.GONE
        addView(textAreaConfirmBarLayout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        addView(nativeMapView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        pageWebView.setJSBridge(pageHost, pageBridge)
        htmlWebLayout.webView.setJSBridge(pageHost, com.syvonix.lib.applet.api.ApiInvoker(pageHost, webApisManager, htmlWebLayout))
        htmlWebLayout.visibility = View.GONE
        addView(htmlWebLayout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        errorView.visibility = View.GONE
        errorView.gravity = android.view.Gravity.CENTER
        addView(errorView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        addView(toastView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        enablePullDownRefreshIfEnabled()
    }

    /** The page's host; views in the page (a map's fragment) find it through [Host.HostProvider]. */
    override fun getHost(): Host = pageHost

    /** The page's video components (they play in the player service). */
    val videoPlayerContainer: VideoPlayerContainer by lazy {
        VideoPlayerContainer(activity, getPageId()).also {
            addView(it, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
            PlayerWindowManager.registerVideoPlayerContainer(it)
        }
    }

    /** The page's live players (a component the host app gives; see Host.getComponentClassNames). */
    val livePlayerContainer: LivePlayerContainer by lazy {
        LivePlayerContainer(pageHost).also { addView(it, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT) }
    }

    /** The page's live pusher (one at most). */
    val livePusherContainer: LivePusherContainer by lazy {
        LivePusherContainer(pageHost).also {
            it.bindPageCore(this, pageHost.appConfig)
            addView(it, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        }
    }

    /** The page's native views (live player, pusher, camera and the host's own), in a layer over the page. */
    val nativeViewManager: NativeViewManager by lazy {
        val layer = FrameLayout(activity)
        addView(layer, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        NativeViewManager(activity, this, layer)
    }

    /** The page's cover views and images, in a scrolling and a fixed layer over the page. */
    val coversManager: NativeViewsManager by lazy {
        val scrolling = CoverHierarchyLayout(activity)
        val fixed = CoverHierarchyLayout(activity)
        addView(scrolling, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        addView(fixed, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        NativeViewsManager(pageHost, this, scrolling, fixed, emptyList())
    }

    fun registerLivePusherCallback(params: String, callback: ICallback?) {
        livePusherContainer.invokeLivePusherTask(params, callback ?: return)
    }

    fun registerNativeViewCallback(params: String, callback: ICallback?) {
        nativeViewManager.invokeNativeViewTaskWithCallback(params, callback ?: return)
    }

    /** The service's task for one of the page's live players ([params]: its InvokeNativeViewTaskParams). */
    fun registerLivePlayerCallback(params: String, callback: ICallback?) {
        livePlayerContainer.invokeLivePlayerTask(params, callback ?: return)
    }

    /** Whether the page's embedded (same-layer) video is fullscreen. */
    var isVideoEmbeddedFullScreen = false

    private val closeListeners = ArrayList<PageCloseListener>()

    /** Told when another page opens over this one ("navigateTo") or this one goes back ("navigateBack"). */
    fun addListener(listener: PageCloseListener) {
        closeListeners.add(listener)
    }

    fun removeListener(listener: PageCloseListener) {
        closeListeners.remove(listener)
    }

    /** The page's camera components and the commands they take. */
    val cameraLayout: CameraWidget by lazy {
        CameraWidget(activity).also {
            it.attach(this, pageHost.appConfig)
            addView(it, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        }
    }

    val cameraCommander: CameraCommandHandler by lazy { CameraCommandHandler(this) }

    fun notifyClose(closeType: String) {
        ArrayList(closeListeners).forEach { it.onClose(closeType) }
    }

    /** Whether the applet's showShareMenu/hideShareMenu has put the forward item in the menu (null: never asked). */
    var showForwardMenuByAppletApi: Boolean? = null
        private set

    fun setShowForwardMenuByAppletApi(show: Boolean) {
        showForwardMenuByAppletApi = show
    }

    private fun finContextOf(): FinContext = pageHost.finContext

    private fun appServiceOf(): AppServiceView = appService

    /**
     * Starts the page for the route [openType]: its packages are loaded, then its HTML.
     */
    fun loadPage(openType: String) {
        this.openType = openType
        onAppRouteEvent = openType
        launchComplete = false
        PackageLoadAction().loadPackages(WeakTarget(WeakReference(this)))
    }

    private fun setLaunchComplete(complete: Boolean) {
        launchComplete = complete
    }

    /** The page's DOM is ready (told by its web view). */
    fun setDomReady() {
        domReady = true
        flushPendingAppRoute()
    }

    private fun flushPendingAppRoute() {
        if (launchComplete && domReady && onAppRouteEvent != null) {
            onDomContentLoaded()
        }
    }

    /**
     * Sends the waiting route event to the service as onAppRoute for this page's web view.
     */
    fun onDomContentLoaded() {
        val event = onAppRouteEvent ?: return
        onAppRouteEvent = null
        val params = org.json.JSONObject()
            .put("path", path.appendHtmlSuffix())
            .put("openType", event)
            .put("webviewId", pageWebView.viewId)
        pageHost.sendToServiceJSBridge("onAppRoute", params.toString(), pageWebView.viewId, null)
    }

    /** The page leaves the stack: its web views are released. */
    fun onAppRouteReady() {
        onAppRouteEvent = null
        toastView.clearCallbacks()
        htmlWebLayout.webView.destroy()
        pageWebView.destroy()
    }

    private fun triggerInjectPageHtml() {
        val html = File(finContextOf().packageManager.getMiniAppSourceDir(), "page-frame.html")
        pageWebView.loadUrl("file://" + html.absolutePath)
    }

    private fun hideErrorView() {
        errorView.visibility = View.GONE
    }

    private fun setPageErrorOf(code: Int, message: String) {
        FLog.e("PageCore", "page $path error $code: $message")
        pageError = com.syvonix.lib.applet.model.Error(code, message)
        errorView.text = message
        errorView.visibility = View.VISIBLE
    }

    /** When the page last came to the front (PageChangeListener reports how long it stayed). */
    var startShowTimestamp: Long = 0L

    /** The route that took the page from the front: the next page's open type. */
    var closeType: String = ""

    /** The page came to the front (PageChangeListener). */
    fun onEnterPage() {
        startShowTimestamp = System.currentTimeMillis()
    }

    fun onShow() {
        pageWebView.onResume()
        textEditorManager.onResume()
        if (htmlWebLayout.isShowing()) htmlWebLayout.webView.onResume()
    }

    fun onHide() {
        pageWebView.onPause()
        textEditorManager.onPause()
        if (htmlWebLayout.isShowing()) htmlWebLayout.webView.onPause()
    }

    fun sendToPageView(event: String, params: String) {
        pageWebView.sendToPageJSBridge(event, params, pageWebView.viewId, null)
    }

    /** Sends [event] to the service as this page's. */
    fun sendToServiceBridge(event: String, params: String) {
        pageHost.sendToServiceJSBridge(event, params, pageWebView.viewId, null)
    }

    /** Sends [event] to the page's own bridge (its components: video, picker; the service's publish). */
    fun sendToWebView(event: String, params: String) {
        sendToPageView(event, params)
    }

    /** Answers a page's call [callbackId] with [result]. */
    fun invokeCallback(callbackId: String?, result: String) {
        pageWebView.executeJavaScript(
            "javascript:PageJSBridge.invokeCallbackHandler($callbackId,$result)", null
        )
    }

    fun isHtmlWebViewVisible(): Boolean = htmlWebLayout.isShowing()

    fun disablePullDownRefresh() {
        pullDownRefreshEnabled = false
        finRefreshLayout.pullEnabled = false
    }

    /** Pull-down refresh comes on where the applet's config enables it for this page. */
    fun enablePullDownRefreshIfEnabled() {
        pullDownRefreshEnabled = pageHost.appConfig.isEnablePullDownRefresh(path)
        finRefreshLayout.pullEnabled = pullDownRefreshEnabled
    }

    /** The page's hideToast/hideLoading call, by its event name and options. */
    fun hideToast(event: String, params: String?) {
        toastView.hide(event, params)
    }

    /** The page's showToast/showLoading call: [loading] picks the loading form. */
    fun showToast(loading: Boolean, options: String?) {
        toastView.show(loading, options)
    }

    /** Tells the page, after the scroll it asked for, that it is done. */
    fun scheduleScrollDone(scrollId: String) {
        post { invokeCallback(scrollId, "{}") }
    }

    fun hasScrollHandler(): Boolean = domReady

    /** The back key first goes back in the web-view component's history. */
    fun tryClosePageContainer(): Boolean {
        if (htmlWebLayout.isShowing() && htmlWebLayout.webView.canGoBack()) {
            htmlWebLayout.webView.goBack()
            return true
        }
        return false
    }

    fun handleBackPressed(): Boolean = isShown && page?.paused != true

    fun notifyEvent(type: String?, param: String?, navInfo: String?) {
        pageLifeCycleCallback.onEvent(this, type, param, navInfo)
        pageLifeCycleCallback.onEventHandled(this, type, param, navInfo)
    }

    /**
     * Each call returns a fresh two-slot array whose slots both start as null.
     */
    private class PairArrayFactory : Function0<Array<Int?>> {
        override fun invoke(): Array<Int?> = arrayOfNulls<Int>(2)
    }

    /**
     * Each of these four Video actions stores two strings and forwards them to one VideoPlayer3
     * method, in the order they were given.
     */
    private class VideoStateAction(private val first: String, private val second: String) :
        Function1<VideoPlayer3, Unit> {
        fun setVideoState(receiver: VideoPlayer3) {
            receiver.setState(first, second)
        }

        override fun invoke(p1: VideoPlayer3) {
            setVideoState(p1)
        }
    }

    private class VideoEventAction(private val first: String, private val second: String) :
        Function1<VideoPlayer3, Unit> {
        fun sendVideoEvent(receiver: VideoPlayer3) {
            receiver.sendEvent(first, second)
        }

        override fun invoke(p1: VideoPlayer3) {
            sendVideoEvent(p1)
        }
    }

    private class VideoOptionAction(private val first: String, private val second: String) :
        Function1<VideoPlayer3, Unit> {
        fun setVideoOption(receiver: VideoPlayer3) {
            receiver.setOption(first, second)
        }

        override fun invoke(p1: VideoPlayer3) {
            setVideoOption(p1)
        }
    }

    private class VideoSourceAction(private val first: String, private val second: String) :
        Function1<VideoPlayer3, Unit> {
        fun setVideoSource(receiver: VideoPlayer3) {
            receiver.setSource(first, second)
        }

        override fun invoke(p1: VideoPlayer3) {
            setVideoSource(p1)
        }
    }

    /**
     * 加载当前页面所需的包
     */
    internal inner class PackageLoadAction : (WeakTarget<PageCore>) -> Unit {
        override fun invoke(p1: WeakTarget<PageCore>) {
            loadPackages(p1)
        }

        fun loadPackages(core: WeakTarget<PageCore>) {
            // Ensures the loading toast is shown at most once, however many progress updates
            // arrive, and lets success or error hide it only if it was shown.
            var showToast = false
            finContextOf().packageManager.getPackages(
                path.appendHtmlSuffix(),
                object : FinCallback<List<Package>> {
                    override fun onProgress(progress: Int, message: String) {
                        if (!showToast) {
                            showToast = true
                            // Progress can be reported off the main thread, and views may only be
                            // touched on the UI thread.
                            activity.runOnUiThread {
                                // The callback can outlive the page, so a finishing activity is
                                // left alone rather than being shown a toast.
                                if (activity.isFinishingOrDestroyed()) {
                                    return@runOnUiThread
                                }
                                toastView.show(
                                    true,
                                    """{"title":"${activity.getString(R.string.fin_applet_loading)}"}"""
                                )
                            }
                        }
                    }

                    override fun onSuccess(result: List<Package>) {
                        activity.runOnUiThread {
                            if (activity.isFinishingOrDestroyed()) {
                                return@runOnUiThread
                            }

                            if (showToast) {
                                showToast = false
                                toastView.hide()
                            }

                            // Launch is only marked complete, and queued routes only replayed,
                            // once the service has loaded the package scripts; replaying earlier
                            // could route before that code exists.
                            appServiceOf().loadPackages(result, object : ValueCallback<String> {
                                override fun onReceiveValue(value: String?) {
                                    FLog.d("PageCore", String.format("notifyServiceLoadPackageJs, $value"))
                                    setLaunchComplete(true)
                                    flushPendingAppRoute()
                                }
                            })
                            // The page HTML is injected right away without waiting for the script
                            // callback, so the two may finish in either order.
                            triggerInjectPageHtml()
                            hideErrorView()
                        }
                    }

                    override fun onError(code: Int, message: String) {
                        activity.runOnUiThread {
                            if (activity.isFinishingOrDestroyed()) {
                                return@runOnUiThread
                            }

                            if (showToast) {
                                showToast = false
                                toastView.hide()
                            }

                            // A message equal to the localized page-not-found text is passed on as
                            // that text; any other message is passed through nullToEmpty.
                            val cantFindPage = activity.getString(R.string.fin_applet_page_not_found)
                            setPageErrorOf(
                                code,
                                if (message != cantFindPage) message.nullToEmpty() else cantFindPage
                            )
                        }
                    }
                }
            )
        }
    }

    // called by PageLaunchStep and ErrorState
    /** The error the page showed, if its loading failed. */
    private var pageError: com.syvonix.lib.applet.model.Error? = null

    init {
        errorView.onRetry = { loadPage(openType) }
    }

    fun getError(): com.syvonix.lib.applet.model.Error? = pageError

    /** The id the service knows the page by: its web view's. */
    fun getPageId(): Int = pageWebView.viewId

    /** Ends the page's launch even though it shows another page (the domain check's). */
    fun onAppLaunch() {
        setLaunchComplete(true)
        flushPendingAppRoute()
    }

    // called by KeyboardAccessoryController
    /** The id of the page's input that holds the focus; -1 while none does. */
    private var focusedInputId: Long = -1L

    fun getCurrentInputId(): Long = focusedInputId

    val textEditorManager: TextEditorManager by lazy { TextEditorManager(activity, this, textEditorsLayout) }

    /** Tells the page's editors the soft keyboard's height. */
    val keyboardHeightProvider: KeyboardHeightProvider
        get() = pageHost.popupHeightProvider

    val keyboardAccessoryManager: KeyboardAccessoryHandler by lazy {
        KeyboardAccessoryController(this, keyboardAccessoryLayout)
    }

    val textAreaConfirmBarManager: PlayerController by lazy { ConfirmBarController(this, textAreaConfirmBarLayout) }

    val textAreaConfirmBar: TextAreaConfirmBar
        get() = textAreaConfirmBarManager.renderer!!

    private var keyboardProviderShown = false

    private var holdKeyboard = false

    /** An editor is about to show: the keyboard's height is measured from then on. */
    fun onTextEditorPrepare() {
        if (!keyboardProviderShown) {
            keyboardProviderShown = true
            pageHost.popupHeightProvider.show()
        }
    }

    /**
     * The keyboard of input [inputId] is up at [keyboardHeight] px: its accessory goes on the
     * keyboard's top edge, or, for a text area without one, the confirm bar.
     */
    fun updateKeyboardHeight(inputId: Long, keyboardHeight: Int, isTextArea: Boolean) {
        focusedInputId = inputId
        if (!keyboardAccessoryManager.showKeyboardAccessory(inputId, keyboardHeight) && isTextArea) {
            textAreaConfirmBarManager.setRotation(keyboardHeight)
        }
    }

    /** The focused editor is done with the keyboard: what sat on the keyboard goes. */
    fun onKeyboardComplete() {
        keyboardAccessoryManager.hideKeyboardAccessory(focusedInputId)
        textAreaConfirmBarManager.release()
    }

    fun onInputBlur(inputId: Long) {
        if (focusedInputId == inputId) {
            focusedInputId = -1L
        }
    }

    /** Whether the focused input keeps the keyboard up when it loses the focus. */
    fun setHoldKeyboard(holdKeyboard: Boolean) {
        this.holdKeyboard = holdKeyboard
    }
}
