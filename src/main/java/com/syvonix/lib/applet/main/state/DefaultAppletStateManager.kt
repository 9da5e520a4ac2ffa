/*
 * Runs one host's applet launch as a chain of AppletState objects. Each start or enter method
 * builds the next state, moves the old one to previousState, makes the new one current and calls
 * its onEnter. transitionState instead swaps in download and unzip states by event name without
 * entering them. Flags set along the way (isFailed, isStopped, isHidden, pageReady) answer the
 * query methods. startTimeout arms a 10-second main-looper check that turns a stalled service load
 * into a failure; startServiceReady, startServiceStart and clearTimeout cancel it.
 */
package com.syvonix.lib.applet.main.state

import android.os.Handler
import android.os.Looper
import com.syvonix.lib.applet.R
import com.syvonix.lib.applet.client.FinAppInfo
import com.syvonix.lib.applet.db.entity.FinApplet
import com.syvonix.lib.applet.backgroundfetch.BackgroundFetchInitializer
import com.syvonix.lib.applet.jsbridge.JsEventListener
import com.syvonix.lib.applet.main.event.EventListener
import com.syvonix.lib.applet.main.host.ComponentHost
import com.syvonix.lib.applet.main.host.Host
import com.syvonix.lib.applet.main.download.AppletUpdater
import com.syvonix.lib.applet.main.download.AppletLoaderFour as DownloadAppletState
import com.syvonix.lib.applet.main.download.AppletLoaderThree as DownloadFrameworkState
import com.syvonix.lib.applet.main.download.AppletLoaderFive as DownloadPackageState
import com.syvonix.lib.applet.main.download.AppletLoaderOne as GetAppletInfoState
import com.syvonix.lib.applet.main.download.AppletLoaderTwo as GetFrameworkInfoState
import com.syvonix.lib.applet.main.download.LocalAppletLoader
import com.syvonix.lib.applet.main.download.LocalDownloadState
import com.syvonix.lib.applet.main.download.NormalDownloadState
import com.syvonix.lib.applet.main.download.OnlineAppletLoader
import com.syvonix.lib.applet.main.download.ReloadDownloadState
import com.syvonix.lib.applet.main.download.UpdateDownloadState
import com.syvonix.lib.applet.main.launch.InitialLaunchStep
import com.syvonix.lib.applet.main.loading.AppletInfoLoader
import com.syvonix.lib.applet.main.loading.ColdStartStep
import com.syvonix.lib.applet.main.loading.PageLaunchStep
import com.syvonix.lib.applet.main.loading.ServiceLoadStep
import com.syvonix.lib.applet.main.loading.ServiceReadyStep
import com.syvonix.lib.applet.main.loading.ServiceStartStep
import com.syvonix.lib.applet.main.state2.ErrorState
import com.syvonix.lib.applet.main.state2.FailureState
import com.syvonix.lib.applet.main.state2.LaunchState
import com.syvonix.lib.applet.main.launch2.ColdStartState
import com.syvonix.lib.applet.main.launch2.HotStartState
import com.syvonix.lib.applet.model.Error
import com.syvonix.lib.applet.modules.ext.isFinishingOrDestroyed
import com.syvonix.lib.applet.modules.log.FLog
import com.syvonix.lib.applet.modules.log.logAppletStatus
import com.syvonix.lib.applet.page.PageCore

/**
 * Every state created here gets this same host, except ErrorState, which wraps the state that is
 * current when the page fails.
 */
internal class DefaultAppletStateManager constructor(private val host: Host) : AppletStateManager {

    /**
     * Volatile, so a state set on one thread is seen by readers on another, such as the timeout
     * runnable on the main looper checking isFailureState.
     */
    @Volatile
    override var currentState: AppletState = InitialLaunchStep(host)
        set(value) {
            // The setter logs every later assignment, so each start method writes both this debug
            // line and its logAppletStatus entry.
            field = value
            FLog.d(TAG, "currentFinAppletState is ${field.name}")
        }

    /**
     * Within this class only the start and enter methods move it, not transitionState, so after a
     * download or unzip event it still names the state before the last start call.
     */
    @Volatile
    override var previousState: AppletState = InitialLaunchStep(host)

    /**
     * This class only sets it to true, after entering the success, failure or page-failure state.
     */
    override var isHidden: Boolean = false

    /**
     * Set true when the service-ready step is entered; isServiceReady reports it, and a pending
     * timeout does nothing once it is set.
     */
    override var isFailed: Boolean = false

    /**
     * Set true when the service-start step is entered, with the same effect on isServiceReady and
     * the timeout as isFailed.
     */
    override var isStopped: Boolean = false

    private var timeoutHandler: Handler? = null

    /**
     * Becomes true only in startSuccess; it backs isPageReady and isOfflineWebReady.
     */
    private var pageReady: Boolean = false

    /** Set by a hot start; the next page launch is then a hot one. */
    var isHotStart: Boolean = false
        private set

    init {
        // A property initializer does not run the custom setter, so the first state is logged here
        // by hand.
        FLog.d(TAG, "currentFinAppletState is ${currentState.name}")
    }

    override fun startLaunch() {
        // A period of zero skips the prefetch; any other value starts it before the first state
        // change.
        if (host.finAppConfig.backgroundFetchPeriod != 0) {
            BackgroundFetchInitializer().fetchPreFetchData(host)
        }

        // A game enters ColdStartStep (named FinGameServiceLoadState); anything else enters
        // ServiceLoadStep.
        val state = if (host.finAppInfo.isGame) {
            ColdStartStep(host)
        } else {
            ServiceLoadStep(host)
        }

        // The status is logged before previousState moves, so the entry pairs the outgoing and
        // incoming states. onEnter runs last, so work it triggers already sees the new current
        // state. Every start method here follows this order.
        logAppletStatus(host.getAppId(), currentState, state)
        previousState = currentState
        currentState = state
        state.onEnter()
    }

    override fun transitionState(event: String) {
        FLog.d(TAG, "transitionState event=$event")
        // Only these event names produce a new state; unknown events return the current instance
        // itself.
        val newState: AppletState = when (event) {
            "download_framework_start" -> {
                DownloadFrameworkState(host)
            }
            "unzip_framework_start" -> {
                UpdateDownloadState(host)
            }
            "download_sub_package_start" -> {
                DownloadPackageState(host)
            }
            "unzip_sub_package_start" -> {
                ReloadDownloadState(host)
            }
            "download_applet_start" -> {
                DownloadAppletState(host)
            }
            "get_applet_info_start" -> {
                GetAppletInfoState(host)
            }
            "unzip_applet_start" -> {
                LocalDownloadState(host)
            }
            "get_framework_info_start" -> {
                GetFrameworkInfoState(host)
            }
            else -> currentState
        }
        // For an unknown event newState is the current instance, so nothing is logged or
        // reassigned. Unlike the start methods, previousState stays put and onEnter is not called.
        if (currentState != newState) {
            logAppletStatus(host.getAppId(), currentState, newState)
            currentState = newState
        }
    }

    override fun startHasCacheLaunch(localApplet: FinApplet, finAppletEventCallback: EventListener) {
        val state = AppletInfoLoader(host, localApplet, finAppletEventCallback)
        logAppletStatus(host.getAppId(), currentState, state)
        previousState = currentState
        currentState = state
        state.onEnter()
    }

    override fun startNormalDownload(finAppletEventCallback: EventListener) {
        val state = NormalDownloadState(host, finAppletEventCallback)
        logAppletStatus(host.getAppId(), currentState, state)
        previousState = currentState
        currentState = state
        state.onEnter()
    }

    override fun startDirectDownload(finAppletEventCallback: EventListener) {
        val state = LocalAppletLoader(host, finAppletEventCallback)
        logAppletStatus(host.getAppId(), currentState, state)
        previousState = currentState
        currentState = state
        state.onEnter()
    }

    override fun startCryptDownload(finAppletEventCallback: EventListener) {
        val state = OnlineAppletLoader(host, finAppletEventCallback)
        logAppletStatus(host.getAppId(), currentState, state)
        previousState = currentState
        currentState = state
        state.onEnter()
    }

    override fun startServiceReady(jsEventListener: JsEventListener, appJson: String?) {
        // A finishing or destroyed activity leaves the state, the flags and any armed timeout
        // untouched.
        if (host.activity.isFinishingOrDestroyed()) return
        val state = ServiceReadyStep(host, jsEventListener, appJson)
        logAppletStatus(host.getAppId(), currentState, state)
        previousState = currentState
        currentState = state
        state.onEnter()

        // Marks the service as ready and cancels the load timeout. Even if the runnable still
        // fired, it would find isFailed set and do nothing.
        isFailed = true
        timeoutHandler?.removeCallbacksAndMessages(null)
        timeoutHandler = null
    }

    override fun startServiceStart(jsEventListener: JsEventListener, appJson: String?) {
        if (host.activity.isFinishingOrDestroyed()) return
        val state = ServiceStartStep(host, jsEventListener, appJson)
        logAppletStatus(host.getAppId(), currentState, state)
        previousState = currentState
        currentState = state
        state.onEnter()

        // Same as the ready path, but through isStopped; either flag alone makes isServiceReady
        // true.
        isStopped = true
        timeoutHandler?.removeCallbacksAndMessages(null)
        timeoutHandler = null
    }

    override fun startPageLoad(hotStart: Boolean) {
        val state = PageLaunchStep(host, hotStart)
        logAppletStatus(host.getAppId(), currentState, state)
        previousState = currentState
        currentState = state
        state.onEnter()
    }

    override fun startSuccess(startType: String, pagePath: String, pageId: Int?) {
        if (host is ComponentHost) {
            host.callback?.onContentLoaded()
        }
        val state = LaunchState(host, startType, pagePath, pageId)
        logAppletStatus(host.getAppId(), currentState, state)
        previousState = currentState
        currentState = state
        // Set before onEnter, so isPageReady already answers true while the success state runs its
        // entry.
        pageReady = true
        state.onEnter()

        isHidden = true
    }

    override fun enterError(error: Error?) {
        // Entered without the guard that enterFailure has, so it can replace any state, including
        // a FailureState.
        val state = ColdStartState(host, error)
        logAppletStatus(host.getAppId(), currentState, state)
        previousState = currentState
        currentState = state
        state.onEnter()
    }

    override fun enterFailure(error: Error, alert: Boolean) {
        // Only the first failure is kept. A second call, such as the timeout firing after an
        // earlier error, returns here without logging, changing state or touching isHidden.
        if (currentState is FailureState) return
        val state = FailureState(host, error, alert)
        logAppletStatus(host.getAppId(), currentState, state)
        previousState = currentState
        currentState = state
        state.onEnter()

        isHidden = true
    }

    override fun pageLoadFailed(pageCore: PageCore, error: Error) {
        // ErrorState receives the current state rather than the host, and nothing here stops it
        // from replacing a FailureState.
        val state = ErrorState(currentState, pageCore, error)
        logAppletStatus(host.getAppId(), currentState, state)
        previousState = currentState
        currentState = state
        state.onEnter()

        isHidden = true
    }

    override fun startCheckUpdate(localApplet: FinApplet, finAppletEventCallback: EventListener) {
        val state = AppletUpdater(host, localApplet, finAppletEventCallback)
        logAppletStatus(host.getAppId(), currentState, state)
        previousState = currentState
        currentState = state
        state.onEnter()
    }

    override fun resumeHotStart() {
        val state = HotStartState(host)
        logAppletStatus(host.getAppId(), currentState, state)
        previousState = currentState
        currentState = state
        state.onEnter()
    }

    override fun startTimeout() {
        val finAppInfo = host.finAppInfo
        // Only applets and components get a timeout; other app kinds return before any armed
        // handler is touched.
        val isApplet = finAppInfo.isApplet || finAppInfo.isComponent
        // 服务加载阶段超过 10s 仍未加载完成，提醒失败
        if (!isApplet) return
        if (currentState is FailureState) return
        // Clearing the old handler first means a repeated call restarts the window: calls at 0 s
        // and 6 s give a single check at 16 s.
        timeoutHandler?.removeCallbacksAndMessages(null)
        val handler = Handler(Looper.getMainLooper())
        handler.postDelayed(object : Runnable {
            override fun run() {
                val activity = host.activity
                // Rechecked when the runnable fires 10 000 ms later. A finishing or destroyed
                // activity, a reached service step (isStopped or isFailed) or an existing failure
                // each skips the error.
                if (!activity.isFinishing && !activity.isDestroyed && !isStopped && !isFailed && !isFailureState) {
                    FLog.e(TAG, "service load timeout!")
                    val msg = activity.getString(R.string.fin_applet_service_timeout)
                    enterFailure(Error(13010, "", msg), false)
                }
            }
        }, 10 * 1000L)
        timeoutHandler = handler
    }

    override fun clearTimeout() {
        timeoutHandler?.removeCallbacksAndMessages(null)
        timeoutHandler = null
    }

    /**
     * True once either service step has been entered; these are the same flags that suppress the
     * timeout.
     */
    override fun isServiceReady(): Boolean = isFailed || isStopped

    override fun isPageReady(): Boolean = pageReady

    override fun isOfflineWebReady(): Boolean = host.finAppInfo.isOfflineWeb && pageReady

    override fun setHotStart(hotStart: Boolean) {
        isHotStart = hotStart
    }

    override fun postAppletStart(applet: FinApplet, startParams: FinAppInfo.StartParams?) {
        // A null startParams keeps the current ones; either way the page is launched again as a
        // hot start.
        if (startParams != null) {
            host.finAppInfo.startParams = startParams
        }
        startPageLoad(true)
    }

    companion object {
        private const val TAG = "FinAppletStateManager"
    }

}
