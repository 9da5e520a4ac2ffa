/*
 * Shows an offline web applet as a frame holding a title bar and, 44dp below it, one
 * JavaScript-enabled web view that loads a file url inside the applet's unpacked source folder.
 * setupViews must run first: loadContent, captureWebView and destroyWebView return early or do
 * nothing while webLayout is null. Each web view takes a process-wide id and can push events into
 * the page's bridge object through evaluateJavascript. destroyWebView detaches and destroys the
 * web view and clears webLayout, while the title bar stays in the container.
 */
package com.syvonix.lib.applet.main.offlineweb

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.webkit.WebView
import android.widget.FrameLayout
import com.syvonix.lib.applet.api.AppletApi2
import com.syvonix.lib.applet.main.host.AppHost
import com.syvonix.lib.applet.modules.log.FLog
import com.syvonix.lib.applet.page.view.NavigationBar
import java.io.File
import java.util.concurrent.atomic.AtomicInteger

/**
 * An offline web applet: its package is a web site shown in one web view under a title bar,
 * starting at the package's index.html (or the start path).
 */
class OfflineWebManager(private val host: AppHost, private val apisManager: AppletApi2) {

    /** The title and label the page set (document.title / custom label); the route falls back to them. */
    var customTitle: String? = null
    var customLabel: String? = null

    /** When the page the applet's script reported shown (page_show) came up. */
    var startTime: Long = 0L

    val container: FrameLayout = FrameLayout(host.activity)

    private val navigationBar = NavigationBar(host.activity)

    var webLayout: WebLayout? = null
        private set

    fun setupViews() {
        val layout = WebLayout(host.activity)
        // -1 is MATCH_PARENT and -2 WRAP_CONTENT: the bar spans the width at its own height.
        container.addView(navigationBar, FrameLayout.LayoutParams(-1, -2))
        // The bar's 44dp in px leaves the web view below it, e.g. 121 px at density 2.75.
        val top = (44 * host.activity.resources.displayMetrics.density).toInt()
        container.addView(layout.webView, FrameLayout.LayoutParams(-1, -1).apply { topMargin = top })
        navigationBar.setTitle(host.finAppInfo.appTitle)
        webLayout = layout
    }

    /** Loads the start page from the applet's unpacked package. */
    fun loadContent() {
        val webView = webLayout?.webView ?: return
        val root = host.appConfig.getMiniAppSourcePath(host.activity)
        // The start path comes from the start parameters' page url unless it is null or blank.
        val path = host.finAppInfo.startParams?.pageURL?.takeIf { it.isNotBlank() } ?: "index.html"
        val url = "file://" + File(root, path.substringBefore('?')).absolutePath
        FLog.d(TAG, "loadContent $url")
        // The title starts as the raw start path, query included.
        customTitle = path
        webView.loadUrl(url)
    }

    fun onLayoutReady() {
        // Loads only once setupViews has created the web view.
        loadContent()
    }

    fun showMoreMenu() {
        FLog.d(TAG, "showMoreMenu")
    }

    /** Draws what the web view shows; null before it is laid out. */
    fun captureWebView(isJpeg: Boolean): Bitmap? {
        val view: View = webLayout?.webView ?: return null
        // A view not yet laid out (width or height 0) gives null instead of a zero-sized bitmap,
        // which createBitmap rejects.
        if (view.width <= 0 || view.height <= 0) return null
        // JPEG has no alpha, so RGB_565 at 2 bytes per pixel is used instead of ARGB_8888 at 4.
        val bitmap = Bitmap.createBitmap(view.width, view.height,
            if (isJpeg) Bitmap.Config.RGB_565 else Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        return bitmap
    }

    fun destroyWebView() {
        // Detached from the container before being destroyed.
        webLayout?.webView?.let {
            container.removeView(it)
            it.destroy()
        }
        webLayout = null
    }

    /** The web view of the page, with the id the bridge addresses it by. */
    class WebLayout(context: Context) {
        val webView: OfflineWebView = OfflineWebView(context)
    }

    @SuppressLint("SetJavaScriptEnabled")
    class OfflineWebView(context: Context) : WebView(context) {
        /**
         * Each web view takes the next id, the first being 100001.
         */
        val viewId: Int = nextId.incrementAndGet()

        init {
            settings.javaScriptEnabled = true
        }

        /** Hands an event to the page's bridge (FinChatJSBridge.subscribeHandler). */
        fun sendToWebJSBridge(event: String?, params: String?, viewId: Int?, callback: android.webkit.ValueCallback<String>?) {
            // Blank params become "{}"; params are placed into the script as they are, so they
            // must already be a JSON literal.
            val data = if (params.isNullOrBlank()) "{}" else params
            // The window.FinChatJSBridge check turns the call into a no-op when the page has not
            // defined it; a null viewId falls back to this web view's own id.
            evaluateJavascript(
                "javascript:window.FinChatJSBridge && FinChatJSBridge.subscribeHandler('$event', $data, ${viewId ?: this.viewId})",
                callback
            )
        }
    }

    companion object {
        private const val TAG = "OfflineWebManager"
        /**
         * incrementAndGet on 100000 makes 100001 the first id.
         */
        private val nextId = AtomicInteger(100000)
    }
}
