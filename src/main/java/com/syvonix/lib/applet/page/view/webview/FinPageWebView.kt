/*
 * A page web view for content outside the page stack, with a helper that injects window variables
 * into the page's HTML ahead of its own scripts.
 */
package com.syvonix.lib.applet.page.view.webview

import android.annotation.SuppressLint
import android.content.Context
import com.syvonix.lib.applet.client.FinAppConfig
import org.json.JSONObject

/**
 * A web view made ahead for a page that is not one of the page stack's (a game's frame), taken from
 * the [WebViewManager].
 */
@SuppressLint("ViewConstructor")
internal class FinPageWebView(
    context: Context,
    finAppConfig: FinAppConfig,
    disableTbs: Boolean?
) : FinWebView(context, finAppConfig, true, disableTbs) {

    override fun tag(): String = "FinPageWebView"

    /**
     * The page [html] with the navigation bar, user and account info it reads set on window
     * before its own scripts run (nothing is set for a null one).
     */
    fun buildHtml(html: String, navigationInfo: String?, userInfo: JSONObject?, accountInfo: JSONObject?): String {
        val script = StringBuilder()
        navigationInfo?.let { script.append("window.__navigationInfo = $it; ") }
        userInfo?.let { script.append("window.__ext_user_info = $it; ") }
        accountInfo?.let { script.append("window.__accountInfo = $it; ") }
        if (script.isEmpty()) {
            return html
        }
        // Every literal "<head>" gets the script after it, so HTML with another form of head tag
        // gets none. The values go in as raw script: userInfo {"a":1} alone yields
        // window.__ext_user_info = {"a":1}; inside the script tag.
        return html.replace("<head>", "<head>\n  <script>$script</script>")
    }
}
