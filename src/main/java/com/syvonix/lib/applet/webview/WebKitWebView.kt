/*
 * Puts a system android.webkit.WebView behind the IWebView interface. The runtime hands in its own
 * WebViewClient and WebChromeClient. Each setter stores that client and installs a system client
 * that forwards every callback, passing this wrapper as the view and converting dialog results,
 * SSL and auth handlers and resource errors into the runtime's own types. Most other methods pass
 * straight through to the system view. The inner view shares state with this wrapper: the
 * destroyed flag gates executeJavaScript, the touch flag makes the inner view take gestures from
 * its children, and the scroll listener hears every scroll.
 */
package com.syvonix.lib.applet.webview

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Picture
import android.net.Uri
import android.net.http.SslCertificate
import android.os.Bundle
import android.os.Looper
import android.os.Message
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.ConsoleMessage
import android.webkit.DownloadListener
import android.webkit.GeolocationPermissions
import android.webkit.PermissionRequest
import android.webkit.ValueCallback
import android.webkit.WebBackForwardList
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebStorage
import com.syvonix.lib.applet.client.FinAppConfig
import com.syvonix.lib.applet.modules.log.FLog
import com.syvonix.lib.applet.utils.MainHandler

/**
 * The IWebView on the system WebView, used whenever X5 cannot be: the system view is built at
 * once, its clients pass this wrapper (not the system view) to the runtime's clients, and scripts
 * sent after destroy are dropped.
 */
@SuppressLint("SetJavaScriptEnabled")
internal class WebKitWebView(context: Context, finAppConfig: FinAppConfig) : IWebView {

    /**
     * Built with the wrapper, so every method can use it at once. It is an inner class so its
     * touch and scroll hooks can read this wrapper's flag and listener.
     */
    private val nativeWebView = InterceptingWebView(context)

    /**
     * Changed only through setDestroyed; executeJavaScript checks it both before posting and again
     * on the main thread.
     */
    private var destroyed = false

    /**
     * While true, the inner view takes touch events away from its child views; onTouchEvent clears
     * it when a gesture ends.
     */
    private var webViewShouldBeTouched = false

    /**
     * Read by the inner view on every scroll change; when it is null, nobody is told.
     */
    private var scrollListener: IWebView.OnScrollListener? = null

    /**
     * The runtime's client as it was given, returned by the getter; the system view holds a
     * forwarding client built around it.
     */
    private var viewClient: WebViewClient? = null

    /**
     * The runtime's chrome client as it was given; the system view holds a forwarding wrapper
     * around it.
     */
    private var chromeClient: WebChromeClient? = null

    init {
        // JavaScript and DOM storage are enabled for every instance before any client or page is
        // set.
        nativeWebView.settings.javaScriptEnabled = true
        nativeWebView.settings.domStorageEnabled = true
        // Web contents debugging is a process-wide switch, so in debug mode it applies to every
        // system WebView in the app, not just this one.
        if (finAppConfig.isDebugMode) {
            android.webkit.WebView.setWebContentsDebuggingEnabled(true)
        }
    }

    /**
     * Always false, since this wrapper runs on the system engine.
     */
    override fun isTbsWebView(): Boolean = false

    override fun isUseX5Core(): Boolean = false

    /**
     * The outer and inner views are the same system view, so views added through addToInnerView
     * become its children.
     */
    override fun getWebView(): View = nativeWebView

    override fun getInnerView(): View = nativeWebView

    override fun isDestroyed(): Boolean = destroyed

    /**
     * Only the flag changes; the system view is left as it is.
     */
    override fun setDestroyed(isDestroyed: Boolean) {
        destroyed = isDestroyed
    }

    override fun isWebViewShouldBeTouched(): Boolean = webViewShouldBeTouched

    override fun setWebViewShouldBeTouched(isWebViewShouldBeTouched: Boolean) {
        webViewShouldBeTouched = isWebViewShouldBeTouched
    }

    override fun getSettings(): WebSettings = nativeWebView.settings

    /**
     * Setting null removes the system chrome client. Otherwise every set builds a new forwarding
     * object that captures value, which fully replaces the one before.
     */
    override var webChromeClient: WebChromeClient?
        get() = chromeClient
        set(value) {
            chromeClient = value
            nativeWebView.webChromeClient = if (value == null) null else object : android.webkit.WebChromeClient() {
                override fun onProgressChanged(view: android.webkit.WebView?, newProgress: Int) {
                    // Each callback passes this@WebKitWebView, the wrapper, as the view, so
                    // runtime clients never receive the system WebView.
                    value.onProgressChanged(this@WebKitWebView, newProgress)
                }

                override fun onReceivedTitle(view: android.webkit.WebView?, title: String?) {
                    value.onReceivedTitle(this@WebKitWebView, title)
                }

                override fun onReceivedIcon(view: android.webkit.WebView?, icon: Bitmap?) {
                    value.onReceivedIcon(this@WebKitWebView, icon)
                }

                override fun onReceivedTouchIconUrl(view: android.webkit.WebView?, url: String?, precomposed: Boolean) {
                    value.onReceivedTouchIconUrl(this@WebKitWebView, url, precomposed)
                }

                override fun onJsAlert(view: android.webkit.WebView?, url: String?, message: String?, result: android.webkit.JsResult): Boolean {
                    // The system result is converted by toJsResult into the runtime's JsResult.
                    // The returned boolean tells the system view whether the client takes over the
                    // dialog.
                    return value.onJsAlert(this@WebKitWebView, url, message, toJsResult(result))
                }

                override fun onJsConfirm(view: android.webkit.WebView?, url: String?, message: String?, result: android.webkit.JsResult): Boolean {
                    return value.onJsConfirm(this@WebKitWebView, url, message, toJsResult(result))
                }

                override fun onJsPrompt(view: android.webkit.WebView?, url: String?, message: String?, defaultValue: String?, result: android.webkit.JsPromptResult): Boolean {
                    // Prompt results go through toJsPromptResult, giving the runtime its prompt
                    // type.
                    return value.onJsPrompt(this@WebKitWebView, url, message, defaultValue, toJsPromptResult(result))
                }

                override fun onJsBeforeUnload(view: android.webkit.WebView?, url: String?, message: String?, result: android.webkit.JsResult): Boolean {
                    return value.onJsBeforeUnload(this@WebKitWebView, url, message, toJsResult(result))
                }

                override fun onConsoleMessage(consoleMessage: ConsoleMessage): Boolean {
                    // Console, geolocation, permission, custom view and quota calls hand the
                    // system objects on unchanged.
                    return value.onConsoleMessage(consoleMessage)
                }

                override fun onGeolocationPermissionsShowPrompt(origin: String?, callback: GeolocationPermissions.Callback) {
                    value.onGeolocationPermissionsShowPrompt(origin, callback)
                }

                override fun onGeolocationPermissionsHidePrompt() {
                    value.onGeolocationPermissionsHidePrompt()
                }

                override fun onPermissionRequest(request: PermissionRequest) {
                    value.onPermissionRequest(request)
                }

                override fun onShowCustomView(view: View, callback: CustomViewCallback) {
                    value.onShowCustomView(view, callback)
                }

                override fun onHideCustomView() {
                    value.onHideCustomView()
                }

                override fun onCreateWindow(view: android.webkit.WebView?, isDialog: Boolean, isUserGesture: Boolean, resultMsg: Message): Boolean {
                    // The window message goes to the runtime unchanged, with the wrapper as the
                    // opener.
                    return value.onCreateWindow(this@WebKitWebView, isDialog, isUserGesture, resultMsg)
                }

                override fun onCloseWindow(window: android.webkit.WebView?) {
                    value.onCloseWindow(this@WebKitWebView)
                }

                override fun onShowFileChooser(webView: android.webkit.WebView?, filePathCallback: ValueCallback<Array<Uri>>, fileChooserParams: FileChooserParams): Boolean {
                    return value.onShowFileChooser(this@WebKitWebView, filePathCallback, fileChooserParams)
                }

                // Poster and loading view come from the runtime client; a null answer leaves the
                // system view to use its default.
                override fun getDefaultVideoPoster(): Bitmap? = value.getDefaultVideoPoster()

                override fun getVideoLoadingProgressView(): View? = value.getVideoLoadingProgressView()

                @Suppress("DEPRECATION")
                override fun onExceededDatabaseQuota(url: String?, databaseIdentifier: String?, quota: Long, estimatedDatabaseSize: Long, totalQuota: Long, quotaUpdater: WebStorage.QuotaUpdater) {
                    value.onExceededDatabaseQuota(url, databaseIdentifier, quota, estimatedDatabaseSize, totalQuota, quotaUpdater)
                }
            }
        }

    /**
     * The getter returns the runtime client as it was stored, not the system wrapper.
     */
    override var webViewClient: WebViewClient?
        get() = viewClient
        set(value) {
            viewClient = value
            // Unlike the chrome setter, null installs a plain system WebViewClient rather than
            // none, so links still load inside this view.
            nativeWebView.webViewClient = if (value == null) android.webkit.WebViewClient() else object : android.webkit.WebViewClient() {
                override fun shouldOverrideUrlLoading(view: android.webkit.WebView?, request: WebResourceRequest): Boolean {
                    // The system calls one overload or the other depending on the platform level,
                    // so both are forwarded.
                    return value.shouldOverrideUrlLoading(this@WebKitWebView, request)
                }

                @Deprecated("Deprecated in Java")
                override fun shouldOverrideUrlLoading(view: android.webkit.WebView?, url: String?): Boolean {
                    return value.shouldOverrideUrlLoading(this@WebKitWebView, url)
                }

                override fun shouldInterceptRequest(view: android.webkit.WebView?, request: WebResourceRequest): WebResourceResponse? {
                    // When the runtime returns null, the system view fetches the resource itself.
                    return value.shouldInterceptRequest(this@WebKitWebView, request)
                }

                override fun onPageStarted(view: android.webkit.WebView?, url: String?, favicon: Bitmap?) {
                    value.onPageStarted(this@WebKitWebView, url, favicon)
                }

                override fun onPageFinished(view: android.webkit.WebView?, url: String?) {
                    value.onPageFinished(this@WebKitWebView, url)
                }

                override fun onLoadResource(view: android.webkit.WebView?, url: String?) {
                    value.onLoadResource(this@WebKitWebView, url)
                }

                @Deprecated("Deprecated in Java")
                override fun onReceivedError(view: android.webkit.WebView?, errorCode: Int, description: String?, failingUrl: String?) {
                    // Both error overloads are forwarded, as with the url-loading pair.
                    value.onReceivedError(this@WebKitWebView, errorCode, description, failingUrl)
                }

                override fun onReceivedError(view: android.webkit.WebView?, request: WebResourceRequest, error: android.webkit.WebResourceError) {
                    // The system error is wrapped in the runtime's WebResourceError, which exposes
                    // only its code and description.
                    value.onReceivedError(this@WebKitWebView, request, object : WebResourceError() {
                        override fun getErrorCode(): Int = error.errorCode

                        override fun getDescription(): CharSequence? = error.description
                    })
                }

                override fun onReceivedHttpError(view: android.webkit.WebView?, request: WebResourceRequest, errorResponse: WebResourceResponse) {
                    value.onReceivedHttpError(this@WebKitWebView, request, errorResponse)
                }

                override fun onFormResubmission(view: android.webkit.WebView?, dontResend: Message, resend: Message?) {
                    value.onFormResubmission(this@WebKitWebView, dontResend, resend)
                }

                override fun doUpdateVisitedHistory(view: android.webkit.WebView?, url: String?, isReload: Boolean) {
                    value.doUpdateVisitedHistory(this@WebKitWebView, url, isReload)
                }

                override fun onReceivedSslError(view: android.webkit.WebView?, handler: android.webkit.SslErrorHandler, error: android.net.http.SslError?) {
                    // proceed and cancel on the runtime's handler reach the system handler, and
                    // the SslError passes on unchanged.
                    value.onReceivedSslError(this@WebKitWebView, object : SslErrorHandler {
                        override fun proceed() {
                            handler.proceed()
                        }

                        override fun cancel() {
                            handler.cancel()
                        }
                    }, error)
                }

                override fun onReceivedHttpAuthRequest(view: android.webkit.WebView?, handler: android.webkit.HttpAuthHandler, host: String?, realm: String?) {
                    // Auth is wrapped the same way. useHttpAuthUsernamePassword asks the system
                    // handler whether stored credentials may be used.
                    value.onReceivedHttpAuthRequest(this@WebKitWebView, object : HttpAuthHandler {
                        override fun cancel() {
                            handler.cancel()
                        }

                        override fun useHttpAuthUsernamePassword(): Boolean = handler.useHttpAuthUsernamePassword()

                        override fun proceed(username: String?, password: String?) {
                            handler.proceed(username, password)
                        }
                    }, host, realm)
                }
            }
        }

    /**
     * Scripts are run on the main thread; one sent after destroy is dropped and its callback never
     * called.
     */
    override fun executeJavaScript(script: String, callback: ValueCallback<String>?) {
        // Checked first, so nothing is posted for a view that is already destroyed.
        if (isDestroyed()) {
            FLog.w("WebKitWebView", "executeJavaScript return, webView destroyed, script=$script")
            return
        }
        // The system view must be used on the main thread: there the script runs at once, and from
        // any other thread it is posted.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            nativeWebView.evaluateJavascript(script, callback)
        } else {
            MainHandler.get().post {
                // Checked again on the main thread, since the view may be destroyed between
                // posting and running; a script dropped here never calls its callback.
                if (!isDestroyed()) {
                    nativeWebView.evaluateJavascript(script, callback)
                }
            }
        }
    }

    override fun loadDataWithBaseURL(baseUrl: String?, data: String, mimeType: String?, encoding: String?, historyUrl: String?) {
        nativeWebView.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl)
    }

    override fun loadUrl(url: String, additionalHttpHeaders: Map<String, String>) {
        nativeWebView.loadUrl(url, additionalHttpHeaders)
    }

    override fun loadUrl(url: String) {
        nativeWebView.loadUrl(url)
    }

    override fun loadData(data: String, mimeType: String?, encoding: String?) {
        nativeWebView.loadData(data, mimeType, encoding)
    }

    /**
     * These navigation calls go straight to the system view with no destroyed check.
     */
    override fun stopLoading() = nativeWebView.stopLoading()

    override fun reload() = nativeWebView.reload()

    override fun goBack() = nativeWebView.goBack()

    override fun canGoBack(): Boolean = nativeWebView.canGoBack()

    override fun goForward() = nativeWebView.goForward()

    override fun canGoForward(): Boolean = nativeWebView.canGoForward()

    /**
     * Negative steps go back and positive steps go forward; e.g. -2 goes back two entries.
     */
    override fun goBackOrForward(steps: Int) = nativeWebView.goBackOrForward(steps)

    override fun canGoBackOrForward(steps: Int): Boolean = nativeWebView.canGoBackOrForward(steps)

    /**
     * The object's methods annotated for JavaScript become callable from page scripts under name.
     */
    override fun addJavascriptInterface(`object`: Any, name: String) = nativeWebView.addJavascriptInterface(`object`, name)

    override fun removeJavascriptInterface(name: String) = nativeWebView.removeJavascriptInterface(name)

    override fun createPrintDocumentAdapter(documentName: String): Any? = nativeWebView.createPrintDocumentAdapter(documentName)

    override fun saveWebArchive(filename: String) = nativeWebView.saveWebArchive(filename)

    override fun saveWebArchive(basename: String, autoname: Boolean, callback: ValueCallback<String>) =
        nativeWebView.saveWebArchive(basename, autoname, callback)

    /**
     * getUrl is the current url, while getOriginalUrl is the one first asked for, before any
     * redirect.
     */
    override fun getUrl(): String? = nativeWebView.url

    override fun getOriginalUrl(): String? = nativeWebView.originalUrl

    override fun getProgress(): Int = nativeWebView.progress

    override fun getRendererPriorityWaivedWhenNotVisible(): Boolean = nativeWebView.rendererPriorityWaivedWhenNotVisible

    override fun getRendererRequestedPriority(): Int = nativeWebView.rendererRequestedPriority

    override fun setRendererPriorityPolicy(rendererRequestPriority: Int, waivedWhenNotVisible: Boolean) =
        nativeWebView.setRendererPriorityPolicy(rendererRequestPriority, waivedWhenNotVisible)

    override fun getCertificate(): SslCertificate? = nativeWebView.certificate

    @Suppress("DEPRECATION")
    override fun setCertificate(certificate: SslCertificate?) {
        nativeWebView.certificate = certificate
    }

    override fun getTitle(): String? = nativeWebView.title

    override fun getFavicon(): Bitmap? = nativeWebView.favicon

    override fun setNetworkAvailable(networkUp: Boolean) = nativeWebView.setNetworkAvailable(networkUp)

    /**
     * Pixel offsets of the view itself, the same values the scroll listener is given as l and t.
     */
    override fun getWebScrollX(): Int = nativeWebView.scrollX

    override fun getWebScrollY(): Int = nativeWebView.scrollY

    @Suppress("DEPRECATION")
    override fun getScale(): Float = nativeWebView.scale

    override fun canZoomIn(): Boolean = nativeWebView.canZoomIn()

    override fun canZoomOut(): Boolean = nativeWebView.canZoomOut()

    /**
     * Each zoom returns whether the scale actually changed.
     */
    override fun zoomIn(): Boolean = nativeWebView.zoomIn()

    override fun zoomOut(): Boolean = nativeWebView.zoomOut()

    /**
     * Only the system view is destroyed; the destroyed flag is set by the owner through
     * setDestroyed.
     */
    override fun destroy() = nativeWebView.destroy()

    override fun setScrollBarStyle(style: Int) {
        nativeWebView.scrollBarStyle = style
    }

    @Suppress("DEPRECATION")
    override fun setMapTrackballToArrowKeys(setMap: Boolean) = nativeWebView.setMapTrackballToArrowKeys(setMap)

    override fun flingScroll(vx: Int, vy: Int) = nativeWebView.flingScroll(vx, vy)

    @Suppress("DEPRECATION")
    override fun clearView() = nativeWebView.clearView()

    @Suppress("DEPRECATION")
    override fun capturePicture(): Picture? = nativeWebView.capturePicture()

    @Suppress("DEPRECATION")
    override fun savePassword(host: String, username: String, password: String) = nativeWebView.savePassword(host, username, password)

    @Suppress("DEPRECATION")
    override fun setHttpAuthUsernamePassword(host: String?, realm: String?, username: String?, password: String?) =
        nativeWebView.setHttpAuthUsernamePassword(host, realm, username, password)

    @Suppress("DEPRECATION")
    override fun getHttpAuthUsernamePassword(host: String?, realm: String?): Array<String?>? =
        nativeWebView.getHttpAuthUsernamePassword(host, realm)

    @Suppress("DEPRECATION")
    override fun setPictureListener(listener: android.webkit.WebView.PictureListener?) = nativeWebView.setPictureListener(listener)

    override fun addToInnerView(view: View, width: Int, height: Int) {
        nativeWebView.addView(view, width, height)
    }

    override fun addToInnerView(view: View, params: ViewGroup.LayoutParams) {
        nativeWebView.addView(view, params)
    }

    /**
     * Pauses this view only, unlike pauseTimers.
     */
    override fun onResume() = nativeWebView.onResume()

    override fun onPause() = nativeWebView.onPause()

    /**
     * Timers are process-wide for system WebViews, so pausing or resuming them affects every
     * WebView in the app.
     */
    override fun pauseTimers() = nativeWebView.pauseTimers()

    override fun resumeTimers() = nativeWebView.resumeTimers()

    /**
     * Always 0; the system view is not asked.
     */
    @Suppress("DEPRECATION")
    override fun getVisibleTitleHeight(): Int = 0

    override fun invokeZoomPicker() = nativeWebView.invokeZoomPicker()

    override fun requestFocusNodeHref(hrefMsg: Message?) = nativeWebView.requestFocusNodeHref(hrefMsg)

    override fun requestImageRef(msg: Message) = nativeWebView.requestImageRef(msg)

    @Suppress("DEPRECATION")
    override fun freeMemory() = nativeWebView.freeMemory()

    /**
     * The cache is shared by all WebViews in the app, not held by this one alone.
     */
    override fun clearCache(includeDiskFiles: Boolean) = nativeWebView.clearCache(includeDiskFiles)

    override fun copyBackForwardList(): WebBackForwardList? = nativeWebView.copyBackForwardList()

    override fun documentHasImages(response: Message) = nativeWebView.documentHasImages(response)

    override fun clearHistory() = nativeWebView.clearHistory()

    override fun clearFormData() = nativeWebView.clearFormData()

    override fun pageUp(top: Boolean): Boolean = nativeWebView.pageUp(top)

    override fun pageDown(bottom: Boolean): Boolean = nativeWebView.pageDown(bottom)

    override fun postUrl(url: String, postData: ByteArray) = nativeWebView.postUrl(url, postData)

    override fun clearSslPreferences() = nativeWebView.clearSslPreferences()

    override fun getContentHeight(): Int = nativeWebView.contentHeight

    override fun setHorizontalScrollbarOverlay(overlay: Boolean) = nativeWebView.setHorizontalScrollbarOverlay(overlay)

    override fun setVerticalScrollbarOverlay(overlay: Boolean) = nativeWebView.setVerticalScrollbarOverlay(overlay)

    override fun overlayHorizontalScrollbar(): Boolean = nativeWebView.overlayHorizontalScrollbar()

    override fun overlayVerticalScrollbar(): Boolean = nativeWebView.overlayVerticalScrollbar()

    override fun setInitialScale(initialScaler: Int) = nativeWebView.setInitialScale(initialScaler)

    /**
     * Replaces any earlier listener; null stops the scroll callbacks.
     */
    override fun setOnScrollListener(listener: IWebView.OnScrollListener?) {
        scrollListener = listener
    }

    override fun restoreState(inState: Bundle): WebBackForwardList? = nativeWebView.restoreState(inState)

    override fun saveState(outState: Bundle): WebBackForwardList? = nativeWebView.saveState(outState)

    override fun setDownloadListener(downloadListener: DownloadListener?) = nativeWebView.setDownloadListener(downloadListener)

    override fun setScrollBarEnabled(horizontalScrollBarEnabled: Boolean, verticalScrollEnabled: Boolean) {
        nativeWebView.isHorizontalScrollBarEnabled = horizontalScrollBarEnabled
        nativeWebView.isVerticalScrollBarEnabled = verticalScrollEnabled
    }

    @Suppress("DEPRECATION")
    override fun isPrivateBrowsingEnabled(): Boolean = nativeWebView.isPrivateBrowsingEnabled

    /**
     * The system result is copied into the runtime's HitTestResult by type and extra.
     */
    override fun hitTestResult(): HitTestResult? {
        val result = nativeWebView.hitTestResult
        return HitTestResult(result.type, result.extra)
    }

    /**
     * Takes the whole gesture while the touch flag is set, which one UP or CANCEL clears, and tells
     * the scroll listener of every scroll.
     */
    private inner class InterceptingWebView(context: Context) : android.webkit.WebView(context) {

        /**
         * While the flag is set, events are taken from the child views and delivered to this
         * view's onTouchEvent.
         */
        override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
            return if (isWebViewShouldBeTouched()) true else super.onInterceptTouchEvent(ev)
        }

        override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
            // The system view updates first, then the listener gets the new and old offsets; e.g.
            // a scroll from 0 to 120 gives t=120 and oldt=0.
            super.onScrollChanged(l, t, oldl, oldt)
            scrollListener?.onScrollChanged(l, t, oldl, oldt)
        }

        override fun onTouchEvent(event: MotionEvent?): Boolean {
            val action = event?.action
            // The flag is cleared before the event is handled, so the ending UP still reaches this
            // view. The next gesture goes back to the children unless the flag is set again.
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                setWebViewShouldBeTouched(false)
            }
            return super.onTouchEvent(event)
        }
    }
}
