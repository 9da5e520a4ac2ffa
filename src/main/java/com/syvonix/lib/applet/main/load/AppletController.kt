package com.syvonix.lib.applet.main.load

import android.content.Intent

import com.syvonix.lib.applet.api.AppletApi2
import com.syvonix.lib.applet.appinfo.AppletDownloader
import com.syvonix.lib.applet.client.FinAppInfo
import com.syvonix.lib.applet.db.entity.FinApplet
import com.syvonix.lib.applet.interfaces.ICallback
import com.syvonix.lib.applet.jsbridge.JsBridge
import com.syvonix.lib.applet.main.state.AppletStateManager
import com.syvonix.lib.applet.service.AppServiceView

/**
 * Runtime side of a running applet that the loader drives: repository, presenter, navigation and
 * lifecycle.
 */
interface AppletController : JsBridge {

    val service: AppServiceView?

    fun release()

    fun updateApplet(applet: FinApplet?)

    fun isReady(): Boolean

    fun recordString(key: String, value: String)

    /**
     * By default the event is stamped with the current time when called, is not silent and has no
     * page or params.
     */
    fun onFinAppletEvent(
        eventName: String,
        pagePath: String? = null,
        timestamp: Long = System.currentTimeMillis(),
        success: Boolean = false,
        extras: Map<String, Any?>? = null,
        needReport: Boolean = true,
        isSync: Boolean = true
    )

    fun runningState(state: String, running: Boolean)

    fun getApi(): AppletApi2

    val repository: AppletDownloader

    val presenter: AppletStateManager

    /**
     * Runs block with this controller once initialized; otherwise runs orElse, if it is given.
     */
    fun runIfInitialized(action: AppletController.() -> Unit, orElse: (() -> Unit)? = null)

    fun setVisible(v: Boolean)

    fun onCreate()

    /**
     * 对应生命周期
     */
    fun onResume()

    /**
     * 对应生命周期
     */
    fun onPause()

    /**
     * 对应生命周期
     */
    fun onStart()

    /**
     * 对应生命周期
     */
    fun onStop()

    fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?,
        callback: ICallback?
    )

    fun onDestroy()

    fun hasFinished(): Boolean

    fun onNewIntent(intent: Intent)

    fun isInitialized(): Boolean

    /**
     * @param isInitialized 是否初始化完成
     */
    fun setInitialized(isInitialized: Boolean)

    fun setStatus(success: Boolean, status: String)

    /**
     * Both flags true hide the bar and the capsule; releaseHost passes false, false to show both.
     */
    fun updateNavigation(hideNavigation: Boolean, hideCapsule: Boolean)

    fun notifyError(isHideLoading: Boolean, code: Int, desc: String, type: String)

    fun isCurrentApp(appInfo: FinAppInfo): Boolean

    fun notifyFailure(isHideLoading: Boolean, code: Int, desc: String, type: String)

    // Names the loading states, download classes and hosts call the controller by.

    /** The downloader of the applet's packages (the repository). */
    val packageDownloader: AppletDownloader
        get() = repository

    fun getAppletRepository(): AppletDownloader = repository

    val stateManager: AppletStateManager
        get() = presenter

    fun stateManager(): AppletStateManager = presenter

    var apisReady: Boolean

    var launchCalled: Boolean

    fun showLoading(useSplash: Boolean, useDialog: Boolean)

    fun hideLoading(useDialog: Boolean)

    fun showError(useDialog: Boolean, errorCode: Int, errorMsg: String, errorStack: String)

    fun showErrorPanel(useDialog: Boolean, errorCode: Int, errorMsg: String, errorStack: String)

    fun showErrorAlert(useDialog: Boolean, errorCode: Int, errorMsg: String, errorStack: String)

    fun onAppletLoaded(finApplet: FinApplet)

    fun onAppletOpened(success: Boolean, updating: Boolean)

    fun onLaunchFinished(success: Boolean)

    fun onLaunchError(useDialog: Boolean, errorCode: Int, errorMsg: String, errorStack: String)

    fun onNetworkChanged(isConnected: Boolean, networkType: String)

    /** Sends the page-ready params to the service now, or keeps them until it is loaded. */
    fun setRunningState(initializeParams: String?, isInitialized: Boolean)

    /** Sends one event to the service's JS bridge. */
    fun dispatch(event: String, params: String, viewId: Int) {
        sendToServiceJSBridge(event, params, viewId, null)
    }

    /** A start (onAppRoute) that arrived before the applet was ready, kept to post once it is. */
    fun setPendingStart(pending: Boolean, params: FinAppInfo.StartParams? = null)

    fun hasPendingStart(): Boolean

    fun getPendingStartParams(): FinAppInfo.StartParams?

    fun isMatchingApp(finAppInfo: FinAppInfo): Boolean = isCurrentApp(finAppInfo)

    /** Whether the applet has loaded its first page (the host's finish check waits for it). */
    fun isLoaded(): Boolean

    fun isFinished(): Boolean = hasFinished()

    fun onServiceStart()

    fun onServiceReady()

    fun onLaunchCalled()

    fun onRestart()
}
