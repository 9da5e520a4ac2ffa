package com.syvonix.lib.applet.main.load

import android.content.Intent

import com.syvonix.lib.applet.api.AppletApi2
import com.syvonix.lib.applet.appinfo.AppletDownloader
import com.syvonix.lib.applet.client.FinAppInfo
import com.syvonix.lib.applet.db.entity.FinApplet
import com.syvonix.lib.applet.interfaces.ICallback
import com.syvonix.lib.applet.jsbridge.JsBridge
import com.syvonix.lib.applet.main.event.EventListener
import com.syvonix.lib.applet.main.state.AppletStateManager
import com.syvonix.lib.applet.service.AppServiceView

/**
 * Runtime side of a running applet that the loader drives: repository, presenter, navigation and
 * lifecycle.
 */
interface AppletController : JsBridge {

    fun getService(): AppServiceView?

    fun release()

    fun updateApplet(applet: FinApplet?)

    fun getEventCallback(): EventListener?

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
        isSilent: Boolean = false,
        params: Map<String, Any?>? = null
    )

    fun runningState(state: String, running: Boolean)

    fun getApi(): AppletApi2

    fun getRepository(): AppletDownloader

    fun getPresenter(): AppletStateManager

    /**
     * Runs block with this controller once initialized; otherwise runs orElse, if it is given.
     */
    fun runIfInitialized(block: (AppletController) -> Unit, orElse: (() -> Unit)? = null)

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

}
