package com.syvonix.lib.applet.client

import android.app.Activity
import com.syvonix.lib.applet.interfaces.IApi
import com.syvonix.lib.applet.sdk.api.CapsuleHandler
import com.syvonix.lib.applet.sdk.api.IAppletApiManager

/**
 * The host's hooks inside the applet process. The runtime runs in the host's process here, so the main
 * process's call handler is reached directly.
 */
object FinAppProcessClient {

    /**
     * The host's APIs to register in each applet activity.
     */
    interface Callback {
        fun getRegisterExtensionApis(activity: Activity): MutableList<IApi?>?

        fun getRegisterExtensionWebApis(activity: Activity): MutableList<IApi?>?
    }

    /**
     * The host's own content over the applet's loading page: asked per applet whether it shows one,
     * then given the activity to show it in and the handler to end it with.
     */
    interface AppletLoadingCallback {
        fun shouldShowCustomContent(finAppInfo: FinAppInfo): Boolean

        fun showCustomContent(finAppInfo: FinAppInfo, activity: Activity, handler: AppletCustomContentHandler)
    }

    /** Told when an applet has opened (its first page launched on a cold start). */
    interface AppletOpenCallback {
        fun onAppletOpen(activity: Activity, appId: String, finAppInfo: FinAppInfo)
    }

    /** The host's loading content hook; none by default. */
    @JvmStatic
    var appletLoadingCallback: AppletLoadingCallback? = null

    /** The host's config handler (web-view cookies, JSSDK config); none by default. */
    @JvmStatic
    var appletConfigHandler: com.syvonix.lib.applet.sdk.api.AppletConfigHandler? = null

    /** The host's applet-opened hook; none by default. */
    @JvmStatic
    var appletOpenCallback: AppletOpenCallback? = null

    private var callback: Callback? = null

    private var appletProcessActivity: java.lang.ref.WeakReference<Activity>? = null

    @JvmStatic
    fun setCallback(callback: Callback?) {
        this.callback = callback
    }

    @JvmStatic
    fun getCallback(): Callback? = callback

    @JvmStatic
    fun getAppletProcessActivity(): Activity? = appletProcessActivity?.get()

    @JvmStatic
    fun setAppletProcessActivity(activity: Activity?) {
        appletProcessActivity = activity?.let { java.lang.ref.WeakReference(it) }
    }

    /**
     * The handler the host set on the main process's applet API manager.
     */
    @JvmStatic
    fun getMainProcessCallHandler(): IAppletApiManager.AppletProcessCallHandler? =
        FinAppClient.appletApiManager.getAppletProcessCallHandler()

    // ---- called by the hosts, states and loaders (ac-host) ----

    /** The host's own capsule handling (more / close buttons), if it set one. */
    @JvmStatic
    var capsuleHandler: CapsuleHandler? = null

    /** Given to the host's custom loading content: it says when that content is done. */
    class AppletCustomContentHandler {
        @Volatile
        var isFinished: Boolean = false
            private set

        fun finish() {
            isFinished = true
        }
    }
}
