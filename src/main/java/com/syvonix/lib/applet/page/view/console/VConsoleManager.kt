/*
 * Runs an in-app debug console overlay: it decides whether the console can be offered, builds its
 * web view only when the button is first tapped, loads console.js from the framework directory and
 * passes bridge traffic between that web view and the host's service. The shared flags `shown`,
 * `logsInitialized` and `navigationStyle` drive `updateLayout`, which works out insets and hands
 * them to `VConsoleView.setInsets`. The view starts GONE, so `show()` must be called before
 * anything appears. On the first tap the page loads, and the console's `custom_event_initLogs`
 * event is what first shows it.
 */
package com.syvonix.lib.applet.page.view.console

import android.content.Context
import android.content.res.Configuration
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.syvonix.lib.applet.client.FinAppInfo
import com.syvonix.lib.applet.page.TabBarPage
import com.syvonix.lib.applet.debug.config.DebugModeResolver
import com.syvonix.lib.applet.jsbridge.JSBridgeHandler
import com.syvonix.lib.applet.main.host.AppHost
import com.syvonix.lib.applet.main.host.Host
import com.syvonix.lib.applet.modules.ext.parseToIntArray
import com.syvonix.lib.applet.modules.ext.screenOrientation
import com.syvonix.lib.applet.modules.ext.getStatusBarHeightInPixel
import com.syvonix.lib.applet.modules.log.FLog
import com.syvonix.lib.applet.utils.StorageUtil
import com.syvonix.lib.applet.utils.StreamLoadUtil
import org.json.JSONObject
import java.io.File
import kotlin.math.max

internal class VConsoleManager(
    private val host: Host
) {

    companion object {
        /**
         * The result ends with a separator so a file name can be appended, and it also serves as
         * the base URL, so the page's relative `console.js` resolves in this directory.
         */
        private fun getFrameworkDir(context: Context, finAppInfo: FinAppInfo): String {
            return StorageUtil.getFrameworkDir(
                context,
                finAppInfo.finStoreConfig.storeName,
                finAppInfo.frameworkVersion
            ).absolutePath + File.separator
        }

        /**
         * Both conditions must hold, and the script lookup runs only when debug mode is enabled.
         */
        fun isConsoleAvailable(context: Context, host: Host): Boolean {
            return if (DebugModeResolver.isDebugEnabled(context, host.finAppConfig, host.finAppInfo)) {
                hasConsoleScript(context, host.finAppInfo)
            } else {
                false
            }
        }

        /**
         * The extracted file on disk is checked first; only when it is missing does
         * `StreamLoadUtil` look for `/script/console.js`.
         */
        private fun hasConsoleScript(context: Context, finAppInfo: FinAppInfo): Boolean {
            val consoleJs = File(getFrameworkDir(context, finAppInfo) + "console.js")
            if (consoleJs.exists()) {
                return true
            }
            return StreamLoadUtil.exists(finAppInfo, context, "/script/console.js")
        }
    }

    private val activity: FragmentActivity = host.activity
    private var shown = false
    private var logsInitialized = false

    /**
     * Computed once, on first use by the "custom" style, so later changes to the title bar height
     * are not picked up; hosts other than `AppHost` get 0.
     */
    private val navigationBarHeight: Int by lazy {
        return@lazy if (host is AppHost) {
            host.titleBarView?.getNavigationBarHeight() ?: 0
        } else {
            0
        }
    }
    private var navigationStyle: String = "default"

    /**
     * The `init` of `VConsoleView` has already applied the default bottom margin, so setting 0
     * here for components only affects later clamping and margin updates.
     */
    private val vConsoleView = VConsoleView(host).apply {
        visibility = View.GONE

        if (host.isComponent) {
            vConsoleBtnMarginBottom = 0
        }

        vConsoleBtn.setOnClickListener {
            showConsole()
        }
    }

    /**
     * Attached to the console web view in `showConsole`; of the invoked events, only
     * "hideVConsole" is acted on.
     */
    private val jsBridge = object : JSBridgeHandler {
        private val tag: String = "VConsoleManager"

        override fun invokeHandler(event: String?, params: String?, callbackId: String) {
            when (event) {
                "hideVConsole" -> {
                    hideConsole()
                }
            }
        }

        override fun publish(event: String?, params: String?, viewIds: String?) {
            // A null or literal "undefined" payload becomes "{}", so the service always receives a
            // JSON object.
            val actualParams = if (params == null || params == "undefined") {
                "{}"
            } else {
                params
            }
            // Tagged with the console web view's id; nothing is sent before that web view exists.
            vConsoleView.vConsoleWebView?.also { webView ->
                host.sendToServiceJSBridge(event, actualParams, webView.viewId)
            }
        }

        override fun getBridgeTag(): String {
            return tag
        }
    }

    fun getView(): View = vConsoleView

    /**
     * INVISIBLE, not GONE, and `shown` stays true, so `onResume` makes the overlay visible again.
     */
    fun hide() {
        vConsoleView.visibility = View.INVISIBLE
    }

    /**
     * Passes `animate = true` so `setInsets` runs its posted pass, which also reveals the button.
     */
    fun show() {
        shown = true
        vConsoleView.visibility = View.VISIBLE
        updateLayout(activity.screenOrientation(), true)
    }

    fun setNavigationStyle(navigationStyle: String) {
        this.navigationStyle = navigationStyle
        // Passes `shown` as `animate`, so before `show()` the insets are only stored and the
        // button stays hidden.
        updateLayout(activity.screenOrientation(), shown)
    }

    fun onOrientationChanged(orientation: Int) {
        // The inset update is posted for non-game pages, so `updateBtnLayout` below runs first,
        // using the insets stored before this call.
        updateLayout(orientation, false)
        vConsoleView.updateBtnLayout()
    }

    /**
     * Returns true only when the parsed ids are exactly the console's id; if the console is one of
     * several targets it still gets the event, but the result is false.
     */
    fun handleJsEvent(event: String?, params: String?, viewIds: String?): Boolean {
        return vConsoleView.vConsoleWebView?.let {
            val ids = parseToIntArray(viewIds)
            if (ids.contains(it.viewId)) {
                sendEventToConsole(event, params)
                when (event) {
                    "custom_event_initLogs" -> {
                        // Only the first initLogs shows the console, which completes the first tap
                        // once the page has loaded; later ones are just forwarded.
                        if (!logsInitialized) {
                            logsInitialized = true
                            notifyShown()
                        }
                    }
                }
                ids.size == 1
            } else {
                false
            }
        } ?: false
    }

    private fun sendEventToConsole(event: String?, params: String?) {
        vConsoleView.vConsoleWebView?.publishEvent(event, params)
    }

    fun onResume() {
        // Restores the overlay only after `show()` has been called; `hide()` never clears `shown`.
        if (shown) {
            vConsoleView.visibility = View.VISIBLE
        }
    }

    private fun showConsole() {
        FLog.i("VConsoleManager", "show")
        // The button stays hidden while the console is open; `hideConsole` brings it back.
        vConsoleView.vConsoleBtn.visibility = View.GONE
        val webView = vConsoleView.vConsoleWebView
        // The first tap creates the web view, attaches the bridge and loads the page, leaving
        // `notifyShown` to the initLogs event; later taps show the existing view directly.
        if (webView == null) {
            val newWebView = vConsoleView.createWebView()
            newWebView.setJSBridge(host, jsBridge)
            loadConsoleJs()
        } else {
            notifyShown()
        }
    }

    private fun notifyShown() {
        // The web view is created GONE and becomes visible only here.
        vConsoleView.vConsoleWebView?.visibility = View.VISIBLE
        sendEventToConsole("onVConsoleEvent", JSONObject().apply {
            put("method", "show")
        }.toString())
    }

    // Works out the top and bottom insets the console button has to keep clear of
    private fun updateLayout(orientation: Int, animate: Boolean) {
        fun adjustBtnLayout(insetTop: Int, insetBottom: Int, animate: Boolean) {
            vConsoleView.setInsets(insetTop, insetBottom, animate)
        }

        // Games get zero insets with animation forced on, and no page is looked up.
        if (host.finAppInfo.isGame) {
            adjustBtnLayout(0, 0, true)
            return
        }

        // Posting to the current page lets its tab bar be measured first; with no current page
        // nothing runs, and the previous insets stay.
        val pageContainer = host.pageStack?.currentPage()
        pageContainer?.post(object : Runnable {
            override fun run() {
                // Components ignore tab and status bars and use zero insets.
                if (host.isComponent) {
                    adjustBtnLayout(0, 0, animate)
                    return
                }

                val tabBarOnTop = pageContainer is TabBarPage && pageContainer.isTopTabBar()
                var btnOffsetBottom = if (pageContainer is TabBarPage) {
                    pageContainer.getRealTabBarHeight()
                } else {
                    0
                }
                var btnOffsetTop = 0

                // A tab bar at the top takes the top inset instead of the bottom one
                if (tabBarOnTop) {
                    btnOffsetTop = btnOffsetBottom
                    btnOffsetBottom = 0
                }

                when (navigationStyle) {
                    "default" -> {
                        // Only the tab bar counts, e.g. a bottom tab bar of 150 gives top 0 and
                        // bottom 150.
                        adjustBtnLayout(btnOffsetTop, btnOffsetBottom, animate)
                    }
                    "custom" -> {
                        // With a bottom tab bar the top inset is the navigation bar height plus
                        // the status bar height in portrait, e.g. 132 + 72 = 204 with bottom 150;
                        // with a top tab bar it is the tab bar height alone.
                        val offset = if (!tabBarOnTop) {
                            navigationBarHeight
                        } else {
                            btnOffsetTop
                        }
                        val actualOffset = if (orientation == Configuration.ORIENTATION_PORTRAIT && !tabBarOnTop) {
                            offset + activity.getStatusBarHeightInPixel()
                        } else {
                            offset
                        }
                        adjustBtnLayout(actualOffset, btnOffsetBottom, animate)
                    }
                    else -> {
                        // In portrait the top inset never goes below the status bar height
                        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                            // Example: status bar 72 with a bottom tab bar gives top 72; a top tab
                            // bar of 150 gives max(150, 72) = 150, and one of 40 gives 72.
                            val statusBarHeight = activity.getStatusBarHeightInPixel()
                            val actualOffset = if (!tabBarOnTop) {
                                statusBarHeight + btnOffsetTop
                            } else {
                                btnOffsetTop
                            }
                            btnOffsetTop = max(actualOffset, statusBarHeight)
                        }
                        adjustBtnLayout(btnOffsetTop, btnOffsetBottom, animate)
                    }
                }
            }
        })
    }

    private fun hideConsole() {
        FLog.i("VConsoleManager", "hide")
        // The web view is only hidden, not destroyed, so the next tap takes the `notifyShown`
        // path.
        vConsoleView.vConsoleBtn.visibility = View.VISIBLE
        vConsoleView.vConsoleWebView?.visibility = View.GONE

    }

    private fun loadConsoleJs() {
        FLog.d("VConsoleManager", "loadConsoleJs")
        val baseUrl = "file://${getFrameworkDir(activity, host.finAppInfo)}"
        vConsoleView.vConsoleWebView?.loadDataWithBaseURL(
            baseUrl,
            "<!DOCTYPE html>" +
                    "<html>" +
                    "<head>" +
                    "<meta name=\"content-type\" content=\"text/html; charset=utf-8\">" +
                    "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no, viewport-fit=cover\">" +
                    "<script charset=\"utf-8\" src=\"console.js\" type=\"text/javascript\"></script>" +
                    "</head>" +
                    "<body></body>" +
                    "</html>",
            "text/html",
            "utf-8",
            null
        )
    }

}
