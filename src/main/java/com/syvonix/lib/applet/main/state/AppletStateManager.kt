package com.syvonix.lib.applet.main.state

import com.syvonix.lib.applet.client.FinAppInfo
import com.syvonix.lib.applet.db.entity.FinApplet
import com.syvonix.lib.applet.jsbridge.JsEventListener
import com.syvonix.lib.applet.main.event.EventListener
import com.syvonix.lib.applet.main.loading.ServiceStartStep
import com.syvonix.lib.applet.main.state2.FailureState
import com.syvonix.lib.applet.model.Error
import com.syvonix.lib.applet.page.PageCore

interface AppletStateManager {

    val currentState: AppletState

    val previousState: AppletState

    val isHidden: Boolean

    /**
     * True exactly while the current state is a FailureState; startTimeout and the timeout
     * runnable both read this.
     */
    val isFailureState: Boolean
        get() = currentState is FailureState

    /**
     * True while the service-start step is current, which is the ServiceStartStep entered by
     * startServiceStart.
     */
    val isGameServiceLoad: Boolean
        get() = currentState is ServiceStartStep

    /**
     * Set by the manager once service-ready is reached; the timeout check reads it and skips the
     * failure when it is true.
     */
    var isFailed: Boolean

    /**
     * Set once service start is reached; a pending timeout checks it and raises no failure when it
     * is true.
     */
    val isStopped: Boolean

    /**
     * 根据 [event] 转换到下一个状态
     */
    fun transitionState(event: String)

    /**
     * 启动开始
     */
    fun startLaunch()

    /**
     * 直接下载，启动小程序
     */
    fun startDirectDownload(finAppletEventCallback: EventListener)

    /**
     * 以加密包的方式下载，启动小程序
     */
    fun startCryptDownload(finAppletEventCallback: EventListener)

    /**
     * 常规下载，启动小程序
     */
    fun startNormalDownload(finAppletEventCallback: EventListener)

    /**
     * 本地存在缓存，启动小程序
     */
    fun startHasCacheLaunch(localApplet: FinApplet, finAppletEventCallback: EventListener)

    /**
     * 准备服务加载
     */
    fun startServiceReady(jsEventListener: JsEventListener, appJson: String?)

    /**
     * 开始服务加载
     */
    fun startServiceStart(jsEventListener: JsEventListener, appJson: String?)

    /**
     * 开始某个页面的加载
     */
    fun startPageLoad(hotStart: Boolean)

    /**
     * 成功
     */
    fun startSuccess(startType: String, pagePath: String, pageId: Int?)

    /**
     * 失败
     */
    fun enterFailure(error: Error, alert: Boolean)

    /**
     * Enters ColdStartState with the given error, which may be null.
     */
    fun enterError(error: Error?)

    /** Internal: PageCore is internal to the runtime. */
    @Suppress("EXPOSED_PARAMETER_TYPE")
    fun pageLoadFailed(pageCore: PageCore, error: Error)

    fun startCheckUpdate(localApplet: FinApplet, finAppletEventCallback: EventListener)
    fun resumeHotStart()
    /**
     * Schedules a 10 s service-load check that raises a failure if loading has not finished;
     * clearTimeout cancels it.
     */
    fun startTimeout()
    fun clearTimeout()

    /** Whether the service got ready (or, for a game, started). */
    fun isServiceReady(): Boolean

    /** Whether a page of the applet has launched. */
    fun isPageReady(): Boolean

    /** Whether the offline web app has launched. */
    fun isOfflineWebReady(): Boolean

    /** Marks the next page launch as a hot start. */
    fun setHotStart(hotStart: Boolean)

    /**
     * Runs a start request that came in while the applet was loading: the applet opens again with
     * the request's start params, as a hot start of its page.
     */
    fun postAppletStart(applet: FinApplet, startParams: FinAppInfo.StartParams?)

    // called by AppHost (ac-host): plain defaults, the state manager may answer from its states
    /** Whether the loading page still covers the applet. */
    fun isOverlayShowing(): Boolean = false

    /** The applet's first page has loaded. */
    fun onFirstLoaded() {}

    /** Whether a new intent needs the activity recreated (e.g. the applet failed). */
    fun needsRecreate(): Boolean = false

    /** A new intent brought other start parameters for the same applet. */
    fun onAppInfoChanged() {}
}
