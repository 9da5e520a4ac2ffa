/*
 * Drives one applet inside FinAppHomeActivity on top of Host, and picks an offline web page, a
 * game or the normal page stack when it takes screenshots or reports page events. After a resume
 * launch it polls the controller every 20 ms on the main thread until loading is done, then
 * removes the overlay and fires the first-loaded callback once. Closing, restarting and bringing
 * the task to the front depend on isSingleTask. A single-task applet finishes its activity and
 * uses transition animations fetched over AIDL in start and handleNewIntent. Otherwise the task is
 * moved to the back and gets a task label and avatar.
 */
package com.syvonix.lib.applet.main.host

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.RemoteException
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.annotation.Keep
import androidx.core.app.ActivityOptionsCompat

import com.syvonix.lib.applet.R
import com.syvonix.lib.applet.client.FinAppClient
import com.syvonix.lib.applet.client.FinAppInfo
import com.syvonix.lib.applet.client.FinAppProcessClient
import com.syvonix.lib.applet.main.FinAppEnv
import com.syvonix.lib.applet.main.FinAppHomeActivity
import com.syvonix.lib.applet.main.GameManager
import com.syvonix.lib.applet.main.NavigationBarConfig
import com.syvonix.lib.applet.main.PageStack
import com.syvonix.lib.applet.main.bridge.WebViewContainer
import com.syvonix.lib.applet.main.events.EventHandler
import com.syvonix.lib.applet.main.events.FinAppletApiEvent
import com.syvonix.lib.applet.main.offlineweb.OfflineWebManager
import com.syvonix.lib.applet.modules.common.eventRecorder
import com.syvonix.lib.applet.modules.common.gSon
import com.syvonix.lib.applet.modules.ext.addFlagsIf
import com.syvonix.lib.applet.modules.ext.defaultIfEmpty
import com.syvonix.lib.applet.modules.ext.defaultIfEmptyProvided
import com.syvonix.lib.applet.modules.ext.getPathWithoutQuery
import com.syvonix.lib.applet.modules.ext.hasText
import com.syvonix.lib.applet.modules.ext.nullToEmpty
import com.syvonix.lib.applet.modules.ext.removeHtmlSuffix
import com.syvonix.lib.applet.modules.imageloader.BitmapCallback
import com.syvonix.lib.applet.modules.imageloader.ImageLoader
import com.syvonix.lib.applet.modules.log.FLog
import com.syvonix.lib.applet.modules.report.model.PageEventInfo
import com.syvonix.lib.applet.model.Error
import com.syvonix.lib.applet.page.view.CapsuleView
import com.syvonix.lib.applet.page.view.TabBar
import com.syvonix.lib.applet.page.view.UsingType
import com.syvonix.lib.applet.api.AppletApi2
import com.syvonix.lib.applet.service.AppServiceView
import com.syvonix.lib.applet.sdk.api.CapsuleHandler
import com.syvonix.lib.applet.utils.AppVersionUtils
import com.syvonix.lib.applet.utils.KeyboardUtil
import com.syvonix.lib.applet.utils.ReflectUtils

/**
 * All constructor arguments go to Host unchanged; activity and isSingleTask are also kept as
 * properties of this class.
 */
class AppHost(activity: FinAppHomeActivity,
              finAppInfo: FinAppInfo,
              isSingleTask: Boolean,
              isSingleProcess: Boolean,
              extensionApiWhiteList: List<String>?,
              error: Error?) :
    Host(activity, finAppInfo, isSingleTask, isSingleProcess, extensionApiWhiteList, error) {

    companion object {
        private const val TAG = "AppHost"
        /**
         * The what-code of the delayed message that tryFinish posts to itself while the controller
         * is still loading; clearPendingMessages removes it by this code.
         */
        private const val MSG_FINISH_CHECK = 24576
        private const val EXTRA_FIN_APP_INFO = "EXTRA_FIN_APP_INFO"
    }

    /**
     * The capsule is looked up in containerView on first access, so it must not be read before
     * containerView holds a view with this id.
     */
    val capsuleView: CapsuleView by lazy { containerView.findViewById<CapsuleView>(R.id.capsuleView) }

    /** The capsule as the loaders address it. */
    val capsuleView2: CapsuleView
        get() = capsuleView

    /**
     * Looked up once from the activity on first use; bindGameService and getPageEventInfo share
     * this instance, while capturePicture calls GameManager.get again.
     */
    private val gameManager: GameManager by lazy { GameManager.get(activity) }

    lateinit var tabBar: TabBar

    /**
     * Stays null unless initOfflineWeb ran; every use goes through a safe call, so calls made in
     * normal and game mode do nothing.
     */
    var offlineWebManager: OfflineWebManager? = null
        private set

    /**
     * On the JVM this function is named offlineWebManagerOf, so it does not clash with the getter
     * Kotlin generates for the property of the same name.
     */
    @JvmName("offlineWebManagerOf")
    fun getOfflineWebManager(): OfflineWebManager? = offlineWebManager

    /** The applet runs in a task of its own (the activity is finished when it closes). */
    val isSingleTask: Boolean = isSingleTask

    /** Whether the applet an intent asked for is the one running. */
    var isAppletMatched: Boolean = true
        private set

    fun setMatchingApp(matched: Boolean) {
        isAppletMatched = matched
    }

    /**
     * Keys are toFrontEnterAnim, toFrontExitAnim, toBackEnterAnim and toBackExitAnim; it is filled
     * only when isSingleTask is true, and each reader falls back to 0 for a missing key.
     */
    private var transitionAnims: Map<String, Int>? = null

    override val activity: FinAppHomeActivity = activity

    /**
     * Becomes true on the first finishLoading and stays true, so onFirstLoaded runs at most once
     * per host.
     */
    private var initialized = false

    private var messageHandler: Handler? = null

    val isInitialized get() = initialized

    /**
     * Offline stores record nothing. The version, framework version and group id fall back to the
     * stored applet info when empty, and a sequence of -1 is replaced by the stored one or stays
     * -1.
     */
    private fun recordLaunchEvent(finAppInfo: FinAppInfo) {
        try {
            if (finAppInfo.finStoreConfig.isOffline) return
            val info = FinAppClient.appletApiManager.getAppletInfo(finAppInfo.appId)
            eventRecorder.recordAppletStart(finAppInfo.appId.nullToEmpty(),
                finAppInfo.appVersion.defaultIfEmpty(info?.appVersion.nullToEmpty()),
                if (finAppInfo.sequence == -1) info?.sequence ?: -1 else finAppInfo.sequence,
                finAppInfo.isGrayVersion,
                finAppInfo.frameworkVersion.defaultIfEmpty(info?.frameworkVersion.nullToEmpty()),
                finAppInfo.groupId.defaultIfEmpty(info?.groupId.nullToEmpty()),
                finAppInfo.finStoreConfig.apiServer,
                0L, "",
                System.currentTimeMillis(),
                "restart", finAppInfo.startParams?.pageURL.nullToEmpty(),
                finAppInfo.from)
        } catch (e: Exception) {
        }
    }

    /**
     * Called from handleResumeLaunch and from the message handler. While the controller is not
     * loaded it reposts MSG_FINISH_CHECK with a 20 ms delay, so it keeps polling until loaded or
     * until clearPendingMessages removes the message.
     */
    private fun tryFinish() {
        if (controller.isLoaded()) {
            finishLoading()
        } else {
            // 尚未加载完成时稍后重试
            messageHandler?.sendEmptyMessageDelayed(MSG_FINISH_CHECK, 20)
        }
    }

    /**
     * The overlay is removed only when the controller reports finished and the overlay is showing;
     * the removal is posted to the UI thread.
     */
    private fun finishLoading() {
        if (controller.isFinished()) {
            if (controller.presenter.isOverlayShowing()) {
                activity.runOnUiThread {
                    containerView.removeView(overlayView)
                }
            }
        }

        if (!initialized) {
            controller.presenter.onFirstLoaded()
        }

        initialized = true
    }

    /**
     * Hides the keyboard first, then sends the whole task back. With showBackAnim true the
     * transition is overridden with 0 and 0. Otherwise the toBack pair from transitionAnims is
     * applied when present. Returns moveTaskToBack's result.
     */
    private fun moveToBack(showBackAnim: Boolean): Boolean {
        KeyboardUtil.hideSoftInput(activity)
        val state = activity.moveTaskToBack(true)
        if (showBackAnim) {
            activity.overridePendingTransition(0, 0)
        } else {
            transitionAnims?.let { map ->
                activity.overridePendingTransition(
                    map["toBackEnterAnim"] ?: 0,
                    map["toBackExitAnim"] ?: 0
                )
            }
        }
        return state
    }

    fun reLaunchApplet() {
        val url = appConfig.rootPath
        // The reLaunch event to the root path lets the dispatcher go on to the next event only
        // while the page stack is not navigating; during a navigation it waits for a signal.
        val eventHandler = object : EventHandler {
            override fun handle(event: FinAppletApiEvent): EventHandler.HandleResult {
                return if (pageStack?.isNavigating() != true) {
                    EventHandler.HandleResult.HANDLE_NEXT_EVENT
                } else {
                    EventHandler.HandleResult.WAIT_FOR_SIGNAL
                }
            }
        }
        val apiEvent = FinAppletApiEvent("reLaunch", url, false, true, eventHandler)
        dispatchApiEvent(apiEvent) { handled ->
            if (!handled) {
                pageStack?.isNavigating()
            }
        }
    }

    /**
     * The applet is closed locally first; the AIDL server is then told of the close button, and a
     * RemoteException from that call is ignored.
     */
    fun notifyNavigationBarClose() {
        closeApplet()
        invokeAidlServerApi("onNavigationBarCloseButtonClicked") {
            try {
                onNavigationBarCloseButtonClicked(appId)
            } catch (e: RemoteException) {
            }
            null
        }
    }

    /**
     * The navigation bar view is added to rootLayout at full width (-1) and wrapped height (-2).
     */
    fun initTitleBar() {
        titleBarView = NavigationBarConfig(this)
        rootLayout.addView(titleBarView!!.getView(), FrameLayout.LayoutParams(-1, -2))
    }

    fun clearPendingMessages() {
        messageHandler?.removeMessages(MSG_FINISH_CHECK)
    }

    /**
     * Rebuilds the activity from its own intent. When pagePath has text, the applet info in the
     * intent is replaced with a copy whose start URL is that page; the sessionId extra is set when
     * given. The activity then starts again with CLEAR_TASK conditioned on not being single-task,
     * finishes itself without animation, and records a "restart" start event.
     */
    override fun restartApplet(newSessionId: String?, pagePath: String?, query: String?) {
        FLog.d(TAG, "restartApplet newSessionId:$newSessionId pagePath:$pagePath query:$query")
        val intent = activity.intent
        if (pagePath.hasText()) {
            val finAppInfo =
                    resolveFinAppInfo(intent.getStringExtra(EXTRA_FIN_APP_INFO), pagePath, query)
            if (finAppInfo != null) {
                intent.putExtra(EXTRA_FIN_APP_INFO, gSon.toJson(finAppInfo))
            }
        }
        if (newSessionId != null) {
            intent.putExtra("sessionId", newSessionId)
        }

        // The same intent object that launched this activity is reused, so extras not touched
        // above carry over to the new instance.
        activity.startActivity(intent.addFlagsIf(Intent.FLAG_ACTIVITY_CLEAR_TASK) { !isSingleTask })
        activity.finish()
        activity.overridePendingTransition(0, 0)
        recordLaunchEvent(finAppInfo)
    }

    /**
     * The host app's CapsuleHandler takes over only if it exists and overrides onCloseButtonClick,
     * which is checked by reflection. In every other case the default close plus the AIDL notice
     * in notifyNavigationBarClose runs.
     */
    fun handleCloseClick() {
        val capsuleHandler = FinAppProcessClient.capsuleHandler
        val overridden = ReflectUtils.isOverrideMethod(capsuleHandler, "onCloseButtonClick")
        if (capsuleHandler != null && overridden) {
            capsuleHandler.onCloseButtonClick(activity, appId, CapsuleHandler.CloseButtonClickHandler(this))
        } else {
            notifyNavigationBarClose()
        }
    }

    /**
     * Single-task applets keep the task description untouched. Otherwise the label is the applet
     * title, or the host app name when the title is empty.
     */
    fun updateTaskDescription() {
        if (isSingleTask) {
            return
        }
        val noBitmapTaskDescription = { label: String, icon: Bitmap? ->
            activity.setTaskDescription(ActivityManager.TaskDescription(label, icon))
        }

        val currLabel = finAppInfo.appTitle.defaultIfEmptyProvided {
            AppVersionUtils.getAppName(activity).nullToEmpty()
        }

        // 先设置标题，头像加载成功后再更新
        noBitmapTaskDescription(currLabel, null)

        // The avatar loads asynchronously. On success TaskAvatarCallback sets the description
        // again with the bitmap; on failure the label-only description stays.
        ImageLoader.get(activity).load(
                finAppInfo.appAvatar,
                TaskAvatarCallback(
                        this,
                        noBitmapTaskDescription,
                        currLabel
                )
        )
    }

    /**
     * The offline web capture is synchronous, and the callback runs only for a non-null bitmap.
     * The game capture is asynchronous and likewise skips a null bitmap. Both pass false
     * regardless of fullScreen.
     */
    override fun capturePicture(fullScreen: Boolean, callback: (Bitmap) -> Unit) {
        when {
            finAppInfo.isOfflineWeb -> offlineWebManager?.captureWebView(false)?.let(callback)
            finAppInfo.isGame -> {
                GameManager.get(activity).capturePicture(false) { it?.let(callback) }
            }
            else -> super.capturePicture(fullScreen, callback)
        }
    }

    /**
     * The applet info of a restart: the launch intent's, with the start page and query asked for.
     * Null when the intent carries none.
     */
    private fun resolveFinAppInfo(json: String?, pagePath: String?, query: String?): FinAppInfo? {
        // Null or empty JSON and JSON that Gson cannot parse both yield null, and restartApplet
        // then leaves the intent's applet info as it is.
        if (json.isNullOrEmpty()) return null
        val info = try {
            gSon.fromJson(json, FinAppInfo::class.java)
        } catch (e: Exception) {
            null
        } ?: return null
        // For example, pagePath "pages/a" with query "x=1" becomes "pages/a?x=1"; with an empty
        // query the path is used alone.
        val url = if (query.isNullOrEmpty()) pagePath else "$pagePath?$query"
        // The existing start params are deep-copied before pageURL is overwritten, and a fresh
        // StartParams is used when the parsed info has none.
        val params = info.startParams?.deepCopy() ?: FinAppInfo.StartParams()
        params.pageURL = url
        info.startParams = params
        return info
    }

    /**
     * Only in float mode does the container get the configured position and size as start and top
     * margins, width and height. Once the layout pass is posted, the current page's web view
     * receives a window orientationchange event.
     */
    fun applyFloatWindowConfig() {
        val uiConfig = finAppConfig.getUiConfig()
        val floatWindowConfig = uiConfig.getFloatWindowConfig()
        if (floatWindowConfig != null && floatWindowConfig.floatMode) {
            val lp = containerView.layoutParams as ViewGroup.MarginLayoutParams
            lp.marginStart = floatWindowConfig.x
            lp.topMargin = floatWindowConfig.y
            lp.width = floatWindowConfig.width
            lp.height = floatWindowConfig.height
            containerView.layoutParams = lp
            containerView.postInvalidate()
            containerView.post {
                pageStack?.currentPage()?.pageCore?.pageWebView?.evaluateJavascriptReflect("window.dispatchEvent(new Event('orientationchange'))")
            }
        }
    }

    /**
     * Runs Host's start first, then registers the activity with FinAppEnv and creates the message
     * handler that tryFinish needs. Transition animations are fetched only for single-task
     * applets; a null answer leaves transitionAnims unchanged.
     */
    override fun start() {
        super.start()
        FinAppEnv.onActivityCreate(appId, activity)
        initMessageHandler()
        invokeAidlServerApi("getActivityTransitionAnim") {
            if (isSingleTask) {
                getActivityTransitionAnim()?.run {
                    transitionAnims = mapOf(
                        "toFrontEnterAnim" to get("toFrontEnterAnim") as Int,
                        "toFrontExitAnim" to get("toFrontExitAnim") as Int,
                        "toBackEnterAnim" to get("toBackEnterAnim") as Int,
                        "toBackExitAnim" to get("toBackExitAnim") as Int
                    )
                }
            }
            null
        }
    }

    /**
     * Brings this activity's task forward without counting it as a user action. The options bundle
     * carries the toFront animations when transitionAnims is set and is null otherwise.
     */
    override fun moveTaskToFront() {
        FLog.d(TAG, "moveTaskToFront")
        val am = activity.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
        var bundle: Bundle? = null
        transitionAnims?.let {
            bundle = ActivityOptionsCompat.makeCustomAnimation(activity, it["toFrontEnterAnim"]
                    ?: 0, it["toFrontExitAnim"] ?: 0).toBundle()
        }
        am?.moveTaskToFront(activity.taskId, ActivityManager.MOVE_TASK_NO_USER_ACTION, bundle)
    }

    /**
     * The offline web view is destroyed after Host's own teardown and before FinAppEnv is told the
     * activity is gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        offlineWebManager?.destroyWebView()
        FinAppEnv.onActivityDestroy(appId, activity)
    }

    /**
     * The shared PageStack.currentStackId is pointed at this host's stack before super.onResume
     * runs.
     */
    override fun onResume() {
        pageStack?.let {
            PageStack.currentStackId = it.stackId
        }
        super.onResume()
        FinAppEnv.onActivityResume(appId, activity)
    }

    /**
     * For offline web the route is the custom title without its HTML suffix and query. If that is
     * empty, the web view's URL is used, or "/" when there is none. The label is the custom label,
     * or the web view id as text.
     */
    override fun getPageEventInfo(): PageEventInfo {
        if (finAppInfo.isOfflineWeb) {
            var route = offlineWebManager?.customTitle.removeHtmlSuffix().getPathWithoutQuery()
            if (route.isNullOrEmpty()) {
                val url = offlineWebManager?.webLayout?.webView?.url
                route = if (url.hasText()) url.toString() else "/"
            }
            return PageEventInfo(route, offlineWebManager?.customLabel.defaultIfEmpty(
                offlineWebManager?.webLayout?.webView?.viewId.toString()
            ))
        } else if (finAppInfo.isGame) {
            // Games report an empty route and the game web view's id as the label.
            return PageEventInfo("", (gameManager.getContainer() as? WebViewContainer)?.webView?.viewId.toString())
        }
        return super.getPageEventInfo()
    }

    /**
     * The service is bound before the game container is attached to rootLayout.
     */
    fun bindGameService(gameService: AppServiceView, apisManager: AppletApi2) {
        gameManager.bindService(gameService, apisManager)
        gameManager.attachTo(rootLayout)
    }

    /**
     * The manager's container fills rootLayout (-1, -1) and is set up after being added. The
     * property is assigned last, so offlineWebManager reads null until setup is done.
     */
    fun initOfflineWeb(apisManager: AppletApi2) {
        val manager = OfflineWebManager(this, apisManager)
        rootLayout.addView(manager.container, -1, -1)
        manager.setupViews()
        offlineWebManager = manager
    }

    /**
     * 接收到新的 Intent 时调用此方法
     */
    fun handleNewIntent(intent: Intent, isSameTask: Boolean) {
        // If the presenter asks for a recreate, nothing else runs. An intent from another task
        // with a different applet also recreates the activity; with the same applet the presenter
        // is told the info changed.
        FLog.d(TAG, "onNewIntent")
        if (controller.presenter.needsRecreate()) {
            activity.recreate()
            return
        }
        if (!isSameTask) {
            try {
                val extraFinappInfo = intent.getStringExtra(EXTRA_FIN_APP_INFO)
                if (extraFinappInfo != null && !extraFinappInfo.isBlank()) {
                    val finAppInfo = gSon.fromJson(extraFinappInfo, FinAppInfo::class.java)
                    // isAppletMatched 表示当前的小程序和 appInfo 是否一致
                    setMatchingApp(controller.isMatchingApp(finAppInfo))
                    if (!isAppletMatched) {
                        activity.recreate()
                        return
                    }
                    controller.presenter.onAppInfoChanged()
                }
            } catch (t: Exception) {
                // Parse or matching errors are only logged, and the intent still goes on to the
                // controller below.
                FLog.e(TAG, "onNewIntent error", t)
            }
        }
        controller.onNewIntent(intent)
        // Unlike start, a null answer here clears transitionAnims, so the previous animations are
        // not reused.
        invokeAidlServerApi("getActivityTransitionAnim") {
            if (isSingleTask) {
                val map = getActivityTransitionAnim()
                if (map == null) {
                    transitionAnims = null
                } else {
                    transitionAnims = mapOf(
                        "toFrontEnterAnim" to map["toFrontEnterAnim"] as Int,
                        "toFrontExitAnim" to map["toFrontExitAnim"] as Int,
                        "toBackEnterAnim" to map["toBackEnterAnim"] as Int,
                        "toBackExitAnim" to map["toBackExitAnim"] as Int
                    )
                }
            }
            null
        }
    }

    /**
     * Single-task applets release resources, finish the activity and play the toBack animations.
     * Others move the task to the back first and release resources afterwards, so the activity
     * stays alive.
     */
    override fun closeApplet(showBackAnim: Boolean) {
        if (isSingleTask) {
            releaseResources()
            activity.finish()
            transitionAnims?.let {
                activity.overridePendingTransition(
                    it["toBackEnterAnim"] ?: 0,
                    it["toBackExitAnim"] ?: 0
                )
            }
        } else {
            moveToBack(showBackAnim)
            releaseResources()
        }
    }

    /**
     * A resume launch for another appId is ignored. For this applet, an activity outside the
     * current task finishes; inside it, the loading poll starts.
     */
    fun handleResumeLaunch(appId: String, isCurrentTask: Boolean) {
        if (appId != finAppInfo.appId) {
            FLog.d(TAG, "appId does not match, resumeLaunch is not executed")
            return
        }
        if (!isCurrentTask) {
            activity.finish()
        } else {
            tryFinish()
        }
    }

    private fun setCapsuleUsing(which: Int, type: UsingType) {
        capsuleView.notifyUsing(which, type)
    }

    /**
     * Created in start on the main looper, so tryFinish and everything it calls run on the main
     * thread; messages other than MSG_FINISH_CHECK are ignored.
     */
    private fun initMessageHandler() {
        messageHandler = object : Handler(Looper.getMainLooper()) {
            override fun handleMessage(msg: Message) {
                when (msg.what) {
                    MSG_FINISH_CHECK -> {
                        tryFinish()
                    }
                }
            }
        }
    }

    /** The tab bar, once app.json is read (null before, or without one). */
    fun tabBarOrNull(): TabBar? = if (this::tabBar.isInitialized) tabBar else null

    /**
     * The tab bar is built only when appConfig runs its initialize callbacks.
     */
    fun initTabBar() {
        appConfig.addOnInitializeCallback {
            tabBar = TabBar(activity, appConfig)
        }
    }

    /** Closes the whole applet (the capsule's default close). */
    fun closeHost() {
        closeApplet()
    }

    fun refreshOfflineWeb() {
        offlineWebManager?.loadContent()
    }

    @Keep
    @JvmOverloads
    fun cancelUsing(which: Int, isTimeout: Boolean = false) {
        capsuleView.cancelUsing(which, isTimeout)
    }

    @Keep
    fun notifyUsingLocation(which: Int) {
        setCapsuleUsing(which, UsingType.LOCATION)
    }

    @Keep
    fun notifyUsingRecord(which: Int) {
        setCapsuleUsing(which, UsingType.RECORD)
    }

    /**
     * Holds the label and the description setter from updateTaskDescription, and applies the
     * loaded avatar on the UI thread, since the loader may call back on another thread.
     */
    private class TaskAvatarCallback(
        private val host: AppHost,
        private val setTaskDescription: (label: String, icon: Bitmap?) -> Unit,
        private val label: String) : BitmapCallback {
        override fun onLoadSuccess(bitmap: Bitmap) {
            host.activity.runOnUiThread {
                setTaskDescription(label, bitmap)
            }
        }

        override fun onLoadFailure() {
        }
    }

    /**
     * True only when a UI config exists and sets the hide-transition-close-button flag; a missing
     * config counts as false.
     */
    val isTransitionCloseButtonHidden get() = finAppConfig.uiConfig?.isHideTransitionCloseButton == true
}
