/*
 * Exposes page navigation, toast, loading, navigation bar, pull-down refresh, background and
 * orientation calls to applet script. Async calls are forwarded untouched to the JS event
 * listener. The one sync call, getWebViewUrlSync, reads the current page on the main thread and
 * blocks the caller until a JSON result string is ready. Component hosts advertise no routing
 * calls.
 */
package com.syvonix.lib.applet.api.dialog

import com.syvonix.lib.applet.api.SyncApi
import com.syvonix.lib.applet.interfaces.ICallback
import com.syvonix.lib.applet.jsbridge.JsEventListener
import com.syvonix.lib.applet.main.host.Host
import com.syvonix.lib.applet.utils.MainHandler
import org.json.JSONObject
import java.util.concurrent.CountDownLatch

class PageNavigationApi(
    private val host: Host,
    private val jsEventListener: JsEventListener
) : SyncApi(host.activity) {

    override fun apis(): Array<String> {
        // Component hosts get 15 names and full hosts get 20; the extra five are switchTab,
        // navigateTo, redirectTo, reLaunch and navigateBack.
        return if (host.isComponent) arrayOf(
            "showToast",
            "hideToast",

            "showLoading",
            "hideLoading",

            "setNavigationBarTitle",
            "setNavigationBarColor",
            "showNavigationBarLoading",
            "hideNavigationBarLoading",

            "startPullDownRefresh",
            "stopPullDownRefresh",

            "setBackgroundTextStyle",
            "setBackgroundColor",
            "hideHomeButton",

            "setPageOrientation",
            "getWebViewUrlSync"
        ) else arrayOf(
            "switchTab",
            "navigateTo",
            "redirectTo",
            "reLaunch",
            "navigateBack",

            "showToast",
            "hideToast",

            "showLoading",
            "hideLoading",

            "setNavigationBarTitle",
            "setNavigationBarColor",
            "showNavigationBarLoading",
            "hideNavigationBarLoading",

            "startPullDownRefresh",
            "stopPullDownRefresh",

            "setBackgroundTextStyle",
            "setBackgroundColor",
            "hideHomeButton",

            "setPageOrientation",
            "getWebViewUrlSync"
        )
    }

    override fun invoke(event: String, param: JSONObject, callback: ICallback) {
        // The event name, the parameters serialized back to JSON text and the callback go to the
        // listener as they are, and the listener reports the outcome through the callback.
        jsEventListener.dispatch(event, param.toString(), callback)
    }

    private fun getWebViewUrl(event: String?): String {
        var res = ""
        // The latch starts at one, and every branch of the posted block counts it down exactly
        // once after setting res, so the await below returns as soon as any result is written.
        val countDownLatch = CountDownLatch(1)
        // Page and web-view state are read on the main handler, and the calling thread only waits
        // for the outcome.
        MainHandler.get().post {
            val page = host.currentPage()
            if (page == null) {
                res = getFailureRes(event, "page error")
                countDownLatch.countDown()
                return@post
            }
            val pageCore = page.pageCore
            // A page whose HTML web-view is not visible fails with "not web-view page" rather than
            // returning an empty URL.
            if (!pageCore.isHtmlWebViewVisible()) {
                res = getFailureRes(event, "not web-view page")
                countDownLatch.countDown()
                return@post
            }
            // 获取不到web-view的url时返回空字符串
            val url = pageCore.htmlWebViewUrl ?: ""
            // On success the web-view URL is added under the "data" key of the success object, and
            // that object is returned as text.
            res = getSuccessRes(event)
                .put("data", url)
                .toString()
            countDownLatch.countDown()
        }
        try {
            countDownLatch.await()
        } catch (e: Throwable) {
            // If the wait is interrupted, a failure result carrying the exception message replaces
            // whatever res held.
            res = getFailureRes(event, e.localizedMessage)
        }
        return res
    }

    /**
     * Sync entry point: only getWebViewUrlSync produces a string, and every other event gives
     * null.
     */
    override fun invoke(event: String, param: JSONObject): String? {
        return when (event) {
            "getWebViewUrlSync" -> {
                getWebViewUrl(event)
            }
            else -> null
        }
    }
}
