/*
 * Wraps one IWebView engine, chosen at construction, in a FrameLayout so the rest of the app
 * handles a single view type whichever engine renders. The default constructor argument asks
 * TbsChecker whether X5 may be used and passes that answer to WebViewFactory; the result is held
 * in the private webView field. Initialization adds the engine's view as a child, then enables
 * content debugging in debug mode. Every IWebView member is forwarded to that field, and the
 * companion holds process-wide switches that pick between the X5 and system WebView static APIs.
 */
package com.syvonix.lib.applet.webview

import android.annotation.SuppressLint
import android.content.Context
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
import android.widget.FrameLayout
import androidx.annotation.RequiresApi
import com.syvonix.lib.applet.client.FinAppConfig
import com.syvonix.lib.applet.modules.log.FLog

/**
 * ViewConstructor lint is suppressed because the only constructor takes a config rather than
 * (Context, AttributeSet), so the view cannot be inflated from XML. A caller may pass its own
 * engine; otherwise a true value in either disable flag makes WebViewFactory.create receive false.
 */
@SuppressLint("ViewConstructor")
internal abstract class WebView(
    context: Context,
    finAppConfig: FinAppConfig,
    disableTbsFromRequest: Boolean?,
    private val webView: IWebView =
        WebViewFactory.create(
            context,
            TbsChecker.canUseTbsWithX5(
                context,
                finAppConfig.isDisableTbs,
                disableTbsFromRequest
            ),
            finAppConfig
        )
) : FrameLayout(context), IWebView {

    /**
     * Primary-constructor properties are assigned before init blocks run, so webView is already
     * set when initWebView reads it through getWebView.
     */
    init {
        initWebView()
        // Debug mode only ever turns debugging on here; the setting is static, so it stays on for
        // later instances until something calls setDebuggingEnabled(false).
        if (finAppConfig.isDebugMode) {
            setDebuggingEnabled(true)
        }
    }

    private fun initWebView() {
        // -1 is MATCH_PARENT for both width and height, so the engine's view fills this layout; it
        // is the only child this class adds.
        addView(getWebView(), -1, -1)
    }

    /**
     * From here to the companion, each override, including the client property accessors, forwards
     * to the engine unchanged; the wrapper adds no state, checks or thread handling of its own.
     */
    override fun addJavascriptInterface(obj: Any, interfaceName: String) {
        webView.addJavascriptInterface(obj, interfaceName)
    }

    /**
     * Both overloads place the view inside the engine rather than in this FrameLayout, so it sits
     * beside the page view within the engine.
     */
    override fun addToInnerView(view: View, width: Int, height: Int) {
        webView.addToInnerView(view, width, height)
    }

    override fun addToInnerView(view: View, params: ViewGroup.LayoutParams) {
        webView.addToInnerView(view, params)
    }

    override fun canGoBack(): Boolean {
        return webView.canGoBack()
    }

    override fun canGoBackOrForward(steps: Int): Boolean {
        return webView.canGoBackOrForward(steps)
    }

    override fun canGoForward(): Boolean {
        return webView.canGoForward()
    }

    override fun canZoomIn(): Boolean {
        return webView.canZoomIn()
    }

    override fun canZoomOut(): Boolean {
        return webView.canZoomOut()
    }

    override fun capturePicture(): Picture? {
        return webView.capturePicture()
    }

    override fun clearCache(includeDiskFiles: Boolean) {
        webView.clearCache(includeDiskFiles)
    }

    override fun clearFormData() {
        webView.clearFormData()
    }

    override fun clearHistory() {
        webView.clearHistory()
    }

    override fun clearSslPreferences() {
        webView.clearSslPreferences()
    }

    override fun clearView() {
        webView.clearView()
    }

    override fun copyBackForwardList(): WebBackForwardList? {
        return webView.copyBackForwardList()
    }

    override fun createPrintDocumentAdapter(documentName: String): Any? {
        return webView.createPrintDocumentAdapter(documentName)
    }

    /**
     * Only the engine is told; the engine view stays a child of this layout, and the destroyed
     * flag read by isDestroyed is kept by the engine and set through setDestroyed.
     */
    override fun destroy() {
        webView.destroy()
    }

    override fun documentHasImages(response: Message) {
        webView.documentHasImages(response)
    }

    /**
     * A null callback is passed through as is.
     */
    override fun executeJavaScript(script: String, callback: ValueCallback<String>?) {
        webView.executeJavaScript(script, callback)
    }

    override fun flingScroll(vx: Int, vy: Int) {
        webView.flingScroll(vx, vy)
    }

    override fun freeMemory() {
        webView.freeMemory()
    }

    override fun getCertificate(): SslCertificate? {
        return webView.getCertificate()
    }

    override fun setCertificate(certificate: SslCertificate?) {
        webView.setCertificate(certificate)
    }

    override fun getContentHeight(): Int {
        return webView.getContentHeight()
    }

    override fun getFavicon(): Bitmap? {
        return webView.getFavicon()
    }

    override fun getHttpAuthUsernamePassword(host: String?, realm: String?): Array<String?>? {
        return webView.getHttpAuthUsernamePassword(host, realm)
    }

    override fun getInnerView(): View? {
        return webView.getInnerView()
    }

    override fun getOriginalUrl(): String? {
        return webView.getOriginalUrl()
    }

    override fun getProgress(): Int {
        return webView.getProgress()
    }

    override fun getRendererPriorityWaivedWhenNotVisible(): Boolean {
        return webView.getRendererPriorityWaivedWhenNotVisible()
    }

    override fun getRendererRequestedPriority(): Int {
        return webView.getRendererRequestedPriority()
    }

    override fun getScale(): Float {
        return webView.getScale()
    }

    override fun getSettings(): WebSettings {
        return webView.getSettings()
    }

    override fun getTitle(): String? {
        return webView.getTitle()
    }

    override fun getUrl(): String? {
        return webView.getUrl()
    }

    override fun getViewId(): Int {
        return webView.getViewId()
    }

    override fun getVisibleTitleHeight(): Int {
        return webView.getVisibleTitleHeight()
    }

    /**
     * The client is stored by the engine, not here, so reading the property returns whatever the
     * engine currently holds, including a client set on the engine directly.
     */
    override var webChromeClient: WebChromeClient?
        get() = webView.webChromeClient
        set(webChromeClient) {
            webView.webChromeClient = webChromeClient
        }

    override fun getWebScrollX(): Int {
        return webView.getWebScrollX()
    }

    override fun getWebScrollY(): Int {
        return webView.getWebScrollY()
    }

    /**
     * Returns the same view that initWebView added as this layout's child.
     */
    override fun getWebView(): View {
        return webView.getWebView()
    }

    override var webViewClient: WebViewClient?
        get() = webView.webViewClient
        set(webViewClient) {
            webView.webViewClient = webViewClient
        }

    override fun goBack() {
        webView.goBack()
    }

    override fun goBackOrForward(steps: Int) {
        webView.goBackOrForward(steps)
    }

    override fun goForward() {
        webView.goForward()
    }

    /**
     * May be null; the engine decides when a hit test yields a result.
     */
    override fun hitTestResult(): HitTestResult? {
        return webView.hitTestResult()
    }

    override fun invokeZoomPicker() {
        webView.invokeZoomPicker()
    }

    override fun isDestroyed(): Boolean {
        return webView.isDestroyed()
    }

    /**
     * Paired with isDestroyed; both read and write state kept in the engine, and the wrapper never
     * changes it itself.
     */
    override fun setDestroyed(isDestroyed: Boolean) {
        webView.setDestroyed(isDestroyed)
    }

    override fun isPrivateBrowsingEnabled(): Boolean {
        return webView.isPrivateBrowsingEnabled()
    }

    /**
     * isTbsWebView and isUseX5Core are separate engine queries and are forwarded without combining
     * them.
     */
    override fun isTbsWebView(): Boolean {
        return webView.isTbsWebView()
    }

    override fun isUseX5Core(): Boolean {
        return webView.isUseX5Core()
    }

    override fun isWebViewShouldBeTouched(): Boolean {
        return webView.isWebViewShouldBeTouched()
    }

    override fun setWebViewShouldBeTouched(webViewShouldBeTouched: Boolean) {
        webView.setWebViewShouldBeTouched(webViewShouldBeTouched)
    }

    override fun loadData(data: String, mimeType: String?, encoding: String?) {
        webView.loadData(data, mimeType, encoding)
    }

    override fun loadDataWithBaseURL(
        baseUrl: String?,
        data: String,
        mimeType: String?,
        encoding: String?,
        historyUrl: String?
    ) {
        webView.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl)
    }

    override fun loadUrl(url: String) {
        webView.loadUrl(url)
    }

    override fun loadUrl(url: String, extraHeaders: Map<String, String>) {
        webView.loadUrl(url, extraHeaders)
    }

    /**
     * onPause does not pause timers here; pauseTimers is a separate forward a caller must make
     * itself.
     */
    override fun onPause() {
        webView.onPause()
    }

    override fun onResume() {
        webView.onResume()
    }

    override fun overlayHorizontalScrollbar(): Boolean {
        return webView.overlayHorizontalScrollbar()
    }

    override fun overlayVerticalScrollbar(): Boolean {
        return webView.overlayVerticalScrollbar()
    }

    override fun pageDown(bottom: Boolean): Boolean {
        return webView.pageDown(bottom)
    }

    override fun pageUp(top: Boolean): Boolean {
        return webView.pageUp(top)
    }

    /**
     * Forwarded as is; the wrapper does not track whether timers are paused, so unmatched calls go
     * straight to the engine.
     */
    override fun pauseTimers() {
        webView.pauseTimers()
    }

    /**
     * postData is handed over as the same array reference; this layer does not copy it.
     */
    override fun postUrl(url: String, postData: ByteArray) {
        webView.postUrl(url, postData)
    }

    override fun reload() {
        webView.reload()
    }

    override fun removeJavascriptInterface(interfaceName: String) {
        webView.removeJavascriptInterface(interfaceName)
    }

    override fun requestFocusNodeHref(hrefMsg: Message?) {
        webView.requestFocusNodeHref(hrefMsg)
    }

    override fun requestImageRef(msg: Message) {
        webView.requestImageRef(msg)
    }

    override fun restoreState(inState: Bundle): WebBackForwardList? {
        return webView.restoreState(inState)
    }

    override fun resumeTimers() {
        webView.resumeTimers()
    }

    override fun savePassword(host: String, username: String, password: String) {
        webView.savePassword(host, username, password)
    }

    override fun saveState(outState: Bundle): WebBackForwardList? {
        return webView.saveState(outState)
    }

    override fun saveWebArchive(filename: String) {
        webView.saveWebArchive(filename)
    }

    override fun saveWebArchive(
        basename: String,
        autoname: Boolean,
        callback: ValueCallback<String>
    ) {
        webView.saveWebArchive(basename, autoname, callback)
    }

    /**
     * The three bridge senders differ only in which engine method they reach; each passes event,
     * params, a possibly null viewId and the callback unchanged.
     */
    override fun sendToPageJSBridge(
        event: String?,
        params: String?,
        viewId: Int?,
        valueCallback: ValueCallback<String>?
    ) {
        webView.sendToPageJSBridge(event, params, viewId, valueCallback)
    }

    override fun sendToServiceJSBridge(
        event: String?,
        params: String?,
        viewId: Int?,
        valueCallback: ValueCallback<String>?
    ) {
        webView.sendToServiceJSBridge(event, params, viewId, valueCallback)
    }

    override fun sendToWebJSBridge(
        event: String?,
        params: String?,
        viewId: Int?,
        valueCallback: ValueCallback<String>?
    ) {
        webView.sendToWebJSBridge(event, params, viewId, valueCallback)
    }

    override fun setDownloadListener(listener: DownloadListener?) {
        webView.setDownloadListener(listener)
    }

    override fun setHorizontalScrollbarOverlay(overlay: Boolean) {
        webView.setHorizontalScrollbarOverlay(overlay)
    }

    override fun setHttpAuthUsernamePassword(
        host: String?,
        realm: String?,
        username: String?,
        password: String?
    ) {
        webView.setHttpAuthUsernamePassword(host, realm, username, password)
    }

    override fun setInitialScale(scaleInPercent: Int) {
        webView.setInitialScale(scaleInPercent)
    }

    override fun setMapTrackballToArrowKeys(setMap: Boolean) {
        webView.setMapTrackballToArrowKeys(setMap)
    }

    override fun setNetworkAvailable(networkUp: Boolean) {
        webView.setNetworkAvailable(networkUp)
    }

    /**
     * The listener type is IWebView's own interface, so one listener works for either engine.
     */
    override fun setOnScrollListener(scrollListener: IWebView.OnScrollListener?) {
        webView.setOnScrollListener(scrollListener)
    }

    /**
     * Takes the platform's PictureListener type, whichever engine is in use.
     */
    override fun setPictureListener(listener: android.webkit.WebView.PictureListener?) {
        webView.setPictureListener(listener)
    }

    override fun setRendererPriorityPolicy(
        rendererRequestedPriority: Int,
        waivedWhenNotVisible: Boolean
    ) {
        webView.setRendererPriorityPolicy(rendererRequestedPriority, waivedWhenNotVisible)
    }

    override fun setScrollBarEnabled(horizontal: Boolean, vertical: Boolean) {
        webView.setScrollBarEnabled(horizontal, vertical)
    }

    override fun setScrollBarStyle(style: Int) {
        webView.setScrollBarStyle(style)
    }

    override fun setVerticalScrollbarOverlay(overlay: Boolean) {
        webView.setVerticalScrollbarOverlay(overlay)
    }

    override fun stopLoading() {
        webView.stopLoading()
    }

    override fun zoomIn(): Boolean {
        return webView.zoomIn()
    }

    override fun zoomOut(): Boolean {
        return webView.zoomOut()
    }

    /**
     * Static state and helpers shared by every instance in the process.
     */
    companion object {
        /**
         * Last value applied, null until the first call; comparing against it lets repeated calls
         * with the same value skip the static engine call.
         */
        private var setDebuggingEnabled: Boolean? = null

        fun setDebuggingEnabled(enabled: Boolean) {
            // Example: the first call with true finds null, stores true and applies it; a second
            // true returns here; a later false differs, so it is stored and applied.
            if (setDebuggingEnabled == enabled) {
                return
            }
            setDebuggingEnabled = enabled
            // The API is picked only by whether the SDK class loads, not by canUseTbsWithX5 or any
            // disable flag.
            if (TbsChecker.isX5Available()) {
                com.tencent.smtt.sdk.WebView.setWebContentsDebuggingEnabled(enabled)
            } else {
                android.webkit.WebView.setWebContentsDebuggingEnabled(enabled)
            }
        }

        /**
         * The platform call needs API 28, and the platform only accepts a data directory suffix
         * before the first WebView in the process is created.
         */
        @RequiresApi(28)
        fun setDataDirectorySuffix(disableTbs: Boolean, suffix: String) {
            // An explicit disable or a missing SDK goes straight to the platform call; otherwise
            // the X5 call is tried first.
            if (disableTbs || !TbsChecker.isX5Available()) {
                android.webkit.WebView.setDataDirectorySuffix(suffix)
            } else {
                try {
                    com.tencent.smtt.sdk.WebView.setDataDirectorySuffix(suffix)
                } catch (e: Exception) {
                    FLog.w("WebView", "setDataDirectorySuffix error", e)
                    android.webkit.WebView.setDataDirectorySuffix(suffix)
                }
            }

        }
    }

}
