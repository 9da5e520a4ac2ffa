/*
 * Builds its layout in code from intent extras, a title bar over a web view, then loads either raw
 * HTML or a URL. Back presses walk the web history first, and the web view is destroyed along with
 * the activity.
 */
package com.syvonix.lib.applet.modules.webview

import android.os.Bundle
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout
import android.widget.TextView
import com.syvonix.lib.applet.modules.base.BaseActivity
import com.syvonix.lib.applet.modules.base.ScreenIntents

/**
 * Shows a web page for the runtime (privacy documents, help links): the title given, or the page's own
 * title once loaded, over a web view of the url.
 */
class WebViewActivity : BaseActivity() {

    /**
     * Assigned in onCreate; reading it before then throws.
     */
    lateinit var titleView: TextView
        private set

    lateinit var webView: WebView
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val url = intent.getStringExtra("url").orEmpty()
        val title = intent.getStringExtra("title")
        val root = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        titleView = TextView(this).apply {
            text = title.orEmpty()
            textSize = 17f
            setPadding(24, 24, 24, 24)
        }
        webView = WebView(this)
        // Only when no title extra was given does the page title replace the bar text, again after
        // each page finishes, so following a link updates it.
        webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, loadedUrl: String?) {
                if (title.isNullOrEmpty()) {
                    titleView.text = view.title.orEmpty()
                }
            }
        }
        root.addView(titleView, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        // Height 0 with weight 1 gives the web view all the height left under the title bar.
        root.addView(webView, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
        setContentView(root)
        val data = intent.getStringExtra("data")
        // HTML is loaded only when type is "html" and data is present; otherwise url is loaded,
        // even when it is empty.
        if (intent.getStringExtra("type") == "html" && data != null) {
            // An empty url becomes a null base URL; otherwise relative links in the HTML resolve
            // against url.
            webView.loadDataWithBaseURL(url.ifEmpty { null }, data, "text/html", "UTF-8", null)
        } else {
            webView.loadUrl(url)
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // Goes back a page inside the web view before leaving the activity.
        if (webView.canGoBack()) {
            webView.goBack()
        } else {
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        // Releases the web view's resources when the screen closes.
        webView.destroy()
        super.onDestroy()
    }

    /**
     * Empty when the intent carries no app id extra.
     */
    val appId: String get() = intent.getStringExtra(ScreenIntents.EXTRA_APP_ID).orEmpty()
}
