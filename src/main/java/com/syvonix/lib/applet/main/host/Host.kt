package com.syvonix.lib.applet.main.host

import com.syvonix.lib.applet.page.TabBarPage
import android.content.BroadcastReceiver
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.view.View
import android.os.Build
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.webkit.WebView
import androidx.annotation.MainThread
import androidx.fragment.app.FragmentActivity
import android.webkit.ValueCallback
import com.syvonix.lib.applet.client.FinAppClient
import com.syvonix.lib.applet.client.FinAppConfig
import com.syvonix.lib.applet.config.AppConfig
import com.syvonix.lib.applet.ipc.FinAppProcess
import com.syvonix.lib.applet.main.FinAppEnv
import com.syvonix.lib.applet.model.Event
import com.syvonix.lib.applet.modules.common.gSon
import com.syvonix.lib.applet.client.FinAppInfo
import com.syvonix.lib.applet.client.FinStoreConfig
import com.syvonix.lib.applet.db.entity.DomainCrt
import com.syvonix.lib.applet.ipc.MainProcessChannel
import com.syvonix.lib.applet.main.FinContext
import com.syvonix.lib.applet.main.NavigationBarConfig
import com.syvonix.lib.applet.main.load.AppletController
import com.syvonix.lib.applet.api.AppletApi2
import com.syvonix.lib.applet.api.WebApisManager
import android.widget.FrameLayout
import com.syvonix.lib.applet.main.load.FinAppletLoader
import com.syvonix.lib.applet.main.runtime.ServiceRuntime
import com.syvonix.lib.applet.modules.appletloadinglayout.IFinAppletLoadingPage
import com.syvonix.lib.applet.modules.log.FLog
import com.syvonix.lib.applet.modules.report.model.PageEventInfo
import com.syvonix.lib.applet.page.PageBase
import com.syvonix.lib.applet.page.view.console.VConsoleManager
import com.syvonix.lib.applet.utils.NetworkChangeReceiver
import com.syvonix.lib.applet.interfaces.ICallback
import com.syvonix.lib.applet.jsbridge.JsEventListener
import com.syvonix.lib.applet.ipc.IpcCallbacks
import com.syvonix.lib.applet.ipc.IpcChannel
import com.syvonix.lib.applet.main.PageStack
import com.syvonix.lib.applet.main.events.EventHandler
import com.syvonix.lib.applet.main.events.EventQueueManager
import com.syvonix.lib.applet.main.events.FinAppletApiEvent
import com.syvonix.lib.applet.model.Error
import com.syvonix.lib.applet.modules.callback.FinSimpleCallback
import com.syvonix.lib.applet.modules.ext.getStringValue
import com.syvonix.lib.applet.modules.ext.nullToEmpty
import com.syvonix.lib.applet.modules.ext.updateStatusBar
import com.syvonix.lib.applet.service.AppService
import com.syvonix.lib.applet.service.AppServiceView
import com.syvonix.lib.applet.utils.ActivityHelper
import com.syvonix.lib.applet.utils.MainHandler
import com.syvonix.lib.applet.utils.ThemeModeUtil
import com.syvonix.lib.applet.utils.keyboard.PopupHeightProvider
import com.syvonix.lib.applet.page.components.keyboard.IDKeyboard
import com.syvonix.lib.applet.widget.ConfirmDialog
import java.util.LinkedList
import java.util.Queue
import java.util.concurrent.CopyOnWriteArrayList

/**
 * 小程序宿主，通过 [PageStack] 管理页面堆栈
 */
abstract class Host(
    activity: FragmentActivity,
    finAppInfo: FinAppInfo,
    isPreload: Boolean,
    isDebugMode: Boolean,
    pageList: List<String>?,
    error: Error?
) : HostBase(activity, finAppInfo, isPreload, isDebugMode, pageList, error), JsEventListener {

    internal interface HostProvider {
        fun getHost(): Host
    }

    /** Told by the host when one of its pages has loaded. */
    internal interface HostEventListener {
        fun onPageLoaded(path: String?, appPage: TabBarPage) {}

        /** The loaded page's orientation setting (its window's pageOrientation, else the app's). */
        fun applyOrientation(orientation: String?, appPage: TabBarPage) {}
    }

    /** A piece of work the host runs in turn. */
    fun interface HostTask {
        fun run()
    }

    /* 页面堆栈管理 */
    open var pageStack: PageStack? = null

    open var appService: AppService? = null

    /** The engine the applet's service runs on, once the service is there. */
    internal val jsEngine get() = (appService as? AppServiceView)?.engine

    private val hostEventQueue: Queue<HostTask> by lazy { LinkedList<HostTask>() }

    private val listenerList: CopyOnWriteArrayList<HostEventListener> by lazy {
        CopyOnWriteArrayList<HostEventListener>()
    }

    private val apiEventQueue: EventQueueManager by lazy { EventQueueManager() }

    val popupHeightProvider: PopupHeightProvider by lazy {
        PopupHeightProvider(
            activity
        )
    }

    private val idKeyboard by lazy {
        IDKeyboard(activity).also {
            rootLayout.addView(it, android.widget.FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, android.view.Gravity.BOTTOM))
        }
    }

    /** The runtime's own keyboard, for the inputs that ask for it instead of the system's. */
    internal fun getIDKeyboard(): IDKeyboard = idKeyboard

    open val activityUtil: ActivityHelper by lazy { ActivityHelper(activity) }

    open val activityClassName: String by lazy { activity.javaClass.name }

    @MainThread
    internal fun enqueueEvent(event: FinAppletApiEvent, callback: (Boolean) -> Unit) {
        apiEventQueue.enqueue(event, callback)
    }

    internal fun setHostEventListener(listener: HostEventListener) {
        if (!listenerList.contains(listener)) listenerList.add(listener)
    }

    internal fun forEachListener(action: (HostEventListener) -> Unit) {
        listenerList.forEach { action(it) }
    }

    /**
     * 等待内容布局完成后通知服务层、离线网页或更新状态栏
     */
    fun observeContentLayout(notifyPageStack: Boolean, webViewId: Int) {
        // Layout is awaited on the activity's content root, so the callback fires once the whole
        // applet UI has been measured.
        val content = activity.findViewById<ViewGroup>(android.R.id.content)
        val vto = content.viewTreeObserver
        vto.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // The listener removes itself on the first layout, so the notification runs only
                // once per call; a dead observer cannot be unregistered, so the current one from
                // the view is used.
                if (vto.isAlive) {
                    vto.removeOnGlobalLayoutListener(this)
                } else {
                    content.viewTreeObserver.removeOnGlobalLayoutListener(this)
                }
                val service = appService
                if (service != null) {
                    // A non-null service is assumed to be AppServiceView; any other AppService
                    // implementation makes this cast throw.
                    val serviceImpl = service as AppServiceView
                    // Below Android M the service and page stack are told 200 ms after the first
                    // layout instead of at once.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                        // 低版本系统延迟处理
                        MainHandler.get().postDelayed({
                            serviceImpl.onLayoutReady()
                            if (notifyPageStack) {
                                pageStack?.onLayoutReady(webViewId)
                            }
                        }, 200L)
                    } else {
                        serviceImpl.onLayoutReady()
                        if (notifyPageStack) {
                            pageStack?.onLayoutReady(webViewId)
                        }
                    }
                } else if (finAppInfo.isOfflineWeb) {
                    (this@Host as AppHost).offlineWebManager?.onLayoutReady()
                    if (notifyPageStack) {
                        pageStack?.onLayoutReady(webViewId)
                    }
                } else {
                    // With neither a service nor offline web, only the status bar is coloured,
                    // black in dark theme and white otherwise.
                    val color = if (ThemeModeUtil.getCurrentThemeMode(activity) == "dark") Color.BLACK else Color.WHITE
                    activity.updateStatusBar(finAppConfig.uiConfig, null, color)
                    if (notifyPageStack) {
                        pageStack?.onLayoutReady(webViewId)
                    }
                }
            }
        })
    }

    /** A route waits for its page: once the page is laid out, the route's event is over and the queue goes on. */
    private fun signalWhenShown(event: FinAppletApiEvent) {
        val view: View = pageStack?.currentPage() ?: rootLayout
        view.post { apiEventQueue.cancelEvent(event.key) }
    }

    fun dispatchPageEvent(event: String, params: String, isForPage: Boolean, callback: ICallback) {
        // Posts to the UI thread because enqueueEvent is main-thread only.
        activity.runOnUiThread {
            enqueueEvent(
                FinAppletApiEvent(
                    event.nullToEmpty(),
                    pageStack?.resolvePath(getStringValue(params, "url", "")).nullToEmpty(),
                    event == "appLaunch",
                    false,
                    object : EventHandler {
                        // A handled navigateBack lets the next event run at once; other handled
                        // events hold the queue until signalled.
                        override fun handle(finAppletApiEvent: FinAppletApiEvent): EventHandler.HandleResult {
                            val stack = pageStack
                            if (stack != null && stack.handleEvent(finAppletApiEvent.name, params, isForPage, callback)) {
                                if (event != "navigateBack") signalWhenShown(finAppletApiEvent)
                                return if (event == "navigateBack") EventHandler.HandleResult.HANDLE_NEXT_EVENT else EventHandler.HandleResult.WAIT_FOR_SIGNAL
                            }
                            // An unhandled appLaunch still holds the queue; every other unhandled
                            // event lets the queue move on.
                            return if (event == "appLaunch") EventHandler.HandleResult.WAIT_FOR_SIGNAL else EventHandler.HandleResult.HANDLE_NEXT_EVENT
                        }
                    }
                )
            ) {
                pageStack?.handleEvent(event, params, isForPage, callback)
            }
        }
    }

    /** The service's page events go to the page stack: it is set up when the service starts. */
    override fun initialize() {
        initPageLayout()
    }

    /** Page events run through the host's queue from the first launch event on: nothing more to attach. */
    override fun attach() {
        FLog.d("Host", "page events attached")
    }

    /** A page event of the service's API (route, toast, loading), answered through [callback]. */
    override fun dispatch(event: String, params: String, callback: ICallback) {
        dispatchCallbackEvent(event, params, callback)
    }

    /** Runs [block] on the page of [webViewId] when it is a [T]. */
    internal inline fun <reified T : PageBase> withPage(webViewId: Int, block: T.() -> Unit) {
        (pageStack?.getPage(webViewId) as? T)?.block()
    }

    fun dispatchCallbackEvent(event: String, params: String, callback: ICallback) {
        activity.runOnUiThread {
            enqueueEvent(
                FinAppletApiEvent(
                    event.nullToEmpty(),
                    pageStack?.resolvePath(getStringValue(params, "url", "")).nullToEmpty(),
                    false,
                    false,
                    object : EventHandler {
                        // Unlike page events, an unhandled callback event never blocks the queue,
                        // appLaunch included.
                        override fun handle(finAppletApiEvent: FinAppletApiEvent): EventHandler.HandleResult {
                            val stack = pageStack
                            return if (stack != null && stack.handleCallbackEvent(callback, finAppletApiEvent.name, params)) {
                                if (event != "navigateBack") signalWhenShown(finAppletApiEvent)
                                if (event == "navigateBack") EventHandler.HandleResult.HANDLE_NEXT_EVENT else EventHandler.HandleResult.WAIT_FOR_SIGNAL
                            } else {
                                EventHandler.HandleResult.HANDLE_NEXT_EVENT
                            }
                        }
                    }
                )
            ) {
                pageStack?.handleCallbackEvent(callback, event, params)
            }
        }
    }

    /**
     * Returns the call as a receiver lambda, so nothing runs until it is invoked on an IpcChannel.
     */
    fun ipcCall(method: String, params: String, callback: IpcCallbacks): IpcChannel.() -> Unit = {
        call(method, params, callback)
    }

    /**
     * The service must be an AppServiceView; it is told about the confirmation before the caller's
     * callback runs.
     */
    fun createConfirmListener(service: AppService, callback: () -> Unit): ConfirmDialog.ConfirmListener =
        object : ConfirmDialog.ConfirmListener {
            override fun onConfirm(text: String, checked: Boolean) {
                (service as AppServiceView).onDialogConfirmed()
                callback()
            }
        }

    fun evaluateJavascript(webView: WebView, script: String, callback: FinSimpleCallback<String>) {
        // The callback gets the script's result (an empty string when there is none) once evaluation
        // finishes.
        webView.evaluateJavascript(script) { callback.onSuccess(it ?: "") }
    }

    // ---- Members the states, loaders, engines and pages call on the host ----

    /** The controller that drives this host's applet (also named hostRuntime / controller). */
    internal val appletController: AppletController by lazy { FinAppletLoader(this) }

    internal val hostRuntime: AppletController
        get() = appletController

    internal fun hostRuntime(): AppletController = appletController

    internal val controller: AppletController
        get() = appletController

    @JvmName("appletControllerOf")
    internal fun getAppletController(): AppletController = appletController

    /** What runs the applet's launch work: its [FinContext]. */
    internal fun appletManager(): FinContext = finContext

    /** The service's runtime: packages, start parameters, where its events go. */
    val runtime: ServiceRuntime by lazy { ServiceRuntime(this) }

    val appletRunner: ServiceRuntime
        get() = runtime

    @JvmName("runtimeOf")
    fun getRuntime(): ServiceRuntime = runtime

    fun getServiceRuntime(): ServiceRuntime = runtime

    fun getStartParams(): FinAppInfo.StartParams? = runtime.startParams

    private val vConsoleManager: VConsoleManager by lazy { VConsoleManager(this) }

    internal fun getVConsoleManager(): VConsoleManager = vConsoleManager

    /** The navigation bar of an applet page host (AppHost sets it up). */
    var titleBarView: NavigationBarConfig? = null
        internal set

    /** The view the applet's UI is laid out in. */
    open val rootLayout: ViewGroup by lazy { activity.findViewById<ViewGroup>(android.R.id.content) }

    fun rootLayout(): ViewGroup = rootLayout

    val containerView: ViewGroup
        get() = rootLayout

    val container: ViewGroup
        get() = rootLayout

    fun getContainerLayout(): ViewGroup = rootLayout

    private var mLoadingPage: IFinAppletLoadingPage? = null

    /** The page shown while the applet loads (and on its failure). */
    val loadingPage: IFinAppletLoadingPage?
        get() = mLoadingPage

    @JvmName("loadingPageOf")
    fun getLoadingPage(): IFinAppletLoadingPage? = mLoadingPage

    fun setLoadingPage(page: IFinAppletLoadingPage?) {
        mLoadingPage = page
    }

    /** What covers the applet until it has loaded: the loading page. */
    val overlayView: View?
        get() = mLoadingPage

    fun getLaunchView(): View? = mLoadingPage

    /** Shows the applet's name and icon on the loading page. */
    fun updateAppletInfo() {
        val page = mLoadingPage ?: return
        activity.runOnUiThread {
            page.onUpdate(finAppInfo.appTitle.orEmpty(), finAppInfo.appAvatar.orEmpty())
        }
    }

    fun refreshUi() {
        updateAppletInfo()
    }

    fun updateFinAppInfo(finAppInfo: FinAppInfo) {
        this.finAppInfo = finAppInfo
    }

    val pageManager: PageStack?
        get() = pageStack

    fun pageManager(): PageStack? = pageStack

    internal fun currentPage(): PageBase? = pageStack?.currentPage()

    internal fun getPage(): PageBase? = currentPage()

    private val networkReceiver: NetworkChangeReceiver by lazy { NetworkChangeReceiver() }

    fun networkChangeReceiver(): NetworkChangeReceiver = networkReceiver

    private val jsBridgeBroadcastReceiver: BroadcastReceiver by lazy { JsBridgeReceiver(this) }

    fun jsBridgeReceiver(): BroadcastReceiver = jsBridgeBroadcastReceiver

    fun screenOrientation(): Int = activity.requestedOrientation

    /** The night-mode bits of the configuration the applet last applied. */
    var uiMode: Int = Configuration.UI_MODE_NIGHT_NO
        private set

    fun setUiMode(mode: Int) {
        uiMode = mode
    }

    /** Whether this host was started again after its process was ended (the intent says so). */
    fun isRestarted(): Boolean = activity.intent?.getBooleanExtra(EXTRA_IS_RESTARTED, false) == true

    private var currentSessionId: String? = null

    fun sessionId(): String? = currentSessionId ?: activity.intent?.getStringExtra("sessionId")

    fun onSessionIdChanged(sessionId: String?) {
        currentSessionId = sessionId
    }

    private var paused = false

    fun setPaused(paused: Boolean) {
        this.paused = paused
    }

    fun isForeground(): Boolean = !paused && !hidden && !activity.isFinishing

    private var hidden = false

    fun setHidden(hidden: Boolean) {
        this.hidden = hidden
    }

    fun notifyShow(fromUser: Boolean) {
        hidden = false
        FLog.d("Host", "notifyShow $fromUser")
    }

    fun notifyHide(fromUser: Boolean) {
        hidden = true
        FLog.d("Host", "notifyHide $fromUser")
    }

    @Volatile
    var isKillingProcess = false
        private set

    fun setKillingProcess(killing: Boolean) {
        isKillingProcess = killing
    }

    fun exitProcess() {
        activity.finishAffinity()
        android.os.Process.killProcess(android.os.Process.myPid())
    }

    /** Closes the applet (its failure page's close button). */
    fun finishApplet() {
        closeApplet()
    }

    /** Starts the applet again from its launch intent. */
    fun reloadApplet() {
        restartApplet(null, null, null)
    }

    open fun restartApplet(newSessionId: String?, pagePath: String?, query: String?) {
        activity.recreate()
    }

    /** The applet was updated to [finAppInfo]: it starts on it. */
    fun launchApplet(finAppInfo: FinAppInfo) {
        updateFinAppInfo(finAppInfo)
        appletController.presenter.startLaunch()
    }

    fun onLaunchFinished(finAppInfo: FinAppInfo) {
        updateFinAppInfo(finAppInfo)
    }

    fun updateDomainCrts(appId: String, domainCrts: List<DomainCrt?>?) {
        if (appId == this.appId) finContext.setDomainCrts(domainCrts)
    }

    /** The main process learns of the applet's state (open time, background tasks). */
    fun notifyStateChanged() {
        FLog.d("Host", "state changed: open=${finContext.appOpenTime} background=${finContext.isRunningBackgroundTasks}")
    }

    var isServiceReady = false
        private set

    fun onServiceReady() {
        isServiceReady = true
    }

    open fun onPageLoadFailed(path: String?) {
        FLog.w("Host", "page load failed: $path")
    }

    fun getStoreConfig(): FinStoreConfig = finStoreConfig

    /** The applet's store config as JSON, as getFinstoreConfig hands it to the applet. */
    fun getFinstoreConfig(): String = com.syvonix.lib.applet.modules.common.gSon.toJson(finStoreConfig)

    /** Sends an event to the applet's pages. */
    fun sendEvent(event: String, params: String, isForPage: Boolean, callback: ICallback?) {
        dispatchPageEvent(event, params, isForPage, callback ?: IgnoredCallback)
    }

    fun publishEvent(event: String, params: String, isForPage: Boolean, callback: ICallback?) {
        sendEvent(event, params, isForPage, callback)
    }

    internal fun dispatchApiEvent(event: FinAppletApiEvent, callback: (Boolean) -> Unit) {
        enqueueEvent(event, callback)
    }

    /** Runs [block] against the main process's applet manager (same process here). */
    fun callMainProcess(name: String, block: (MainProcessChannel) -> Unit) {
        FLog.d("Host", "callMainProcess $name")
        try {
            block(MainProcessChannel.get(activity.application))
        } catch (e: Exception) {
            FLog.e("Host", "callMainProcess $name", e)
        }
    }

    fun callInMainProcess(name: String, block: MainProcessChannel.() -> Any?) {
        callMainProcess(name) { it.block() }
    }

    fun callIpc(name: String, block: MainProcessChannel.() -> Unit) {
        callMainProcess(name) { it.block() }
    }

    open fun getPageEventInfo(): PageEventInfo {
        val page = currentPage()
        return PageEventInfo(page?.pageCore?.path.nullToEmpty(), page?.webViewId?.toString().nullToEmpty())
    }

    override fun capturePicture(fullScreen: Boolean, callback: (Bitmap) -> Unit) {
        val view: View = if (fullScreen) activity.window.decorView else rootLayout
        val width = if (view.width > 0) view.width else 1
        val height = if (view.height > 0) view.height else 1
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        callback(bitmap)
    }

    // ---- The applet's load, as FinAppletLoader drives it ----

    private var relaunch = false

    /** Whether this host was launched again for a new start of the same applet. */
    fun isRelaunch(): Boolean = relaunch

    /** A new start of the running applet reuses this host: it launches again from [info]. */
    fun onReLaunch(info: FinAppInfo) {
        relaunch = true
        updateFinAppInfo(info)
        finContext.startParams = info.startParams?.deepCopy()
        appletController.presenter.startLaunch()
    }

    /** A page has loaded: the listeners hear of it and of its orientation (with the page, when it is a tab page). */
    fun onPageLoaded(path: String) {
        val page = currentPage() as? TabBarPage ?: return
        forEachListener {
            it.onPageLoaded(path, page)
            it.applyOrientation(appConfig.getPageOrientation(path), page)
        }
    }

    fun onAppletLoadStart() {
        FLog.d("Host", "applet load start $appId")
    }

    fun onAppletLoadFinish() {
        FLog.d("Host", "applet load finish $appId")
    }

    private var webApisManager: WebApisManager? = null

    /** The view the page stack puts its pages in (the first child of [rootLayout]). */
    val pageContainer: FrameLayout by lazy { FrameLayout(activity) }

    /** Sets up the page stack (once). */
    fun initPageLayout() {
        if (pageStack != null) return
        activity.runOnUiThread {
            if (pageContainer.parent == null) {
                rootLayout.addView(pageContainer, 0, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            }
        }
        pageStack = PageStack(this, pageContainer) { path, openType -> createPage(path, openType) }
        pageContainer.addOnLayoutChangeListener(com.syvonix.lib.applet.page.PageChangeListener(this))
    }

    /** The pages' APIs and the service are ready: pages can be made. */
    internal fun attachApis(webApisManager: WebApisManager, apisManager: AppletApi2, appService: AppServiceView) {
        this.webApisManager = webApisManager
        this.appService = appService
    }

    private fun createPage(path: String, openType: String): PageBase {
        val apis = webApisManager ?: throw IllegalStateException("page $path before the APIs are attached")
        val service = appService as? AppServiceView ?: throw IllegalStateException("page $path before the service")
        val tabBar = (this as? AppHost)?.tabBarOrNull()
            ?.takeIf { it.pagePaths.contains(AppConfig.getPath(path)) }
        return TabBarPage(activity, this, path, apis, service, openType, tabBar)
    }

    // ---- HostBase's abstract members and the lifecycle, shared by the app and component hosts ----

    /** The config the applet runs with: the one its launch intent carries, else the client's. */
    override val finAppConfig: FinAppConfig by lazy {
        val json = activity.intent?.getStringExtra("finAppConfig")
        val fromIntent = try {
            if (json.isNullOrEmpty()) null else gSon.fromJson(json, FinAppConfig::class.java)
        } catch (e: Exception) {
            null
        }
        fromIntent ?: if (FinAppEnv.isInit()) FinAppEnv.finAppConfig else FinAppClient.finAppConfig!!
    }

    @Volatile
    private var mAppConfig: AppConfig? = null

    override val appConfig: AppConfig
        get() = mAppConfig ?: synchronized(this) {
            mAppConfig ?: AppConfig(appId, finStoreConfig.storeName, finAppInfo.frameworkVersion.nullToEmpty()).also { mAppConfig = it }
        }

    override val appConfigOrNull: AppConfig?
        get() = mAppConfig

    override fun handleProcessDied(finAppProcess: FinAppProcess) {
        FLog.w("Host", "process of ${finAppProcess.appId} died")
    }

    override fun fetchWebData(callback: ValueCallback<String>) {
        val webView = currentPage()?.pageCore?.pageWebView as? android.view.View as? WebView
        if (webView == null) {
            callback.onReceiveValue("")
        } else {
            webView.evaluateJavascript("document.documentElement.outerHTML") { callback.onReceiveValue(it ?: "") }
        }
    }

    /** The call is for this host when the process is its applet's. */
    override fun runInProcess(finAppProcess: FinAppProcess, runnable: () -> Unit) {
        if (finAppProcess.appId == appId) runnable()
    }

    override fun evaluateJs(jsCode: String, callback: FinSimpleCallback<String>?) {
        val page = currentPage()?.pageCore?.pageWebView
        if (page == null) {
            callback?.onError(-1, "no page")
            return
        }
        val webView = page as? android.view.View as? WebView
        if (webView != null) {
            webView.evaluateJavascript(jsCode) { callback?.onSuccess(it ?: "") }
        } else {
            page.evaluateJavascriptReflect(jsCode)
            callback?.onSuccess("")
        }
    }

    override fun onAidlConnected() {
        FLog.d("Host", "aidl connected")
    }

    fun release() {
        releaseResources()
    }

    override fun releaseResources() {
        appletController.release()
    }

    override fun notifyAppletEvent(event: String, params: String) {
        sendToServiceJSBridge(event, params, null, null)
    }

    override fun setAppData(appId: String, data: String) {
        if (appId == this.appId) sendToServiceJSBridge("onAppDataChange", data, null, null)
    }

    override fun requestJsApi(apiName: String?, param: String?, callbackId: Int, callback: ValueCallback<String>) {
        callback.onReceiveValue(appletController.getApi().callSync(Event(apiName, param, callbackId.toString())))
    }

    override fun sendToServiceJSBridge(event: String?, params: String?, viewId: Int?, valueCallback: ValueCallback<String>?) {
        appletController.sendToServiceJSBridge(event, params, viewId, valueCallback)
    }

    override fun moveTaskToFront() {
        val am = activity.getSystemService(android.content.Context.ACTIVITY_SERVICE) as? android.app.ActivityManager
        am?.moveTaskToFront(activity.taskId, 0)
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: android.content.Intent?) {
        appletController.onActivityResult(requestCode, resultCode, data, null)
    }

    override fun onStart() {
        appletController.onStart()
    }

    override fun onResume() {
        paused = false
        appletController.onResume()
    }

    override fun onPause() {
        paused = true
        appletController.onPause()
    }

    override fun onStop() {
        appletController.onStop()
    }

    private object IgnoredCallback : ICallback {
        override fun onSuccess(result: org.json.JSONObject?) {}
        override fun onFail(result: org.json.JSONObject?) {}
        override fun onFail() {}
        override fun onCancel() {}
        override fun startActivity(intent: android.content.Intent?) {}
        override fun startActivityForResult(intent: android.content.Intent?, requestCode: Int) {}
    }

    companion object {
        const val EXTRA_IS_RESTARTED = "isRestarted"
    }
}
