/*
 * Runs an applet as a component inside the caller's own layout, rooted in a FrameLayout HostView
 * rather than an activity. A new start request either resumes the running applet when it is the
 * same one and still alive, or detaches this host's view and puts a freshly created host from
 * HostRegistry into the same container, then launches it. restartApplet rebuilds a host the same
 * way from the original config and info JSON, with a new page path. Closing leaves the layout
 * instead of finishing an activity, and onDestroy drops this appId from the registry.
 */
package com.syvonix.lib.applet.main.host

import android.view.ViewGroup
import android.widget.FrameLayout
import com.syvonix.lib.applet.R
import androidx.fragment.app.FragmentActivity
import com.syvonix.lib.applet.client.FinAppConfig
import com.syvonix.lib.applet.client.FinAppInfo
import com.syvonix.lib.applet.lifecycle.LifecycleFragment
import com.syvonix.lib.applet.main.FinAppEnv
import com.syvonix.lib.applet.model.Error
import com.syvonix.lib.applet.modules.common.gSon
import com.syvonix.lib.applet.modules.ext.isFinishingOrDestroyed
import com.syvonix.lib.applet.modules.log.FLog
import com.syvonix.lib.applet.sdk.component.ComponentCallback

internal class ComponentHost(
    activity: FragmentActivity,
    finAppInfo: FinAppInfo,
    showLoading: Boolean,
    isDebug: Boolean,
    disablePullDownButtonIfNotExit: List<String>?,
    error: Error?,
    private val originalFinAppConfig: String,
    private val originalFinAppInfo: String,
    val callback: ComponentCallback
) : Host(activity, finAppInfo, showLoading, isDebug, disablePullDownButtonIfNotExit, error) {

    fun start(
        activity: FragmentActivity,
        finAppInfo: FinAppInfo,
        showLoading: Boolean,
        isDebug: Boolean,
        disablePullDownButtonIfNotExit: List<String>?,
        error: Error?,
        originalFinAppConfig: String,
        originalFinAppInfo: String,
        callback: ComponentCallback
    ) {
        FLog.d("ComponentHost", "onNewStart")
        // The host is rebuilt unless the state allows reuse and the same applet is requested again
        val shouldReattach = if (!needsRestart()) {
            // The requested applet is compared with the running one; merging only happens on the
            // reuse path.
            val isSameApplet = isSameApplet(finAppInfo)
            // On reuse only the start parameters change; everything else stays from the running
            // applet's info.
            if (isSameApplet) updateFinAppInfo(mergeFinAppInfo(finAppInfo))
            !isSameApplet
        } else {
            true
        }
        if (shouldReattach) {
            // The cast fails when the host view has no parent, so a reattach expects this host's
            // view to still be in a layout.
            val container = getHostView().parent as ViewGroup
            detachView(container)
            attachHost(
                container,
                activity,
                finAppInfo,
                showLoading,
                isDebug,
                disablePullDownButtonIfNotExit,
                error,
                originalFinAppConfig,
                originalFinAppInfo,
                callback
            )
        } else {
            // No new host is made here; the existing presenter resumes with the info just updated.
            appletController.presenter.resumeHotStart()
        }
    }

    override fun restartApplet(newSessionId: String?, path: String?, query: String?) {
        FLog.d("ComponentHost", "restartApplet pagePath:$path query:$query")
        // Unparsable original info yields null, and the restart does nothing.
        val finAppInfo = createFinAppInfo(originalFinAppInfo, path, query)
        if (finAppInfo != null) {
            // A config that cannot be parsed also ends the restart here, before anything is
            // detached, so the current applet keeps running.
            val finAppConfig = try {
                gSon.fromJson(originalFinAppConfig, FinAppConfig::class.java)
            } catch (e: Exception) {
                return
            }

            val container = getHostView().parent as ViewGroup
            detachView(container)
            // The environment is rebuilt from the original config and this host's loading flag
            // before the new host is created.
            FinAppEnv.setup(finAppConfig, isShowLoading())
            attachHost(
                container,
                activity,
                finAppInfo,
                isShowLoading(),
                isDebug(),
                getDisablePullDownButtonIfNotExit(),
                error,
                originalFinAppConfig,
                originalFinAppInfo,
                callback
            )
        }
    }

    override fun onDestroy() {
        // Release runs only when the activity itself is going away; otherwise only the base
        // teardown and the registry removal happen.
        if (activity.isFinishingOrDestroyed()) {
            release()
        }
        super.onDestroy()
        HostRegistry.remove(getAppId())
    }

    private fun attachHost(
        container: ViewGroup,
        activity: FragmentActivity,
        finAppInfo: FinAppInfo,
        showLoading: Boolean,
        isDebug: Boolean,
        disablePullDownButtonIfNotExit: List<String>?,
        error: Error?,
        originalFinAppConfig: String,
        originalFinAppInfo: String,
        callback: ComponentCallback
    ) {
        // Going through the registry makes the new host findable by its appId.
        val host = HostRegistry.create(
            activity,
            finAppInfo,
            showLoading,
            isDebug,
            disablePullDownButtonIfNotExit,
            error,
            originalFinAppConfig,
            originalFinAppInfo,
            callback
        )
        container.addView(host.getHostView())
        host.launch()
    }

    fun detachView(container: ViewGroup? = null) {
        // The tagged LifecycleFragment is removed synchronously, and allowed after state is saved,
        // so it is gone before the view leaves the layout.
        activity.supportFragmentManager.let { fm ->
            val fragment =
                fm.findFragmentByTag("lifecycle_host_fragment_tag")
            if (fragment is LifecycleFragment) {
                fm.beginTransaction().remove(fragment).commitNowAllowingStateLoss()
            }
        }
        // Without a container the view's current parent is used, which requires the view to be
        // attached.
        if (container == null) {
            (getHostView().parent as ViewGroup).removeView(getHostView())
        } else {
            container.removeView(getHostView())
        }
    }

    /**
     * These copies of the constructor flags are what restartApplet passes to the rebuilt host.
     */
    private val showLoading: Boolean = showLoading
    private val isDebug: Boolean = isDebug
    private val disablePullDownButtonIfNotExit: List<String>? = disablePullDownButtonIfNotExit

    fun isShowLoading(): Boolean = showLoading

    fun isDebug(): Boolean = isDebug

    fun getDisablePullDownButtonIfNotExit(): List<String>? = disablePullDownButtonIfNotExit

    /** The view the component's applet is laid out in; the caller puts it in its layout. */
    private val hostView: HostView by lazy { HostView(this) }

    fun getHostView(): ViewGroup = hostView

    override val rootLayout: ViewGroup
        get() = hostView

    /** Starts the host and its applet (once its view is in the caller's layout). */
    fun launch() {
        start()
        appletController.onCreate()
    }

    /** Reuse is possible only while the applet runs (not failed, not finished). */
    private fun needsRestart(): Boolean = !appletController.isInitialized() || appletController.hasFinished()

    /** The running applet's info with the start the caller asks for now. */
    private fun mergeFinAppInfo(newInfo: FinAppInfo): FinAppInfo {
        // The JSON round trip gives a separate copy, so setting startParams below does not change
        // the running applet's info; e.g. running A with params P plus a request for A with params
        // Q gives A with Q.
        val merged = gSon.fromJson(gSon.toJson(finAppInfo), FinAppInfo::class.java)
        merged.startParams = newInfo.startParams
        return merged
    }

    /**
     * The appId must match and the controller must also confirm it is the current app.
     */
    private fun isSameApplet(requested: FinAppInfo): Boolean =
        requested.appId == finAppInfo.appId && appletController.isCurrentApp(requested)

    /** The applet info of a restart: the original one, starting at [path] with [query]. */
    private fun createFinAppInfo(json: String, path: String?, query: String?): FinAppInfo? {
        val info = try {
            gSon.fromJson(json, FinAppInfo::class.java)
        } catch (e: Exception) {
            null
        } ?: return null
        // The params are copied or created anew, so the parsed original is not shared.
        val params = info.startParams?.deepCopy() ?: FinAppInfo.StartParams()
        // For example, path "pages/a" with query "x=1" gives "pages/a?x=1", and an empty or null
        // query leaves just "pages/a".
        params.pageURL = if (query.isNullOrEmpty()) path else "$path?$query"
        info.startParams = params
        return info
    }

    /** A component closes by leaving the caller's layout. */
    override fun closeApplet(cancel: Boolean) {
        releaseResources()
        // The parent check matters because detachView with no container casts the parent.
        if (hostView.parent != null) detachView()
    }

    override fun onPageLoadFailed(path: String?) {
        // Load failures go to the caller's callback with code -1 and the path, or an empty string
        // when it is null.
        callback.onError(-1, path.orEmpty())
    }

    /** The component's root view: it answers [Host.HostProvider] for the views in it. */
    private class HostView(private val host: ComponentHost) : FrameLayout(host.activity), HostProvider {
        init {
            id = R.id.hostContainer
        }

        /**
         * Returns the ComponentHost this view belongs to.
         */
        override fun getHost(): Host = host
    }

    companion object {

    }
}
