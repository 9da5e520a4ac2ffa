/*
 * Presents an X5 (com.tencent.smtt) WebView through the program's IWebView interface, so callers
 * work with android.webkit types while the X5 engine does the loading and rendering. The X5 view
 * is built lazily on first use, and most IWebView calls are forwarded to it unchanged. Setting a
 * client installs an anonymous X5 client that turns each X5 callback into a call on the caller's
 * WebViewClient or WebChromeClient, passing this wrapper rather than the X5 view. Nested adapter
 * classes convert callbacks, handlers and parameter objects between X5 and android.webkit types in
 * both directions. A private WebView subclass reads this wrapper's touch flag and scroll listener
 * to route touches and report scrolls.
 */
package com.syvonix.lib.applet.webview

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Picture
import android.net.Uri
import android.net.http.SslCertificate
import android.os.Build
import android.os.Bundle
import android.os.Looper
import android.os.Message
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.DownloadListener
import android.webkit.ValueCallback
import android.webkit.WebBackForwardList
import android.webkit.WebSettings

import androidx.annotation.RequiresApi

import com.syvonix.lib.applet.modules.ext.createWithConfigurationRestore
import com.syvonix.lib.applet.modules.log.FLog
import com.syvonix.lib.applet.utils.MainHandler
import com.tencent.smtt.export.external.interfaces.ClientCertRequest
import com.tencent.smtt.export.external.interfaces.ConsoleMessage
import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient
import com.tencent.smtt.export.external.interfaces.JsPromptResult
import com.tencent.smtt.export.external.interfaces.PermissionRequest
import com.tencent.smtt.export.external.interfaces.SslError
import com.tencent.smtt.export.external.interfaces.WebResourceRequest
import com.tencent.smtt.export.external.interfaces.WebResourceResponse
import com.tencent.smtt.sdk.WebStorage
import com.tencent.smtt.sdk.WebView

import java.security.Principal
import java.security.PrivateKey
import java.security.cert.X509Certificate

/**
 * One wrapper owns at most one X5 WebView. Any member that touches nativeWebView creates that
 * view, while flag accessors such as isDestroyed, setDestroyed and setWebViewShouldBeTouched do
 * not.
 */
class TbsWebView(context: Context) : IWebView {
    companion object
    /**
     * Kept as an explicit Lazy so the view is only built on first access. The InterceptingWebView
     * is created inside createWithConfigurationRestore with the same Context passed to this
     * wrapper.
     */
    private val webViewLazy: Lazy<WebView> = lazy {
        context.createWithConfigurationRestore {
            InterceptingWebView(context)
        }
    }
    /**
     * Delegates to webViewLazy, so the first read anywhere in the class runs the lazy block once
     * and later reads reuse that view.
     */
    private val nativeWebView by webViewLazy

    /**
     * Changes only through setDestroyed; destroy() does not touch it. executeJavaScript reads it
     * to decide whether to skip evaluation.
     */
    private var destroyed: Boolean = false

    /**
     * Read by InterceptingWebView on every touch event. When true, the subclass intercepts the
     * gesture and forwards it to the inner view. The subclass resets it to false on ACTION_UP or
     * ACTION_CANCEL, so it covers a single gesture.
     */
    private var isWebViewShouldBeTouched: Boolean = false

    /**
     * Called by InterceptingWebView.onScrollChanged after the X5 view has processed the scroll.
     * Null means scroll changes are not reported.
     */
    private var scrollListener: IWebView.OnScrollListener? = null

    /**
     * Holds the caller's client so the getter returns what was set, not the anonymous X5 client
     * built around it.
     */
    private var viewClient: WebViewClient? = null

    /**
     * Same role as viewClient for the chrome client. It is returned by the webChromeClient getter.
     */
    private var chromeClient: WebChromeClient? = null

    /**
     * The X5 view's inner view. addToInnerView casts this to ViewGroup before adding children.
     */
    override fun getInnerView(): View = nativeWebView.view

    /**
     * The X5 WebView itself, i.e. the InterceptingWebView built by the lazy block.
     */
    override fun getWebView(): View = nativeWebView

    override fun isWebViewShouldBeTouched(): Boolean {
        return isWebViewShouldBeTouched
    }

    override fun setWebViewShouldBeTouched(touch: Boolean) {
        isWebViewShouldBeTouched = touch
    }

    override fun isTbsWebView(): Boolean = true

    override fun isDestroyed(): Boolean = destroyed

    override fun setDestroyed(isDestroyed: Boolean) {
        destroyed = isDestroyed
    }

    /**
     * True when the X5 view exposes a non-null x5WebViewExtension. setScrollBarEnabled applies the
     * same test before configuring the extension.
     */
    override fun isUseX5Core(): Boolean = nativeWebView.x5WebViewExtension != null

    /**
     * Copies the X5 hit-test type and extra string into the program's HitTestResult, so callers
     * never hold X5 types.
     */
    override fun hitTestResult(): HitTestResult {
        val hitTestResult = nativeWebView.hitTestResult
        return HitTestResult(hitTestResult.type, hitTestResult.extra)
    }

    /**
     * The getter returns the stored caller client. The setter builds a fresh X5 client around it
     * each time it is assigned.
     */
    override var webChromeClient: WebChromeClient?
        get() = chromeClient
        set(value) {
            // The caller's object is stored before the X5 client is replaced, so the getter
            // already reflects the new value while the native client is being swapped.
            chromeClient = value
            // Null clears the X5 chrome client. Otherwise the anonymous client captures the
            // non-null value, so reassigning the property later installs a new X5 client rather
            // than changing this one.
            nativeWebView.webChromeClient = if (value == null) null else object : com.tencent.smtt.sdk.WebChromeClient() {

                override fun getDefaultVideoPoster(): Bitmap? = value.getDefaultVideoPoster()

                override fun getVideoLoadingProgressView(): View? = value.getVideoLoadingProgressView()

                // The caller fills an android ValueCallback. HistoryCallbackAdapter forwards
                // whatever array it receives to the X5 callback.
                override fun getVisitedHistory(callback: com.tencent.smtt.sdk.ValueCallback<Array<String>>) {
                    value.getVisitedHistory(HistoryCallbackAdapter(callback))
                }

                // Every callback that passes a view passes this wrapper (this@TbsWebView) and
                // never the X5 view. Clients therefore stay on the IWebView API.
                override fun onCloseWindow(view: com.tencent.smtt.sdk.WebView?) {
                    value.onCloseWindow(this@TbsWebView)
                }

                // Rebuilds an android ConsoleMessage from the X5 message text, source id and line
                // number. The caller's return value is passed back to X5 to say whether the
                // message was handled.
                override fun onConsoleMessage(consoleMessage: ConsoleMessage): Boolean {
                    return value.onConsoleMessage(android.webkit.ConsoleMessage(
                            consoleMessage.message(),
                            consoleMessage.sourceId(),
                            consoleMessage.lineNumber(),
                            when (consoleMessage.messageLevel()) {
                                com.tencent.smtt.export.external.interfaces.ConsoleMessage.MessageLevel.WARNING -> android.webkit.ConsoleMessage.MessageLevel.WARNING
                                com.tencent.smtt.export.external.interfaces.ConsoleMessage.MessageLevel.TIP -> android.webkit.ConsoleMessage.MessageLevel.TIP
                                com.tencent.smtt.export.external.interfaces.ConsoleMessage.MessageLevel.LOG -> android.webkit.ConsoleMessage.MessageLevel.LOG
                                com.tencent.smtt.export.external.interfaces.ConsoleMessage.MessageLevel.DEBUG -> android.webkit.ConsoleMessage.MessageLevel.DEBUG
                                com.tencent.smtt.export.external.interfaces.ConsoleMessage.MessageLevel.ERROR -> android.webkit.ConsoleMessage.MessageLevel.ERROR
                            }))
                }

                // resultMsg is passed through untouched. Only the view argument is replaced by
                // this wrapper.
                override fun onCreateWindow(view: com.tencent.smtt.sdk.WebView?, isDialog: Boolean, isUserGesture: Boolean, resultMsg: Message): Boolean {
                    return value.onCreateWindow(this@TbsWebView, isDialog, isUserGesture, resultMsg)
                }

                // QuotaUpdaterAdapter lets the caller answer with the android QuotaUpdater type.
                // Each updateQuota call goes to the X5 updater.
                override fun onExceededDatabaseQuota(url: String?, databaseIdentifier: String?, currentQuota: Long, estimatedSize: Long, totalUsedQuota: Long, quotaUpdater: WebStorage.QuotaUpdater) {
                    value.onExceededDatabaseQuota(url, databaseIdentifier, currentQuota, estimatedSize, totalUsedQuota, QuotaUpdaterAdapter(quotaUpdater))
                }

                override fun onGeolocationPermissionsHidePrompt() {
                    value.onGeolocationPermissionsHidePrompt()
                }

                override fun onGeolocationPermissionsShowPrompt(origin: String?, callback: GeolocationPermissionsCallback) {
                    // The caller grants or denies through an android
                    // GeolocationPermissions.Callback. GeolocationCallbackAdapter relays origin,
                    // allow and retain to the X5 callback.
                    value.onGeolocationPermissionsShowPrompt(origin, GeolocationCallbackAdapter(callback))
                }

                override fun onHideCustomView() {
                    value.onHideCustomView()
                }

                // The three JsResult-based dialog callbacks (alert, beforeunload, confirm) wrap
                // the X5 result with adapt, so the caller confirms or cancels the dialog through
                // an android-facing result object.
                override fun onJsAlert(view: com.tencent.smtt.sdk.WebView?, url: String?, message: String?, result: com.tencent.smtt.export.external.interfaces.JsResult): Boolean {
                    return value.onJsAlert(this@TbsWebView, url, message, adapt(result))
                }

                override fun onJsBeforeUnload(view: com.tencent.smtt.sdk.WebView?, url: String?, message: String?, result: com.tencent.smtt.export.external.interfaces.JsResult): Boolean {
                    return value.onJsBeforeUnload(this@TbsWebView, url, message, adapt(result))
                }

                override fun onJsConfirm(view: com.tencent.smtt.sdk.WebView?, url: String?, message: String?, result: com.tencent.smtt.export.external.interfaces.JsResult): Boolean {
                    return value.onJsConfirm(this@TbsWebView, url, message, adapt(result))
                }

                override fun onJsPrompt(view: com.tencent.smtt.sdk.WebView?, url: String?, message: String?, defaultValue: String?, result: JsPromptResult): Boolean {
                    // The prompt variant adapts JsPromptResult, so the text the caller supplies
                    // reaches the X5 prompt.
                    return value.onJsPrompt(this@TbsWebView, url, message, defaultValue, adapt(result))
                }

                override fun onJsTimeout(): Boolean {
                    return value.onJsTimeout()
                }

                override fun onPermissionRequest(request: PermissionRequest) {
                    // Both permission callbacks wrap the X5 request in a class extending
                    // android.webkit.PermissionRequest, so grant and deny from the caller reach
                    // the X5 request.
                    value.onPermissionRequest(PermissionRequestAdapter(request))
                }

                override fun onPermissionRequestCanceled(request: PermissionRequest) {
                    value.onPermissionRequestCanceled(PermissionRequestCanceledAdapter(request))
                }

                override fun onProgressChanged(view: com.tencent.smtt.sdk.WebView?, newProgress: Int) {
                    value.onProgressChanged(this@TbsWebView, newProgress)
                }

                override fun onReceivedIcon(view: com.tencent.smtt.sdk.WebView?, icon: Bitmap) {
                    value.onReceivedIcon(this@TbsWebView, icon)
                }

                override fun onReceivedTitle(view: com.tencent.smtt.sdk.WebView?, title: String) {
                    value.onReceivedTitle(this@TbsWebView, title)
                }

                override fun onReceivedTouchIconUrl(view: com.tencent.smtt.sdk.WebView?, url: String, precomposed: Boolean) {
                    value.onReceivedTouchIconUrl(this@TbsWebView, url, precomposed)
                }

                override fun onRequestFocus(view: com.tencent.smtt.sdk.WebView?) {
                    value.onRequestFocus(this@TbsWebView)
                }

                // The two onShowCustomView overloads differ only in requestedOrientation. Each
                // wraps the X5 CustomViewCallback, so the caller's onCustomViewHidden reaches X5.
                override fun onShowCustomView(view: View, callback: IX5WebChromeClient.CustomViewCallback) {
                    value.onShowCustomView(view, CustomViewCallbackAdapter(callback))
                }

                override fun onShowCustomView(view: View, requestedOrientation: Int, callback: IX5WebChromeClient.CustomViewCallback) {
                    value.onShowCustomView(view, requestedOrientation, CustomViewWithIdCallbackAdapter(callback))
                }

                override fun onShowFileChooser(webView: com.tencent.smtt.sdk.WebView?, filePathCallback: com.tencent.smtt.sdk.ValueCallback<Array<Uri>>, fileChooserParams: com.tencent.smtt.sdk.WebChromeClient.FileChooserParams): Boolean {
                    // The caller fills an android ValueCallback of Uri arrays.
                    // FileChooserCallbackAdapter forwards the chosen Uris, or null for none, to
                    // X5, and the params are exposed through FileChooserParamsAdapter.
                    return value.onShowFileChooser(this@TbsWebView, FileChooserCallbackAdapter(filePathCallback), FileChooserParamsAdapter(fileChooserParams))
                }

                override fun openFileChooser(uploadMsg: com.tencent.smtt.sdk.ValueCallback<Uri>, acceptType: String, capture: String) {
                    // Single-Uri file chooser entry. UriCallbackAdapter forwards the selected Uri,
                    // or null, back to X5.
                    value.openFileChooser(UriCallbackAdapter(uploadMsg), acceptType, capture)
                }
            }
        }

    /**
     * Same pattern as webChromeClient: the getter returns the caller's object, and the setter
     * installs an anonymous X5 client that forwards to it.
     */
    override var webViewClient: WebViewClient?
        get() = viewClient
        set(value) {
            // The null path clears the X5 client first, then the stored value, and returns before
            // any X5 client is built.
            if (value == null) {
                nativeWebView.webViewClient = null
                viewClient = value
                return
            }
            // The anonymous client captures the non-null value. viewClient is only updated after
            // the new X5 client is in place.
            nativeWebView.webViewClient = object : com.tencent.smtt.sdk.WebViewClient() {
                override fun doUpdateVisitedHistory(view: com.tencent.smtt.sdk.WebView?, url: String?, isReload: Boolean) {
                    value.doUpdateVisitedHistory(this@TbsWebView, url, isReload)
                }

                @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
                override fun onReceivedClientCertRequest(view: com.tencent.smtt.sdk.WebView?, request: ClientCertRequest) {
                    // The caller answers a client certificate request through
                    // ClientCertRequestAdapter. Its proceed, ignore and cancel go straight to the
                    // X5 request.
                    value.onReceivedClientCertRequest(this@TbsWebView, ClientCertRequestAdapter(request))
                }

                override fun onReceivedError(view: com.tencent.smtt.sdk.WebView?, errorCode: Int, description: String?, failingUrl: String?) {
                    value.onReceivedError(this@TbsWebView, errorCode, description, failingUrl)
                }

                @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
                override fun onReceivedError(view: com.tencent.smtt.sdk.WebView?, request: WebResourceRequest, error: com.tencent.smtt.export.external.interfaces.WebResourceError?) {
                    // The request is converted with adapt and the error with
                    // WebResourceErrorAdapter. That adapter reports error code 0 and a null
                    // description when X5 passes a null error.
                    value.onReceivedError(this@TbsWebView, adapt(request), WebResourceErrorAdapter(error))
                }

                override fun onReceivedHttpAuthRequest(view: com.tencent.smtt.sdk.WebView?, handler: com.tencent.smtt.export.external.interfaces.HttpAuthHandler?, host: String?, realm: String?) {
                    // HttpAuthHandlerAdapter tolerates a null X5 handler: its calls do nothing and
                    // useHttpAuthUsernamePassword returns false.
                    value.onReceivedHttpAuthRequest(this@TbsWebView, HttpAuthHandlerAdapter(handler), host, realm)
                }

                @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
                override fun onReceivedHttpError(view: com.tencent.smtt.sdk.WebView?, request: WebResourceRequest, errorResponse: WebResourceResponse) {
                    // Exceptions thrown by the client are ignored
                    try {
                        value.onReceivedHttpError(this@TbsWebView, adapt(request), adapt(errorResponse))
                    } catch (e: Exception) {
                    }
                }

                override fun onReceivedSslError(view: com.tencent.smtt.sdk.WebView?, handler: com.tencent.smtt.export.external.interfaces.SslErrorHandler?, error: SslError) {
                    // A new android.net.http.SslError is built from the X5 error's primary error
                    // code, certificate and URL. The caller's proceed or cancel reaches X5 through
                    // SslErrorHandlerAdapter, which does nothing if the handler is null.
                    value.onReceivedSslError(this@TbsWebView, SslErrorHandlerAdapter(handler), android.net.http.SslError(error.primaryError, error.certificate, error.url))
                }

                override fun onRenderProcessGone(view: com.tencent.smtt.sdk.WebView?, detail: com.tencent.smtt.sdk.WebViewClient.RenderProcessGoneDetail?): Boolean {
                    // The caller's return value goes back to X5 unchanged, telling X5 whether the
                    // renderer loss was handled.
                    return value.onRenderProcessGone(this@TbsWebView, RenderProcessGoneDetailAdapter(detail))
                }

                override fun onScaleChanged(view: com.tencent.smtt.sdk.WebView?, oldScale: Float, newScale: Float) {
                    value.onScaleChanged(this@TbsWebView, oldScale, newScale)
                }

                override fun onTooManyRedirects(view: com.tencent.smtt.sdk.WebView?, cancelMsg: Message?, continueMsg: Message?) {
                    value.onTooManyRedirects(this@TbsWebView, cancelMsg, continueMsg)
                }

                override fun onUnhandledKeyEvent(view: com.tencent.smtt.sdk.WebView?, event: KeyEvent?) {
                    value.onUnhandledKeyEvent(this@TbsWebView, event)
                }

                @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
                override fun shouldInterceptRequest(view: com.tencent.smtt.sdk.WebView?, request: WebResourceRequest): WebResourceResponse? {
                    // A null response from the caller stays null, so the request loads normally. A
                    // non-null android response is converted back to an X5 response with adapt.
                    return value.shouldInterceptRequest(this@TbsWebView, adapt(request))?.let { adapt(it) }
                }

                @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
                override fun shouldInterceptRequest(view: com.tencent.smtt.sdk.WebView?, request: WebResourceRequest, reqBundle: Bundle?): WebResourceResponse? {
                    // Same as the two-argument overload, but reqBundle is passed to the caller
                    // untouched.
                    return value.shouldInterceptRequest(this@TbsWebView, adapt(request), reqBundle)?.let { adapt(it) }
                }

                @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
                override fun shouldInterceptRequest(view: com.tencent.smtt.sdk.WebView?, url: String?): WebResourceResponse? {
                    // URL-only overload: there is no request to adapt, and only the caller's
                    // response is converted.
                    return value.shouldInterceptRequest(this@TbsWebView, url)?.let { adapt(it) }
                }

                override fun shouldOverrideKeyEvent(view: com.tencent.smtt.sdk.WebView?, event: KeyEvent?): Boolean {
                    return value.shouldOverrideKeyEvent(this@TbsWebView, event)
                }

                @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
                override fun shouldOverrideUrlLoading(view: com.tencent.smtt.sdk.WebView?, request: WebResourceRequest): Boolean {
                    // Request-based URL override. A true result from the caller stops X5 from
                    // loading the URL itself.
                    return value.shouldOverrideUrlLoading(this@TbsWebView, adapt(request))
                }

                override fun onFormResubmission(view: com.tencent.smtt.sdk.WebView?, dontResend: Message, resend: Message?) {
                    value.onFormResubmission(this@TbsWebView, dontResend, resend)
                }

                override fun onLoadResource(view: com.tencent.smtt.sdk.WebView?, url: String?) {
                    value.onLoadResource(this@TbsWebView, url)
                }

                override fun onPageCommitVisible(view: com.tencent.smtt.sdk.WebView?, url: String?) {
                    value.onPageCommitVisible(this@TbsWebView, url)
                }

                override fun onPageFinished(view: com.tencent.smtt.sdk.WebView?, url: String?) {
                    value.onPageFinished(this@TbsWebView, url)
                }

                override fun onPageStarted(view: com.tencent.smtt.sdk.WebView?, url: String?, favicon: Bitmap?) {
                    value.onPageStarted(this@TbsWebView, url, favicon)
                }

                override fun onReceivedLoginRequest(view: com.tencent.smtt.sdk.WebView?, realm: String?, account: String?, args: String?) {
                    value.onReceivedLoginRequest(this@TbsWebView, realm, account, args)
                }

                override fun shouldOverrideUrlLoading(view: com.tencent.smtt.sdk.WebView?, url: String?): Boolean {
                    // String-based URL override, kept alongside the request-based one. X5 decides
                    // which of the two it calls.
                    return value.shouldOverrideUrlLoading(this@TbsWebView, url)
                }
            }
            viewClient = value
        }

    override fun getSettings(): WebSettings {
        // Settings are produced on each call by adapting the X5 settings together with the X5
        // view, so callers get an android WebSettings.
        return adapt(nativeWebView.settings, nativeWebView)
    }

    override fun setDownloadListener(listener: DownloadListener?) {
        // The listener is always wrapped, even when null, so X5 always holds a
        // DownloadListenerAdapter. With a null listener, downloads are simply not reported.
        nativeWebView.setDownloadListener(DownloadListenerAdapter(listener))
    }

    override fun setHorizontalScrollbarOverlay(overlay: Boolean) {
        nativeWebView.setHorizontalScrollbarOverlay(overlay)
    }

    override fun getHttpAuthUsernamePassword(host: String?, realm: String?): Array<String?>? {
        return nativeWebView.getHttpAuthUsernamePassword(host, realm)
    }

    override fun setVerticalScrollbarOverlay(overlay: Boolean) {
        nativeWebView.setVerticalScrollbarOverlay(overlay)
    }

    override fun setHttpAuthUsernamePassword(host: String?, realm: String?, username: String?, password: String?) {
        nativeWebView.setHttpAuthUsernamePassword(host, realm, username, password)
    }

    override fun setNetworkAvailable(networkAvailable: Boolean) {
        nativeWebView.setNetworkAvailable(networkAvailable)
    }

    override fun getRendererPriorityWaivedWhenNotVisible(): Boolean {
        return nativeWebView.getRendererPriorityWaivedWhenNotVisible()
    }

    override fun destroy() {
        nativeWebView.destroy()
    }

    override fun addToInnerView(view: View, width: Int, height: Int) {
        (getInnerView() as ViewGroup).addView(view, width, height)
    }

    override fun addToInnerView(view: View, params: ViewGroup.LayoutParams) {
        (getInnerView() as ViewGroup).addView(view, params)
    }

    /**
     * Evaluates a script without creating a native view once the wrapper is flagged destroyed. The
     * callback, if given, receives the script's result string.
     */
    override fun executeJavaScript(script: String, callback: ValueCallback<String>?) {
        // First guard: a script requested after setDestroyed(true) is logged and dropped, and its
        // callback is never called.
        if (isDestroyed()) {
            FLog.w("TbsWebView", "executeJavaScript return, webView destroyed, script=$script")
            return
        }

        // On the main looper the script is evaluated at once. From any other thread it is posted
        // through MainHandler and evaluated when the post runs.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            nativeWebView.evaluateJavascript(script, EvaluateCallbackAdapter(callback))
        } else {
            MainHandler.get().post {
                // Second guard, needed because the flag can change between posting and running.
                // For example, a background call made while the flag is false, followed by
                // setDestroyed(true) before the post runs, is dropped here.
                if (isDestroyed()) {
                    FLog.w("TbsWebView",
                            "executeJavaScript return, webView destroyed, script=$script")
                    return@post
                }

                // This inline callback does the same forwarding as EvaluateCallbackAdapter: a null
                // callback is skipped, and a null result is passed on as null.
                nativeWebView.evaluateJavascript(script, object : com.tencent.smtt.sdk.ValueCallback<String> {

                    override fun onReceiveValue(value: String?) {
                        callback?.onReceiveValue(value)
                    }
                })
            }
        }
    }

    override fun saveWebArchive(filename: String) {
        nativeWebView.saveWebArchive(filename)
    }

    override fun loadUrl(url: String, extraHeaders: Map<String, String>) {
        nativeWebView.loadUrl(url, extraHeaders)
    }

    /**
     * The scrollbar flags are set on the outer view, and also on the X5 extension when there is
     * one. Without the extension, only the outer view's flags change and the call is logged.
     */
    override fun setScrollBarEnabled(horizontal: Boolean, vertical: Boolean) {
        val webView = getWebView()
        webView.isHorizontalScrollBarEnabled = horizontal
        webView.isVerticalScrollBarEnabled = vertical
        val ix5WebViewExtension = nativeWebView.x5WebViewExtension
        if (nativeWebView.x5WebViewExtension == null) {
            FLog.d("TbsWebView", "setScrollBarEnabled ix5WebViewExtension is null")
        } else {
            // Setting both track drawables to null removes the scrollbar tracks inside the X5
            // extension while leaving the scrollbars' enabled state as requested.
            ix5WebViewExtension.run {
                setHorizontalScrollBarEnabled(horizontal)
                setVerticalScrollBarEnabled(vertical)
                setHorizontalTrackDrawable(null)
                setVerticalTrackDrawable(null)
            }
        }
    }

    override fun setOnScrollListener(listener: IWebView.OnScrollListener?) {
        // Only stored here. InterceptingWebView reads it on each scroll change, so replacing or
        // clearing it takes effect on the next scroll.
        scrollListener = listener
    }

    override fun addJavascriptInterface(`object`: Any, name: String) {
        // Exposes the object to page JavaScript under the given name on the X5 view.
        // removeJavascriptInterface with the same name removes it.
        nativeWebView.addJavascriptInterface(`object`, name)
    }

    override fun canGoBack(): Boolean {
        return nativeWebView.canGoBack()
    }

    override fun canGoBackOrForward(steps: Int): Boolean {
        return nativeWebView.canGoBackOrForward(steps)
    }

    override fun canGoForward(): Boolean {
        return nativeWebView.canGoForward()
    }

    override fun canZoomIn(): Boolean {
        return nativeWebView.canZoomIn()
    }

    override fun canZoomOut(): Boolean {
        return nativeWebView.canZoomOut()
    }

    override fun capturePicture(): Picture {
        return nativeWebView.capturePicture()
    }

    override fun clearCache(includeDiskFiles: Boolean) {
        nativeWebView.clearCache(includeDiskFiles)
    }

    override fun clearFormData() {
        nativeWebView.clearFormData()
    }

    override fun clearHistory() {
        nativeWebView.clearHistory()
    }

    override fun clearSslPreferences() {
        nativeWebView.clearSslPreferences()
    }

    override fun clearView() {
        nativeWebView.clearView()
    }

    override fun copyBackForwardList(): WebBackForwardList {
        // The X5 back/forward list is converted to android's WebBackForwardList with adapt.
        // restoreState and saveState return their lists the same way.
        return adapt(nativeWebView.copyBackForwardList())
    }

    override fun createPrintDocumentAdapter(documentName: String): Any? {
        return nativeWebView.createPrintDocumentAdapter(documentName)
    }

    override fun documentHasImages(response: Message) {
        nativeWebView.documentHasImages(response)
    }

    override fun flingScroll(vx: Int, vy: Int) {
        nativeWebView.flingScroll(vx, vy)
    }

    override fun freeMemory() {
        nativeWebView.freeMemory()
    }

    override fun getCertificate(): SslCertificate? {
        return nativeWebView.certificate
    }

    override fun setCertificate(certificate: SslCertificate?) {
        nativeWebView.certificate = certificate
    }

    override fun getContentHeight(): Int {
        return nativeWebView.contentHeight
    }

    override fun getFavicon(): Bitmap? {
        return nativeWebView.favicon
    }

    override fun getOriginalUrl(): String? {
        return nativeWebView.originalUrl
    }

    override fun getProgress(): Int {
        return nativeWebView.progress
    }

    override fun getRendererRequestedPriority(): Int {
        return nativeWebView.rendererRequestedPriority
    }

    override fun getScale(): Float {
        return nativeWebView.scale
    }

    override fun getTitle(): String? {
        return nativeWebView.title
    }

    override fun getUrl(): String? {
        return nativeWebView.url
    }

    override fun getVisibleTitleHeight(): Int {
        return nativeWebView.visibleTitleHeight
    }

    override fun getWebScrollX(): Int {
        return nativeWebView.webScrollX
    }

    override fun getWebScrollY(): Int {
        return nativeWebView.webScrollY
    }

    override fun goBack() {
        nativeWebView.goBack()
    }

    override fun goBackOrForward(steps: Int) {
        nativeWebView.goBackOrForward(steps)
    }

    override fun goForward() {
        nativeWebView.goForward()
    }

    override fun invokeZoomPicker() {
        nativeWebView.invokeZoomPicker()
    }

    override fun isPrivateBrowsingEnabled(): Boolean {
        return nativeWebView.isPrivateBrowsingEnabled
    }

    override fun loadData(data: String, mimeType: String?, encoding: String?) {
        nativeWebView.loadData(data, mimeType, encoding)
    }

    override fun loadDataWithBaseURL(baseUrl: String?, data: String, mimeType: String?, encoding: String?, historyUrl: String?) {
        nativeWebView.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl)
    }

    override fun loadUrl(url: String) {
        nativeWebView.loadUrl(url)
    }

    override fun onPause() {
        nativeWebView.onPause()
    }

    override fun onResume() {
        nativeWebView.onResume()
    }

    override fun overlayHorizontalScrollbar(): Boolean {
        return nativeWebView.overlayHorizontalScrollbar()
    }

    override fun overlayVerticalScrollbar(): Boolean {
        return nativeWebView.overlayVerticalScrollbar()
    }

    override fun pageDown(bottom: Boolean): Boolean {
        return nativeWebView.pageDown(bottom)
    }

    override fun pageUp(top: Boolean): Boolean {
        return nativeWebView.pageUp(top)
    }

    override fun pauseTimers() {
        nativeWebView.pauseTimers()
    }

    override fun postUrl(url: String, postData: ByteArray) {
        nativeWebView.postUrl(url, postData)
    }

    override fun reload() {
        nativeWebView.reload()
    }

    override fun removeJavascriptInterface(interfaceName: String) {
        nativeWebView.removeJavascriptInterface(interfaceName)
    }

    override fun requestFocusNodeHref(hrefMsg: Message?) {
        nativeWebView.requestFocusNodeHref(hrefMsg)
    }

    override fun requestImageRef(msg: Message) {
        nativeWebView.requestImageRef(msg)
    }

    override fun restoreState(inState: Bundle): WebBackForwardList {
        return adapt(nativeWebView.restoreState(inState))
    }

    override fun resumeTimers() {
        nativeWebView.resumeTimers()
    }

    override fun savePassword(host: String, username: String, password: String) {
        nativeWebView.savePassword(host, username, password)
    }

    override fun saveWebArchive(basename: String, autoname: Boolean, callback: ValueCallback<String>) {
        nativeWebView.saveWebArchive(basename, autoname, ResultCallbackAdapter(callback))
    }

    override fun saveState(outState: Bundle): WebBackForwardList {
        return adapt(nativeWebView.saveState(outState))
    }

    override fun setInitialScale(scaleInPercent: Int) {
        nativeWebView.setInitialScale(scaleInPercent)
    }

    override fun setMapTrackballToArrowKeys(setMap: Boolean) {
        nativeWebView.setMapTrackballToArrowKeys(setMap)
    }

    override fun setPictureListener(listener: android.webkit.WebView.PictureListener?) {
        // The caller's PictureListener is always wrapped, even when null. PictureListenerAdapter
        // passes null as the view, since the X5 view is not an android.webkit.WebView.
        nativeWebView.setPictureListener(PictureListenerAdapter(listener))
    }

    override fun setRendererPriorityPolicy(rendererRequestedPriority: Int, waivedWhenNotVisible: Boolean) {
        nativeWebView.setRendererPriorityPolicy(rendererRequestedPriority, waivedWhenNotVisible)
    }

    override fun setScrollBarStyle(style: Int) {
        return nativeWebView.setScrollBarStyle(style)
    }

    override fun stopLoading() {
        nativeWebView.stopLoading()
    }

    override fun zoomIn(): Boolean {
        return nativeWebView.zoomIn()
    }

    override fun zoomOut(): Boolean {
        return nativeWebView.zoomOut()
    }

    /**
     * An inner class so it can read the wrapper's touch flag and scroll listener. This is the
     * class the lazy block instantiates.
     */
    private inner class InterceptingWebView(context: Context?) : WebView(context) {

        /**
         * While the flag is set, returning true takes the gesture away from child views so it
         * arrives at this view's onTouchEvent. Otherwise interception is left to X5's default.
         */
        override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
            return if (isWebViewShouldBeTouched()) {
                true
            } else {
                super.onInterceptTouchEvent(ev)
            }
        }

        /**
         * The X5 view updates its own scroll state first, and the listener is notified afterwards
         * with the same new and old offsets.
         */
        override fun onScrollChanged(left: Int, top: Int, oldLeft: Int, oldTop: Int) {
            super.onScrollChanged(left, top, oldLeft, oldTop)
            scrollListener?.onScrollChanged(left, top, oldLeft, oldTop)
        }

        override fun onTouchEvent(event: MotionEvent?): Boolean {
            // While the flag is set, the event is also passed to the inner view, before the
            // default handling below.
            if (isWebViewShouldBeTouched()) {
                view.onTouchEvent(event)
            }
            // A null event gives a null action, which matches neither check, so the flag is left
            // unchanged.
            val action = event?.action
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                // Clearing the flag at the end of a gesture means the next ACTION_DOWN is routed
                // normally unless a caller sets the flag again.
                setWebViewShouldBeTouched(false)
            }
            // Default handling runs for every event, whether or not it was also forwarded to the
            // inner view, and its result is returned.
            return super.onTouchEvent(event)
        }
    }

    /**
     * Turns X5 download callbacks into calls on an android DownloadListener. With a null listener,
     * downloads are ignored.
     */
    class DownloadListenerAdapter(private val listener: DownloadListener?) : com.tencent.smtt.sdk.DownloadListener {

        override fun onDownloadStart(url: String?, userAgent: String?,
                                     contentDisposition: String?, mimetype: String?, contentLength: Long) {
            listener?.onDownloadStart(url, userAgent, contentDisposition, mimetype, contentLength)
        }
    }

    /**
     * Passes X5 picture updates to an android PictureListener. The view argument is always null
     * because there is no android WebView to hand over.
     */
    class PictureListenerAdapter(val listener: android.webkit.WebView.PictureListener?) : com.tencent.smtt.sdk.WebView.PictureListener {

        override fun onNewPicture(view: com.tencent.smtt.sdk.WebView?, picture: Picture?) {
            listener?.onNewPicture(null, picture)
        }
    }

    /**
     * Forwards X5 evaluateJavascript results to an android ValueCallback. A null callback makes it
     * a no-op.
     */
    class EvaluateCallbackAdapter(val callback: ValueCallback<String>?) : com.tencent.smtt.sdk.ValueCallback<String> {

        override fun onReceiveValue(value: String?) {
            callback?.onReceiveValue(value)
        }
    }

    /**
     * Like EvaluateCallbackAdapter but with a non-null callback. It carries the saveWebArchive
     * result back to the caller.
     */
    class ResultCallbackAdapter(private val callback: ValueCallback<String>) : com.tencent.smtt.sdk.ValueCallback<String> {

        override fun onReceiveValue(value: String?) {
            callback.onReceiveValue(value)
        }
    }

    /**
     * Exposes an X5 ClientCertRequest as android.webkit.ClientCertRequest. Every getter and action
     * is forwarded directly.
     */
    private class ClientCertRequestAdapter(private val request: ClientCertRequest) : android.webkit.ClientCertRequest() {

        override fun cancel() {
            request.cancel()
        }

        override fun getHost(): String {
            return request.host
        }

        override fun getPort(): Int {
            return request.port
        }

        override fun getKeyTypes(): Array<String?>? {
            return request.keyTypes
        }

        override fun getPrincipals(): Array<Principal?>? {
            return request.principals
        }

        override fun ignore() {
            request.ignore()
        }

        override fun proceed(privateKey: PrivateKey?, chain: Array<out X509Certificate?>?) {
            request.proceed(privateKey, chain)
        }
    }

    /**
     * Accepts a null X5 error. In that case getDescription returns null and getErrorCode returns
     * 0.
     */
    private class WebResourceErrorAdapter(private val error: com.tencent.smtt.export.external.interfaces.WebResourceError?) : WebResourceError() {
        override fun getDescription(): CharSequence? {
            return error?.description
        }

        override fun getErrorCode(): Int {
            // Zero stands in for the code when the X5 error is null, so callers should not treat 0
            // alone as a real engine code.
            return error?.errorCode ?: 0
        }
    }

    /**
     * Exposes an X5 HttpAuthHandler, which may be null, through the program's HttpAuthHandler
     * interface.
     */
    private class HttpAuthHandlerAdapter(private val handler: com.tencent.smtt.export.external.interfaces.HttpAuthHandler?) : HttpAuthHandler {
        override fun cancel() {
            handler?.cancel()
        }

        override fun proceed(username: String?, password: String?) {
            handler?.proceed(username, password)
        }

        override fun useHttpAuthUsernamePassword(): Boolean {
            // With no X5 handler, this reports false, meaning stored credentials are not offered.
            return handler?.useHttpAuthUsernamePassword() ?: false
        }
    }

    /**
     * Forwards proceed and cancel to the X5 SslErrorHandler when one exists. Both are no-ops when
     * it is null.
     */
    private class SslErrorHandlerAdapter(private val handler: com.tencent.smtt.export.external.interfaces.SslErrorHandler?) : SslErrorHandler {
        override fun cancel() {
            handler?.cancel()
        }

        override fun proceed() {
            handler?.proceed()
        }
    }

    private class RenderProcessGoneDetailAdapter(detail: com.tencent.smtt.sdk.WebViewClient.RenderProcessGoneDetail?) : WebViewClient.RenderProcessGoneDetail

    /**
     * Runs in the opposite direction from most adapters: the caller fills an android
     * ValueCallback, and the array goes to the X5 history callback.
     */
    private class HistoryCallbackAdapter(
            private val callback: com.tencent.smtt.sdk.ValueCallback<Array<String>>
    ) : ValueCallback<Array<String>> {
        override fun onReceiveValue(value: Array<String>?) {
            callback.onReceiveValue(value)
        }

    }

    /**
     * Relays the caller's new quota to the X5 WebStorage updater, using the value as given.
     */
    class QuotaUpdaterAdapter(private val quotaUpdater: com.tencent.smtt.sdk.WebStorage.QuotaUpdater) : android.webkit.WebStorage.QuotaUpdater {
        override fun updateQuota(newQuota: Long) {
            quotaUpdater.updateQuota(newQuota)
        }

    }

    /**
     * Relays the caller's geolocation decision (origin, allow, retain) to the X5 permissions
     * callback.
     */
    class GeolocationCallbackAdapter(
            private val callback: GeolocationPermissionsCallback
    ) : android.webkit.GeolocationPermissions.Callback {
        override fun invoke(origin: String?, allow: Boolean, retain: Boolean) {
            callback.invoke(origin, allow, retain)
        }

    }

    /**
     * Relays onCustomViewHidden from the caller to the X5 callback, so X5 learns the fullscreen
     * view was dismissed.
     */
    private class CustomViewCallbackAdapter(
            private val callback: IX5WebChromeClient.CustomViewCallback
    ) : android.webkit.WebChromeClient.CustomViewCallback {
        override fun onCustomViewHidden() {
            callback.onCustomViewHidden()
        }

    }

    private class CustomViewWithIdCallbackAdapter(
            private val callback: IX5WebChromeClient.CustomViewCallback
    ) : android.webkit.WebChromeClient.CustomViewCallback {
        override fun onCustomViewHidden() {
            callback.onCustomViewHidden()
        }

    }

    /**
     * Sends the caller's chosen Uri array, or null, back to the X5 file chooser callback.
     */
    class FileChooserCallbackAdapter(
            private val callback: com.tencent.smtt.sdk.ValueCallback<Array<Uri>>
    ) : ValueCallback<Array<Uri>> {
        override fun onReceiveValue(value: Array<Uri>?) {
            callback.onReceiveValue(value)
        }

    }

    /**
     * Exposes X5 file chooser parameters as android.webkit.WebChromeClient.FileChooserParams by
     * reading each value from the X5 params on every call.
     */
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    class FileChooserParamsAdapter(private val params: com.tencent.smtt.sdk.WebChromeClient.FileChooserParams) : android.webkit.WebChromeClient.FileChooserParams() {
        override fun createIntent(): Intent {
            return params.createIntent()
        }

        override fun getAcceptTypes(): Array<String> {
            return params.acceptTypes
        }

        override fun getFilenameHint(): String? {
            return params.filenameHint
        }

        override fun getMode(): Int {
            return params.mode
        }

        override fun getTitle(): CharSequence? {
            return params.title
        }

        override fun isCaptureEnabled(): Boolean {
            return params.isCaptureEnabled
        }

    }

    /**
     * Single-Uri form of the file chooser callback, used by openFileChooser. A null Uri is
     * forwarded unchanged.
     */
    private class UriCallbackAdapter(
            private val callback: com.tencent.smtt.sdk.ValueCallback<Uri>
    ) : ValueCallback<Uri> {
        override fun onReceiveValue(value: Uri?) {
            callback.onReceiveValue(value)
        }

    }

    /**
     * Exposes an X5 PermissionRequest as android.webkit.PermissionRequest. grant passes the
     * caller's resource array, possibly null, to X5 unchanged.
     */
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    class PermissionRequestAdapter(private val request: PermissionRequest):
        android.webkit.PermissionRequest() {
        override fun getOrigin(): Uri {
            return request.origin
        }

        override fun getResources(): Array<String> {
            return request.resources
        }

        override fun grant(resources: Array<String>?) {
            return request.grant(resources)
        }

        override fun deny() {
            request.deny()
        }

    }

    /**
     * Used for onPermissionRequestCanceled and built the same way as PermissionRequestAdapter, so
     * the caller sees the cancelled request's origin and resources.
     */
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    class PermissionRequestCanceledAdapter(private val request: PermissionRequest):
        android.webkit.PermissionRequest() {
        override fun getOrigin(): Uri {
            return request.origin
        }

        override fun getResources(): Array<String> {
            return request.resources
        }

        override fun grant(resources: Array<String>?) {
            return request.grant(resources)
        }

        override fun deny() {
            request.deny()
        }

    }
}
