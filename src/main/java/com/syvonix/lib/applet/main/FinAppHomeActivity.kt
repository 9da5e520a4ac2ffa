/*
 * Runs one applet in an activity. onCreate reads the launch intent, then builds and starts an
 * AppHost. If the intent carried an error, or had neither info nor error, onCreate shows that
 * error through the host's cold start. Otherwise it sets up FinAppEnv if needed and registers the
 * process under this activity's toString() key. It then asks the host-side manager to check the
 * store's licence. The asynchronous answer is posted to the main thread, where onLicenseChecked
 * either fails the launch or lets the cold start go on. A weak set of open activities backs
 * finishAll, and onDestroy undoes the registrations.
 */
package com.syvonix.lib.applet.main

import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import com.syvonix.lib.applet.R
import com.syvonix.lib.applet.client.FinAppClient
import com.syvonix.lib.applet.client.FinAppInfo
import com.syvonix.lib.applet.client.FinStoreConfig
import com.syvonix.lib.applet.hooker.HookerRegistry
import com.syvonix.lib.applet.ipc.AppletLauncher
import com.syvonix.lib.applet.ipc.AppletProcessManager
import com.syvonix.lib.applet.ipc.FinAppProcess
import com.syvonix.lib.applet.ipc.IpcCallback
import com.syvonix.lib.applet.main.host.AppHost
import com.syvonix.lib.applet.model.CheckLicenseResult
import com.syvonix.lib.applet.model.Error
import com.syvonix.lib.applet.modules.base.BaseActivity
import com.syvonix.lib.applet.modules.common.gSon
import com.syvonix.lib.applet.modules.ext.replaceAppletName
import com.syvonix.lib.applet.utils.MainHandler

/**
 * The activity that hosts one applet through its [AppHost]. Given an error the cold start shows the
 * failure; otherwise it registers the running applet and asks the host side for its store's licence
 * before the applet may load, and fails when the licence does not allow it.
 */
class FinAppHomeActivity : BaseActivity() {

    /**
     * The set's weak keys let a destroyed activity be collected even if onDestroy never removed
     * it.
     */
    companion object {
        /** The applets open now, so the host can close them. */
        private val running = java.util.Collections.newSetFromMap(java.util.WeakHashMap<FinAppHomeActivity, Boolean>())

        @JvmStatic
        fun finishAll() {
            // Iterates a copy, so changes to the set during the loop do not disturb it.
            running.toList().forEach { it.finish() }
        }
    }


    /** The host that runs this applet's launch (its states, pages and service). */
    lateinit var appHost: AppHost
        private set

    /**
     * Stays null when the intent had no app info, even though the host is built from a
     * placeholder.
     */
    var finAppInfo: FinAppInfo? = null
        private set

    fun getAppInfo(): FinAppInfo? = finAppInfo

    /**
     * Builds the applet's host on the container layout and enters the cold start with the error the
     * launch brought (the failure page shows it). Without one, the store's licence is asked first and
     * the applet loads only when it allows it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Joins the running set before anything below can fail, so finishAll can reach this
        // activity.
        running.add(this)
        setContentView(R.layout.fin_applet_layout_container)

        // Code 9000 is used only when the intent carries neither app info nor an error.
        val info = intent.getFinAppInfo()
        var error = intent.getSerializableExtra(AppletLauncher.EXTRA_ERROR) as? Error
        if (info == null && error == null) {
            error = Error(9000, getString(R.string.fin_applet_error_code_unknown))
        }
        // Without info, a placeholder carries the intent's appId, or an empty one, and an empty
        // store config, so AppHost can still be built to show the error.
        val appInfo = info ?: FinAppInfo().apply {
            appId = intent.getAppId().orEmpty()
            finStoreConfig = FinStoreConfig("", "", "", "", "", "", "", false)
        }
        finAppInfo = info
        appHost = AppHost(this, appInfo, intent.getBooleanExtra("isSingleTask", false),
            intent.getBooleanExtra("isSingleProcess", false), null, error)
        // The host is started before any enterError call, on both the error and licence paths.
        appHost.start()
        HookerRegistry.attach(this)
        // On the error path, environment setup, process registration and the licence check are all
        // skipped.
        if (error != null) {
            appHost.controller.presenter.enterError(error)
            return
        }
        // the first applet host sets up the applet side's environment (ComponentHost does the same)
        if (!FinAppEnv.isInit()) FinAppEnv.setup(appHost.finAppConfig, true)
        // Registers under this activity's toString(), the same key onDestroy removes.
        AppletProcessManager.add(
            FinAppProcess(appInfo.appId, appInfo.codeId, appInfo.appType, appInfo.finStoreConfig.storeName, appInfo.frameworkVersion, toString())
        )
        // When the host-side manager is missing, the launch fails with 11012 before the licence is
        // asked.
        val manager = FinAppClient.finAppManager
        if (manager == null) {
            fail(appInfo, Error(11012, getString(R.string.fin_applet_error_code_sdk_not_init)))
            return
        }
        // The answer may come on another thread, so both branches post their work to the main
        // thread.
        manager.checkLicenseConfig(appInfo.finStoreConfig.apiServer, object : IpcCallback {
            override fun onSuccess(result: String?) {
                // A null result is parsed as a default CheckLicenseResult.
                val license = result?.let { gSon.fromJson(it, CheckLicenseResult::class.java) } ?: CheckLicenseResult()
                MainHandler.get().post { onLicenseChecked(appInfo, license) }
            }

            override fun onError(code: Int, message: String?) {
                MainHandler.get().post { fail(appInfo, Error(code, message)) }
            }
        })
    }

    private fun onLicenseChecked(info: FinAppInfo, license: CheckLicenseResult) {
        // The activity may have been closed while the check was pending. Then nothing is shown.
        if (isFinishing || isDestroyed) {
            return
        }
        // All five flags must be true. Any single false fails the launch with code 10000.
        val allowed = license.licenseRequestSuccess && license.apiUrlValid && license.androidDeviceEnable &&
            license.deviceAllowed && license.appStoreNumValid
        if (!allowed) {
            // The message has the applet name from the host's config substituted in.
            val message = getString(R.string.fin_applet_sdk_init_fail)
                .replaceAppletName(FinAppClient.finAppConfig?.appletText)
            fail(info, Error(10000, getString(R.string.fin_applet_loading_failed_tip_without_message), message))
            return
        }
        // Passes no error, which lets the cold start proceed.
        appHost.controller.presenter.enterError(null)
    }

    private fun fail(info: FinAppInfo, error: Error) {
        // Shows the failure in the cold start, then reports the appId, code and message to the
        // host-side manager when there is one.
        appHost.controller.presenter.enterError(error)
        FinAppClient.finAppManager?.onAppletLoadFail(info.appId, error.code, error.message)
    }

    override fun onNewIntent(intent: android.content.Intent) {
        super.onNewIntent(intent)
        // appHost is set late in onCreate, so it is checked before use.
        if (this::appHost.isInitialized) {
            appHost.handleNewIntent(intent, true)
        }
    }

    /** Results of activities the applet's APIs started go to its host (the API manager answers the call). */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: android.content.Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (this::appHost.isInitialized) {
            appHost.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Returns this same activity.
     */
    fun ktx(): FinAppHomeActivity = this

    /**
     * The orientation the applet asked for, or the screen's.
     */
    fun screenOrientation(): Int = when (requestedOrientation) {
        // Landscape and sensor-landscape requests map to landscape, portrait and sensor-portrait
        // map to portrait, and any other request (such as unspecified) takes the current
        // configuration's orientation.
        ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE -> Configuration.ORIENTATION_LANDSCAPE
        ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT -> Configuration.ORIENTATION_PORTRAIT
        else -> resources.configuration.orientation
    }

    override fun onDestroy() {
        // Uses the same toString() key the process was added under.
        AppletProcessManager.remove(toString())
        running.remove(this)
        super.onDestroy()
    }

    // called by ColdStartState
    /** A loading page made before the applet opened, for the cold start to take. */
    private var preloadedLoadingPage: com.syvonix.lib.applet.modules.appletloadinglayout.IFinAppletLoadingPage? = null

    /**
     * Returns the loading page handed over before the applet opened, or null.
     */
    fun preloadedLoadingPage(): com.syvonix.lib.applet.modules.appletloadinglayout.IFinAppletLoadingPage? = preloadedLoadingPage

    /**
     * Passing null drops the held page.
     */
    fun setPreloadedLoadingPage(page: com.syvonix.lib.applet.modules.appletloadinglayout.IFinAppletLoadingPage?) {
        preloadedLoadingPage = page
    }

    /** No loading page is made ahead here, so there is never one to wait for. */
    fun isLoadingPagePreloadFinished(): Boolean = true

    /** The content view the activity set up, once it has one. */
    fun preloadedContentView(): android.view.View? =
        findViewById<android.view.ViewGroup>(android.R.id.content)?.getChildAt(0)

    /** Given no view, the activity keeps the content view it set up. */
    override fun setContentView(view: android.view.View?) {
        // A null view falls back to the existing first content child; with none, nothing is set.
        // super then gets the same view that is already in place.
        super.setContentView(view ?: preloadedContentView() ?: return)
    }

    /**
     * In float mode (FinAppConfig.floatMode) the applet's window floats over the host: it lets the
     * touches outside it through and does not dim what is behind it.
     */
    fun configFloatWindow(rootLayout: android.view.ViewGroup) {
        // Uses the applet side's config once set up. Otherwise it uses the host's, where a missing
        // config counts as not floating.
        val floatMode = if (FinAppEnv.isInit()) FinAppEnv.finAppConfig.isFloatMode else FinAppClient.finAppConfig?.isFloatMode == true
        if (!floatMode) return
        // FLAG_NOT_TOUCH_MODAL passes touches outside the window to what is behind, and clearing
        // FLAG_DIM_BEHIND stops the dimming.
        window.addFlags(android.view.WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL)
        window.clearFlags(android.view.WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        // Relayouts the root so it picks up the changed window flags.
        rootLayout.requestLayout()
    }
}
