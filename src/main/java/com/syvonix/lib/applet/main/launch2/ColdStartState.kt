/*
 * Runs the full first launch of an applet inside the host activity. onCreate calls
 * performAppCreate, which initializes storage, cache, the applet manager, the content view and
 * logging, then sets up the window, capsule and loading page through setupWindow, and then sends
 * LaunchState's start event. If an error was passed in, it moves the state manager to the failure
 * state. Otherwise it checks the session id, loads cookies, registers broadcast receivers and
 * starts the host runtime on a background task. It reports the creation to the main process on
 * both paths.
 */
package com.syvonix.lib.applet.main.launch2

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.graphics.Color
import android.os.Process
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.ViewCompat
import com.syvonix.lib.applet.R
import com.syvonix.lib.applet.modules.cache.AppletCacheUtils
import com.syvonix.lib.applet.db.entity.FinApplet
import com.syvonix.lib.applet.ipc.AppCreateData
import com.syvonix.lib.applet.main.FinAppHomeActivity
import com.syvonix.lib.applet.main.host.AppHost
import com.syvonix.lib.applet.main.host.Host
import com.syvonix.lib.applet.main.state2.FailureState
import com.syvonix.lib.applet.model.Error
import com.syvonix.lib.applet.modules.appletloadinglayout.FinAppletDefaultLoadingPage
import com.syvonix.lib.applet.modules.appletloadinglayout.IFinAppletLoadingPage
import com.syvonix.lib.applet.modules.common.broadcastPermission
import com.syvonix.lib.applet.modules.ext.getCookieJarMap
import com.syvonix.lib.applet.modules.ext.defaultIfEmpty
import com.syvonix.lib.applet.modules.ext.enableDisplayCutout
import com.syvonix.lib.applet.modules.ext.isHideLandscapeStatusBar
import com.syvonix.lib.applet.modules.ext.isTablet
import com.syvonix.lib.applet.modules.ext.nullToEmpty
import com.syvonix.lib.applet.modules.ext.registerReceiverCompat
import com.syvonix.lib.applet.modules.ext.runAsync
import com.syvonix.lib.applet.modules.ext.updateStatusBar
import com.syvonix.lib.applet.modules.log.FLog
import com.syvonix.lib.applet.modules.log_delegate.LogDelegateHolder
import com.syvonix.lib.applet.modules.log_delegate.ReportDelegateHolder
import com.syvonix.lib.applet.page.view.CapsuleView
import com.syvonix.lib.applet.page.TabBarPage
import com.syvonix.lib.applet.utils.NetworkChangeListener
import com.syvonix.lib.applet.utils.StorageUtil
import com.syvonix.lib.applet.utils.ThemeModeUtil

@Suppress("DEPRECATION")
internal class ColdStartState(host: Host, private val error: Error?) : LaunchState(host) {
    companion object {
        private const val TAG = "ColdStartState"
    }

    override fun onCreate() {
        performAppCreate()
    }

    /**
     * Registers the connectivity receiver and forwards its changes to hostRuntime. It then
     * registers the JS bridge receiver for the service bridge action and this applet's cookie
     * actions.
     */
    private fun registerReceivers() {
        activity.registerReceiverCompat(
            host.networkChangeReceiver(), IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"),
            broadcastPermission(activity), null
        )
        val networkChangeListener = object : NetworkChangeListener {
            override fun onNetworkChanged(isConnected: Boolean, networkType: String) {
                hostRuntime.onNetworkChanged(isConnected, networkType)
            }
        }
        val networkChangeReceiver = host.networkChangeReceiver()
        networkChangeReceiver.setNetworkChangeListener(networkChangeListener)
        val appId = finAppInfo.appId
        val intentFilter = IntentFilter("ACTION_SEND_TO_SERVICE_JS_BRIDGE")
        // The cookie actions carry the appId as a suffix, so appId "a1" listens for
        // "ACTION_WEB_VIEW_SET_COOKIE.a1", and cookie broadcasts meant for other applets do not
        // match.
        intentFilter.addAction("ACTION_WEB_VIEW_REMOVE_COOKIE.$appId")
        intentFilter.addAction("ACTION_WEB_VIEW_SET_COOKIE.$appId")
        activity.registerReceiverCompat(
            host.jsBridgeReceiver(), intentFilter, broadcastPermission(activity), null
        )
    }

    private fun setupLoadingPage() {
        // Fallback builder: the configured class, or the default page, is created by reflection.
        // It needs a public constructor taking a Context and must implement IFinAppletLoadingPage,
        // otherwise the lookup throws or the cast fails.
        val initLoadingPage = {
            val loadingLayoutCls =
                finAppConfig.uiConfig?.loadingLayoutCls?.name
                    ?: FinAppletDefaultLoadingPage::class.java.name
            val loadingPage = Class.forName(loadingLayoutCls)
                .getConstructor(Context::class.java)
                .newInstance(activity) as IFinAppletLoadingPage
            host.setLoadingPage(loadingPage)
        }

        // The home activity may already have built a loading page. Its reference is cleared
        // afterwards so it is not handed out twice.
        if (activity is FinAppHomeActivity) {
            val loadingPage = (activity as FinAppHomeActivity).preloadedLoadingPage()
            if (loadingPage != null) {
                host.setLoadingPage(loadingPage)
            } else {
                val startTime = System.currentTimeMillis()
                // wait for the preloaded page until the activity reports that preloading has finished
                var waitedLoadingPage: IFinAppletLoadingPage? = null
                // Busy-waits on the calling thread in 1 ms steps until a preloaded page appears or
                // preloading reports finished. If preloading finishes without a page,
                // waitedLoadingPage stays null and the reflective fallback is used.
                while (!(activity as FinAppHomeActivity).isLoadingPagePreloadFinished()) {
                    try {
                        Thread.sleep(1)
                    } catch (e: Exception) {
                    }
                    waitedLoadingPage = (activity as FinAppHomeActivity).preloadedLoadingPage()
                    if (waitedLoadingPage != null) {
                        break
                    }
                }
                if (waitedLoadingPage != null) {
                    FLog.d(
                        TAG, "set loading page waiting end, waiting time:" +
                                (System.currentTimeMillis() - startTime)
                    )
                    host.setLoadingPage(waitedLoadingPage)
                } else {
                    initLoadingPage()
                }
            }
            (activity as FinAppHomeActivity).setPreloadedLoadingPage(null)
        } else {
            initLoadingPage()
        }

        val loadingPageLayoutParams =
            RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)
        // Index 1 places the loading page above the root layout's first child. addView throws if
        // the root layout has no child yet.
        host.rootLayout().addView(loadingPage, 1, loadingPageLayoutParams)
    }

    /**
     * Components skip the loading page. For full applets, updateAppletInfo runs after the page is
     * attached so the new page shows the applet's info.
     */
    private fun initLoadingPageIfNeeded() {
        // if it is component to load no need init loading page
        if (host.isComponent) {
            return
        }
        setupLoadingPage()
        host.updateAppletInfo()
    }

    private fun setupWindow() {
        if (!host.isComponent) {
            ViewCompat.setOnApplyWindowInsetsListener(activity.findViewById<FrameLayout>(R.id.capsuleLayout),
                OnApplyWindowInsetsListener { v, insets ->
                    var top = insets.systemWindowInsetTop
                    if (activity.isHideLandscapeStatusBar(finAppConfig.uiConfig)) {
                        top = 0
                    }
                    if (activity.isTablet() && host.screenOrientation() == 1) {
                        if (host.pageManager()?.orientation == "landscape") {
                            top = 0
                        }
                    }
                    v.setPadding(v.paddingLeft, top, v.paddingRight, v.paddingBottom)
                    insets
                })
            // handle Display Cutout
            activity.enableDisplayCutout()
        }
        // Components and float mode keep the current status bar. Other applets get a black status
        // bar in the dark theme and a white one otherwise.
        if (host.isComponent || finAppConfig.isFloatMode) {
            // do nothing
        } else {
            val currentThemeMode = ThemeModeUtil.getCurrentThemeMode(activity)
            val statusBarColor = if (currentThemeMode == "dark") {
                Color.BLACK
            } else {
                Color.WHITE
            }
            activity.updateStatusBar(finAppConfig.uiConfig, null, statusBarColor)
        }
        (activity as? FinAppHomeActivity)?.configFloatWindow(host.rootLayout())
        capsuleView?.let { setupCapsuleView(it) }

        // The loading page is set up after the capsule and window, so it is inserted into an
        // already configured root layout.
        initLoadingPageIfNeeded()

        if (host is AppHost) {
            (host as AppHost).updateTaskDescription()
        }

        if (!host.isComponent) {
            // UI_MODE_NIGHT_NO is used when the configuration is null.
            host.setUiMode(activity.resources.configuration?.uiMode ?: Configuration.UI_MODE_NIGHT_NO)
        }
    }

    private fun performAppCreate() {

        // Storage must be initialized first, because the applet query below and later steps read
        // from it.
        StorageUtil.init(activity, finAppInfo.finStoreConfig.storeName, finAppInfo.appId)

        AppletCacheUtils.init()

        var finApplet: FinApplet? = null
        // The stored applet record is read only when no avatar is known, on a background task. Its
        // name and icon are applied further down, if the record is available by then.
        if (finAppInfo.appAvatar.isNullOrEmpty()) {
            runAsync {
                finApplet = storage.queryApplet(finAppInfo.appId, finAppInfo.appType)
            }
        }

        host.appletManager().init()

        if (activity is FinAppHomeActivity) {
            if ((activity as FinAppHomeActivity).preloadedContentView() == null) {
                val startTime = System.currentTimeMillis()
                // No timeout: the thread sleeps in 1 ms steps until the home activity has a
                // preloaded content view. The elapsed time is then logged.
                while ((activity as FinAppHomeActivity).preloadedContentView() == null) {
                    try {
                        Thread.sleep(1)
                    } catch (e: Exception) {
                    }
                }
                FLog.d(
                    TAG,
                    "set content view waiting end, waiting time:" + (System.currentTimeMillis() - startTime)
                )
            }
            (activity as FinAppHomeActivity).setContentView(null)
        } else {
            // Other activities inflate the container directly into the root layout and hide the
            // capsule layout.
            val v =
                activity.layoutInflater.inflate(R.layout.fin_applet_layout_container, host.rootLayout())
            v.findViewById<FrameLayout>(R.id.capsuleLayout).visibility = View.GONE
        }

        if (host is AppHost) {
            (host as AppHost).initTitleBar()
        }

        val appId = finAppInfo.appId
        // Logging and the report and log delegates are initialized before the first applet log
        // line is written.
        FLog.init(activity, appId, finAppConfig)
        ReportDelegateHolder.init(finAppConfig)
        LogDelegateHolder.init(finAppConfig)
        FLog.d(
            TAG,
            String.format(
                "Applet [%s] open",
                appId
            )
        )

        host.appletManager().setup(host.isRestarted())

        runAsync {
            reportLaunch()
        }

        setupWindow()

        // The inherited start event is sent only after the window and loading page are ready.
        super.onCreate()

        if (error != null) {
            // The second argument is false. Nothing else in the launch runs on this path except
            // the final report.
            hostRuntime.stateManager().enterFailure(error, false)
        } else {
            // The session check runs only for full applets opened for the first time, not for
            // components or restarts.
            if (!host.isComponent && !host.isRestarted()) {
                handleSessionIntent(activity.intent)
            }
            val cookieJar = getCookieJarMap()[appId]
            cookieJar?.loadCookies(appId)

            registerReceivers()
            // needUpdateTitle makes a single updateAppletInfo call cover both a new name and a new
            // icon.
            var needUpdateTitle = false
            finApplet?.let {
                it.name?.let { name ->
                    finAppInfo.appTitle = name
                    needUpdateTitle = true
                }
                it.icon?.let { icon ->
                    finAppInfo.appAvatar = icon
                    needUpdateTitle = true
                }
                if (needUpdateTitle) {
                    host.updateAppletInfo()
                }
            }

            runAsync {
                hostRuntime.onCreate()
            }
        }

        // Runs on both the error and the success path, so the main process always hears about the
        // creation.
        reportAppCreate()
    }

    /**
     * Sends a snapshot of this process, task and applet to the main process. Nullable strings are
     * converted to empty values with nullToEmpty.
     */
    private fun reportAppCreate() {
        val appId = finAppInfo.appId
        val sessionId = host.sessionId()
        FLog.d(TAG, "onAppCreate : $appId, $sessionId")
        host.callMainProcess("onAppCreate") {
            it.onAppCreate(
                AppCreateData(
                    Process.myPid(),
                    activity.taskId,
                    sessionId,
                    finAppInfo.codeId,
                    appId,
                    finAppInfo.appType.nullToEmpty(),
                    finAppInfo.appVersion.nullToEmpty(),
                    finAppInfo.md5.nullToEmpty(),
                    finAppInfo.finStoreConfig.storeName.nullToEmpty(),
                    finAppInfo.frameworkVersion.nullToEmpty(),
                    host.isForeground(),
                    host.isRestarted(),
                    finAppInfo.fromAppId,
                    host.appletManager().isRunningBackgroundTasks,
                    host.appletManager().appOpenTime
                )
            )
        }
    }


    /**
     * Host must be an AppHost here, because both the setup and the close listener cast it
     * unconditionally. The close button is shown unless the transition close button is hidden.
     */
    private fun setupCapsuleView(capsuleView: CapsuleView) {
        capsuleView.updateButtons(
            false,
            (host as AppHost).isTransitionCloseButtonHidden.not()
        )
        capsuleView.setOnMoreButtonClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                (host.currentPage() as? TabBarPage)?.showMoreMenu()
            }
        })
        capsuleView.setOnCloseButtonClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                (host as AppHost).handleCloseClick()
                // Closing from the failure state also clears that state's partial applet cache.
                host.hostRuntime().stateManager().currentState.let {
                    (it as? FailureState)?.clearPartAppletCache()
                }
            }
        })
        val currentThemeMode = ThemeModeUtil.getCurrentThemeMode(activity)
        // Light capsule buttons are used only when the global theme is dark, the UI style is
        // automatic and no custom loading layout is configured.
        if (currentThemeMode == "dark") {
            val uiCfg = finAppConfig.uiConfig
            if (uiCfg != null) {
                val loadingLayoutCls = uiCfg.loadingLayoutCls
                val themeStyle = ThemeModeUtil.isThemeStyleAuto(uiCfg)
                if (themeStyle && loadingLayoutCls == null) {
                    // if global-dark & appstyle-auto & not custom loading page
                    capsuleView.setButtonStyle("light")
                }
            }
        }
    }

    /**
     * Compares the sessionId extra from the intent with the main process's session id. A missing
     * extra becomes "", so any non-empty main session id counts as a mismatch.
     */
    private fun handleSessionIntent(intent: Intent) {
        val id = intent.getStringExtra("sessionId").nullToEmpty()
        host.callMainProcess("getSessionId") { channel ->
            val sessionId = channel.getSessionId()
            FLog.d(TAG, "sessionId:$sessionId,extraSessionId:$id, ${id == sessionId}")
            if (sessionId != id) {
                // When the applet is bound to the main process, it marks the process as being
                // killed and removes the applet. It then shows a non-cancelable dialog whose
                // confirm button closes the applet and exits the process. Otherwise the host
                // simply adopts the new session id.
                if (finAppConfig.isBindAppletWithMainProcess) {
                    host.setKillingProcess(true)
                    FLog.d(TAG, "onAppCreate,different sessionId ,kill process")
                    val appId = finAppInfo.appId
                    channel.removeApplet(appId)
                    AlertDialog.Builder(activity)
                        .setMessage(
                            finAppConfig.killAppletProcessNotice
                                ?: activity.getString(R.string.fin_applet_app_closed_need_reopen_applet)
                                    .defaultIfEmpty()
                        )
                        .setPositiveButton(
                            activity.getString(R.string.fin_picker_confirm),
                            object : DialogInterface.OnClickListener {
                                override fun onClick(dialog: DialogInterface?, which: Int) {
                                    channel.closeApplet(appId)
                                    host.exitProcess()
                                }
                            })
                        .setCancelable(false)
                        .show()
                } else {
                    host.onSessionIdChanged(sessionId)
                }
            }
        }
    }
}
