package com.syvonix.lib.applet.main.host

import com.syvonix.lib.applet.page.TabBarPage
import android.graphics.Color
import android.os.Build
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.webkit.WebView
import androidx.annotation.MainThread
import androidx.fragment.app.FragmentActivity
import com.syvonix.lib.applet.client.FinAppConfig
import com.syvonix.lib.applet.client.FinAppInfo
import com.syvonix.lib.applet.interfaces.ICallback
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
) : HostBase(activity, finAppInfo, isPreload, isDebugMode, pageList, error) {

    internal interface HostProvider {
        fun getHost(): Host
    }

    /** Told by the host when one of its pages has loaded. */
    interface HostEventListener {
        fun onPageLoaded(path: String?, appPage: TabBarPage) {}
    }

    /** A piece of work the host runs in turn. */
    fun interface HostTask {
        fun run()
    }

    /* 页面堆栈管理 */
    open var pageStack: PageStack? = null

    open var appService: AppService? = null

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

    open val activityUtil: ActivityHelper by lazy { ActivityHelper(activity) }

    open val activityClassName: String by lazy { activity.javaClass.name }

    @MainThread
    internal fun enqueueEvent(event: FinAppletApiEvent, callback: (Boolean) -> Unit) {
        apiEventQueue.enqueue(event, callback)
    }

    fun setHostEventListener(listener: HostEventListener) {
        if (!listenerList.contains(listener)) listenerList.add(listener)
    }

    fun forEachListener(action: (HostEventListener) -> Unit) {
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
        // The script's result is dropped; the callback always gets an empty string once evaluation
        // finishes.
        webView.evaluateJavascript(script) { callback.onSuccess("") }
    }
}
