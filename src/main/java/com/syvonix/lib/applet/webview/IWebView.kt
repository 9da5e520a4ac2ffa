/*
 * Declares an engine-neutral wrapper around a web view. It mirrors android.webkit.WebView's
 * loading, navigation, zoom, saved state and lifecycle calls, but types its clients, scroll
 * listener and hit-test result with this package's own classes. It extends IJSBridgeEventSender,
 * so every implementation also takes on that interface's members. Callers reach the actual Android
 * view through getWebView.
 */
package com.syvonix.lib.applet.webview

import android.graphics.Bitmap
import android.graphics.Picture
import android.net.http.SslCertificate
import android.os.Bundle
import android.os.Message
import android.view.View
import android.view.ViewGroup
import android.webkit.DownloadListener
import android.webkit.ValueCallback
import android.webkit.WebBackForwardList
import android.webkit.WebSettings
import android.webkit.WebView.PictureListener
import com.syvonix.lib.applet.jsbridge.IJSBridgeEventSender

interface IWebView : IJSBridgeEventSender {

    fun isTbsWebView(): Boolean

    fun isUseX5Core(): Boolean

    fun loadDataWithBaseURL(
        baseUrl: String?,
        data: String,
        mimeType: String?,
        encoding: String?,
        historyUrl: String?
    )

    /**
     * Overload with extra request headers; the map is non-null, so a caller with no headers uses
     * loadUrl(url).
     */
    fun loadUrl(url: String, additionalHttpHeaders: Map<String, String>)

    fun loadUrl(url: String)

    fun loadData(data: String, mimeType: String?, encoding: String?)

    fun stopLoading()

    fun reload()

    fun goBack()

    fun canGoBack(): Boolean

    fun goForward()

    fun canGoForward(): Boolean

    fun goBackOrForward(steps: Int)

    fun canGoBackOrForward(steps: Int): Boolean

    fun getSettings(): WebSettings

    /**
     * Typed with this package's WebChromeClient and WebViewClient, not the android.webkit classes,
     * so callers work against IWebView instead of WebView.
     */
    var webChromeClient: WebChromeClient?

    var webViewClient: WebViewClient?

    fun addJavascriptInterface(`object`: Any, name: String)

    fun removeJavascriptInterface(name: String)

    /**
     * Declared as Any? rather than as a print adapter type, so the result must be cast before use.
     */
    fun createPrintDocumentAdapter(documentName: String): Any?

    fun saveWebArchive(filename: String)

    /**
     * This overload returns nothing; the archive name arrives through the ValueCallback instead.
     */
    fun saveWebArchive(basename: String, autoname: Boolean, callback: ValueCallback<String>)

    fun getUrl(): String?

    fun getOriginalUrl(): String?

    fun getProgress(): Int

    /**
     * This getter, the next getter and setRendererPriorityPolicy together cover one renderer
     * priority policy: one setter and two getters for the values it holds.
     */
    fun getRendererPriorityWaivedWhenNotVisible(): Boolean

    fun getRendererRequestedPriority(): Int

    fun setRendererPriorityPolicy(rendererRequestPriority: Int, waivedWhenNotVisible: Boolean)

    fun getCertificate(): SslCertificate?

    fun setCertificate(certificate: SslCertificate?)

    fun getTitle(): String?

    fun getFavicon(): Bitmap?

    fun setNetworkAvailable(networkUp: Boolean)

    fun getWebScrollX(): Int

    fun getWebScrollY(): Int

    fun getScale(): Float

    fun canZoomIn(): Boolean

    fun canZoomOut(): Boolean

    fun zoomIn(): Boolean

    fun zoomOut(): Boolean

    fun destroy()

    fun setScrollBarStyle(style: Int)

    fun setMapTrackballToArrowKeys(setMap: Boolean)

    fun flingScroll(vx: Int, vy: Int)

    /**
     * getWebView is non-null and getInnerView may be null. The getViewId default after them is
     * hashCode(), so implementations that override neither get an id that differs per instance.
     */
    fun getWebView(): View

    fun getInnerView(): View?

    fun getViewId(): Int = hashCode()

    fun clearView()

    fun capturePicture(): Picture?

    fun isDestroyed(): Boolean

    /**
     * Setter for the flag read by isDestroyed; nothing in the interface ties it to destroy().
     */
    fun setDestroyed(isDestroyed: Boolean)

    fun savePassword(host: String, username: String, password: String)

    fun setHttpAuthUsernamePassword(host: String?, realm: String?, username: String?, password: String?)

    /**
     * Both the array and each of its elements are nullable, so callers check both.
     */
    fun getHttpAuthUsernamePassword(host: String?, realm: String?): Array<String?>?

    fun setPictureListener(listener: PictureListener?)

    fun addToInnerView(view: View, width: Int, height: Int)

    fun addToInnerView(view: View, params: ViewGroup.LayoutParams)

    fun onResume()

    fun onPause()

    fun pauseTimers()

    fun resumeTimers()

    fun getVisibleTitleHeight(): Int

    fun invokeZoomPicker()

    fun requestFocusNodeHref(hrefMsg: Message?)

    fun requestImageRef(msg: Message)

    fun freeMemory()

    fun clearCache(includeDiskFiles: Boolean)

    fun copyBackForwardList(): WebBackForwardList?

    fun documentHasImages(response: Message)

    /**
     * Getter and setter for one flag; the interface attaches no behaviour to it.
     */
    fun isWebViewShouldBeTouched(): Boolean

    fun setWebViewShouldBeTouched(isWebViewShouldBeTouched: Boolean)

    fun clearHistory()

    fun clearFormData()

    fun pageUp(top: Boolean): Boolean

    fun pageDown(bottom: Boolean): Boolean

    /**
     * postData is the raw request body as bytes.
     */
    fun postUrl(url: String, postData: ByteArray)

    fun clearSslPreferences()

    fun getContentHeight(): Int

    fun setHorizontalScrollbarOverlay(overlay: Boolean)

    fun setVerticalScrollbarOverlay(overlay: Boolean)

    fun overlayHorizontalScrollbar(): Boolean

    fun overlayVerticalScrollbar(): Boolean

    fun setInitialScale(initialScaler: Int)

    fun setOnScrollListener(listener: OnScrollListener?)

    fun restoreState(inState: Bundle): WebBackForwardList?

    fun saveState(outState: Bundle): WebBackForwardList?

    fun setDownloadListener(downloadListener: DownloadListener?)

    fun setScrollBarEnabled(horizontalScrollBarEnabled: Boolean, verticalScrollEnabled: Boolean)

    fun isPrivateBrowsingEnabled(): Boolean

    /**
     * Returns this package's HitTestResult, which may be null.
     */
    fun hitTestResult(): HitTestResult?

    interface OnScrollListener {
        // Reports the new offsets l and t along with the previous ones, oldL and oldT.
        fun onScrollChanged(l: Int, t: Int, oldL: Int, oldT: Int)
    }

}
