/*
 * Bridges the X5 (smtt) browser types and the Android webkit types in both directions. History
 * lists, history items, settings, resource requests and JS dialog results are wrapped as views
 * that hold no values of their own: each getter reads the captured X5 object when called, and each
 * setter writes to it. Resource responses are copied field by field instead, from X5 to the
 * platform and back. Settings that X5 lacks answer fixed defaults and drop any value set on them.
 * Enum settings are translated case by case, and some values collapse, so reading a setting back
 * can give something other than what was written.
 */
package com.syvonix.lib.applet.webview

import android.graphics.Bitmap
import android.net.Uri
import android.webkit.WebBackForwardList
import android.webkit.WebHistoryItem
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import androidx.annotation.RequiresApi
import com.tencent.smtt.export.external.interfaces.JsPromptResult as SmttJsPromptResult
import com.tencent.smtt.export.external.interfaces.JsResult as SmttJsResult
import com.tencent.smtt.export.external.interfaces.WebResourceRequest as SmttWebResourceRequest
import com.tencent.smtt.export.external.interfaces.WebResourceResponse as SmttWebResourceResponse
import com.tencent.smtt.sdk.WebBackForwardList as SmttWebBackForwardList
import com.tencent.smtt.sdk.WebHistoryItem as SmttWebHistoryItem
import com.tencent.smtt.sdk.WebSettings as SmttWebSettings
import com.tencent.smtt.sdk.WebView as SmttWebView

/**
 * Each call is forwarded to the X5 list, so the wrapper reports whatever that list returns at call
 * time rather than a snapshot taken here.
 */
fun adapt(list: SmttWebBackForwardList): WebBackForwardList = object : WebBackForwardList() {
    override fun getCurrentIndex() = list.currentIndex

    // Cloning builds a fresh wrapper over the same X5 list instead of copying entries, so the
    // clone and the original always report the same values.
    override fun clone() = adapt(list)

    // The item is wrapped anew on every call, so two calls return distinct wrapper objects over
    // the same X5 item and identity comparison between them fails.
    override fun getCurrentItem() = toWebHistoryItem(list.currentItem)

    // The index is passed through unchanged, and range checking is left to the X5 list.
    override fun getItemAtIndex(index: Int) = toWebHistoryItem(list.getItemAtIndex(index))

    override fun getSize() = list.size
}

/**
 * Wraps one X5 history entry; URL, original URL, title and favicon are read from it each time a
 * getter is called.
 */
fun toWebHistoryItem(item: SmttWebHistoryItem): WebHistoryItem = object : WebHistoryItem() {
    // Hidden platform member: an item has no id of its own here.
    override fun getId(): Int = -1

    override fun getUrl(): String {
        return item.url
    }

    override fun getOriginalUrl(): String {
        return item.originalUrl
    }

    override fun getTitle(): String {
        return item.title
    }

    override fun getFavicon(): Bitmap? {
        return item.favicon
    }

    // Like the list clone, this wraps the same X5 item again instead of copying its fields.
    override fun clone(): WebHistoryItem {
        return toWebHistoryItem(item)
    }

}

/**
 * The webView parameter is used only by setForceDark, which goes through its settings extension;
 * every other overridden member reads or writes smttSettings.
 */
inline fun adapt(smttSettings: SmttWebSettings, webView : SmttWebView) = object : WebSettings() {

    // Hidden platform members, which X5 settings do not have: they keep the platform defaults.
    override fun setNavDump(enabled: Boolean) {}
    override fun getNavDump(): Boolean = false
    override fun setUseWebViewBackgroundForOverscrollBackground(view: Boolean) {}
    override fun getUseWebViewBackgroundForOverscrollBackground(): Boolean = false
    override fun setAcceptThirdPartyCookies(accept: Boolean) {}
    override fun getAcceptThirdPartyCookies(): Boolean = false
    override fun setUserAgent(ua: Int) {}
    override fun getUserAgent(): Int = 0
    override fun setPluginsEnabled(flag: Boolean) {}
    override fun getPluginsEnabled(): Boolean = false
    override fun setVideoOverlayForEmbeddedEncryptedVideoEnabled(flag: Boolean) {}
    override fun getVideoOverlayForEmbeddedEncryptedVideoEnabled(): Boolean = false

    // The user agent string is passed both ways untouched, while the integer setUserAgent form
    // above is a no-op.
    override fun getUserAgentString(): String = smttSettings.userAgentString

    override fun setUserAgentString(userAgent: String) {
        smttSettings.userAgentString = userAgent
    }

    override fun getLoadsImagesAutomatically(): Boolean {
        return smttSettings.loadsImagesAutomatically
    }

    override fun setLoadsImagesAutomatically(enabled: Boolean) {
        smttSettings.loadsImagesAutomatically = enabled
    }

    override fun getBlockNetworkImage(): Boolean {
        return smttSettings.blockNetworkImage
    }

    override fun setBlockNetworkImage(enabled: Boolean) {
        smttSettings.blockNetworkImage = enabled
    }

    override fun getBlockNetworkLoads(): Boolean {
        return smttSettings.blockNetworkLoads
    }

    override fun setBlockNetworkLoads(enabled: Boolean) {
        smttSettings.blockNetworkLoads = enabled
    }

    override fun getJavaScriptEnabled(): Boolean {
        return smttSettings.javaScriptEnabled
    }

    override fun setJavaScriptEnabled(enabled: Boolean) {
        smttSettings.javaScriptEnabled = enabled
    }

    // The flag is forwarded to X5, but the getter below answers false whatever was set.
    override fun setAllowFileAccessFromFileURLs(enabled: Boolean) {
        smttSettings.setAllowFileAccessFromFileURLs(enabled)
    }

    override fun getAllowFileAccessFromFileURLs(): Boolean {
        // 禁用此属性
        return false
    }

    override fun setAllowUniversalAccessFromFileURLs(enabled: Boolean) {
        smttSettings.setAllowUniversalAccessFromFileURLs(enabled)
    }

    override fun getAllowUniversalAccessFromFileURLs(): Boolean {
        // 禁用此属性
        return false
    }

    // null stays null, and each of the three platform states maps to the X5 state of the same
    // name.
    override fun setPluginState(state: PluginState?) {
        smttSettings.pluginState = when (state) {
            null -> null
            PluginState.ON -> SmttWebSettings.PluginState.ON
            PluginState.OFF -> SmttWebSettings.PluginState.OFF
            PluginState.ON_DEMAND -> SmttWebSettings.PluginState.ON_DEMAND
        }
    }

    // An unset X5 state reads as OFF, so setPluginState(null) followed by getPluginState() gives
    // OFF rather than null.
    override fun getPluginState(): PluginState {
        return when (smttSettings.pluginState) {
            null -> PluginState.OFF
            SmttWebSettings.PluginState.ON -> PluginState.ON
            SmttWebSettings.PluginState.OFF -> PluginState.OFF
            SmttWebSettings.PluginState.ON_DEMAND -> PluginState.ON_DEMAND
        }
    }

    // The call is dropped without reaching X5, and getOffscreenPreRaster always answers false.
    override fun setOffscreenPreRaster(enabled: Boolean) {

    }

    override fun getOffscreenPreRaster(): Boolean {
        return false
    }

    override fun setJavaScriptCanOpenWindowsAutomatically(enabled: Boolean) {
        smttSettings.javaScriptCanOpenWindowsAutomatically = enabled
    }

    override fun getJavaScriptCanOpenWindowsAutomatically(): Boolean {
        return smttSettings.javaScriptCanOpenWindowsAutomatically
    }

    // Font sizes are passed as plain ints with no range check or scaling here; any clamping is
    // left to X5.
    override fun setDefaultFontSize(size: Int) {
        smttSettings.defaultFontSize = size
    }

    override fun getDefaultFontSize(): Int {
        return smttSettings.defaultFontSize
    }

    override fun setDefaultFixedFontSize(size: Int) {
        smttSettings.defaultFixedFontSize = size
    }

    override fun getDefaultFixedFontSize(): Int {
        return smttSettings.defaultFixedFontSize
    }

    override fun setMinimumFontSize(size: Int) {
        smttSettings.minimumFontSize = size
    }

    override fun getMinimumFontSize(): Int {
        return smttSettings.minimumFontSize
    }

    override fun setMinimumLogicalFontSize(size: Int) {
        smttSettings.minimumLogicalFontSize = size
    }

    override fun getMinimumLogicalFontSize(): Int {
        return smttSettings.minimumLogicalFontSize
    }

    override fun setDefaultTextEncodingName(encoding: String) {
        smttSettings.defaultTextEncodingName = encoding
    }

    override fun getDefaultTextEncodingName(): String {
        return smttSettings.defaultTextEncodingName
    }

    override fun setCursiveFontFamily(font: String) {
        smttSettings.cursiveFontFamily = font
    }

    override fun getCursiveFontFamily(): String {
        return smttSettings.cursiveFontFamily
    }

    override fun setFantasyFontFamily(font: String) {
        smttSettings.fantasyFontFamily = font
    }

    override fun getFantasyFontFamily(): String {
        return smttSettings.fantasyFontFamily
    }

    override fun setFixedFontFamily(font: String) {
        smttSettings.fixedFontFamily = font
    }

    override fun getFixedFontFamily(): String {
        return smttSettings.fixedFontFamily
    }

    override fun setSansSerifFontFamily(font: String) {
        smttSettings.sansSerifFontFamily = font
    }

    override fun getSansSerifFontFamily(): String {
        return smttSettings.sansSerifFontFamily
    }

    override fun setSerifFontFamily(font: String) {
        smttSettings.serifFontFamily = font
    }

    override fun getSerifFontFamily(): String {
        return smttSettings.serifFontFamily
    }

    override fun setStandardFontFamily(font: String) {
        smttSettings.standardFontFamily = font
    }

    override fun getStandardFontFamily(): String {
        return smttSettings.standardFontFamily
    }

    override fun setTextZoom(zoom: Int) {
        smttSettings.textZoom = zoom
    }

    override fun getTextZoom(): Int {
        return smttSettings.textZoom
    }

    // A null density falls to the else branch and clears the X5 default zoom to null.
    override fun setDefaultZoom(density: ZoomDensity?) {
        smttSettings.defaultZoom = when (density) {
            ZoomDensity.FAR -> SmttWebSettings.ZoomDensity.FAR
            ZoomDensity.MEDIUM -> SmttWebSettings.ZoomDensity.MEDIUM
            ZoomDensity.CLOSE -> SmttWebSettings.ZoomDensity.CLOSE
            else -> null
        }
    }

    // Any X5 value outside the three named cases, null included, reads back as MEDIUM, so
    // setDefaultZoom(null) then getDefaultZoom() gives MEDIUM.
    override fun getDefaultZoom(): ZoomDensity {
        return when (smttSettings.defaultZoom) {
            SmttWebSettings.ZoomDensity.FAR -> ZoomDensity.FAR
            SmttWebSettings.ZoomDensity.MEDIUM -> ZoomDensity.MEDIUM
            SmttWebSettings.ZoomDensity.CLOSE -> ZoomDensity.CLOSE
            else -> ZoomDensity.MEDIUM
        }
    }

    override fun setLightTouchEnabled(enabled: Boolean) {
        smttSettings.lightTouchEnabled = enabled
    }

    override fun getLightTouchEnabled(): Boolean {
        return smttSettings.lightTouchEnabled
    }

    override fun setNeedInitialFocus(enabled: Boolean) {
        smttSettings.setNeedInitialFocus(enabled)
    }

    // FORCE_DARK_OFF passes true and FORCE_DARK_ON passes false to setDayOrNight; any other mode,
    // such as FORCE_DARK_AUTO, falls through the when and changes nothing, and a null settings
    // extension makes the call a no-op.
    override fun setForceDark(mode: Int) {
        // 通过 X5 的日间/夜间模式模拟强制深色
        when (mode) {
            FORCE_DARK_OFF -> webView.settingsExtension?.setDayOrNight(true)
            FORCE_DARK_ON -> webView.settingsExtension?.setDayOrNight(false)
        }
    }

    // The int mode is passed through without translation, and getCacheMode reads the same X5 field
    // back.
    override fun setCacheMode(mode: Int) {
        smttSettings.cacheMode = mode
    }

    override fun getCacheMode(): Int {
        return smttSettings.cacheMode
    }

    // Dropped without reaching X5; getDisabledActionModeMenuItems answers 0 whatever was set.
    override fun setDisabledActionModeMenuItems(items: Int) {
    }

    override fun getDisabledActionModeMenuItems(): Int {
        return 0
    }

    override fun getAllowFileAccess(): Boolean {
        return smttSettings.allowFileAccess
    }

    override fun setAllowFileAccess(allow: Boolean) {
        smttSettings.setAllowFileAccess(allow)
    }

    override fun setAllowContentAccess(allow: Boolean) {
        smttSettings.setAllowContentAccess(allow)
    }

    override fun getAllowContentAccess(): Boolean {
        return smttSettings.allowContentAccess
    }

    override fun setLoadWithOverviewMode(overview: Boolean) {
        smttSettings.loadWithOverviewMode = overview
    }

    override fun getLoadWithOverviewMode(): Boolean {
        return smttSettings.loadWithOverviewMode
    }

    override fun setSaveFormData(save: Boolean) {
        smttSettings.saveFormData = save
    }

    override fun getSaveFormData(): Boolean {
        return smttSettings.saveFormData
    }

    override fun setSavePassword(save: Boolean) {
        smttSettings.savePassword = save
    }

    override fun getSavePassword(): Boolean {
        return smttSettings.savePassword
    }

    // TEXT_AUTOSIZING and null both become X5 NORMAL, so after setLayoutAlgorithm(TEXT_AUTOSIZING)
    // the getter returns NORMAL.
    override fun setLayoutAlgorithm(algorithm: LayoutAlgorithm?) {
        smttSettings.layoutAlgorithm = when (algorithm) {
            LayoutAlgorithm.NORMAL -> SmttWebSettings.LayoutAlgorithm.NORMAL
            LayoutAlgorithm.TEXT_AUTOSIZING -> SmttWebSettings.LayoutAlgorithm.NORMAL
            LayoutAlgorithm.NARROW_COLUMNS -> SmttWebSettings.LayoutAlgorithm.NARROW_COLUMNS
            LayoutAlgorithm.SINGLE_COLUMN -> SmttWebSettings.LayoutAlgorithm.SINGLE_COLUMN
            else -> SmttWebSettings.LayoutAlgorithm.NORMAL
        }
    }

    // Only the three X5 algorithms named here map back; anything else, null included, reads as
    // NORMAL.
    override fun getLayoutAlgorithm(): LayoutAlgorithm {
        return when (smttSettings.layoutAlgorithm) {
            SmttWebSettings.LayoutAlgorithm.NORMAL -> LayoutAlgorithm.NORMAL
            SmttWebSettings.LayoutAlgorithm.SINGLE_COLUMN -> LayoutAlgorithm.SINGLE_COLUMN
            SmttWebSettings.LayoutAlgorithm.NARROW_COLUMNS -> LayoutAlgorithm.NARROW_COLUMNS
            else -> LayoutAlgorithm.NORMAL
        }
    }

    override fun setDatabaseEnabled(enabled: Boolean) {
        return smttSettings.setDatabaseEnabled(enabled)
    }

    override fun getDatabaseEnabled(): Boolean {
        return smttSettings.databaseEnabled
    }

    override fun setDomStorageEnabled(enabled: Boolean) {
        smttSettings.domStorageEnabled = enabled
    }

    override fun getDomStorageEnabled(): Boolean {
        return smttSettings.domStorageEnabled
    }

    // The geolocation path and flag only go into X5; no getter reads them back.
    override fun setGeolocationDatabasePath(path: String) {
        smttSettings.setGeolocationDatabasePath(path)
    }

    override fun setGeolocationEnabled(enabled: Boolean) {
        smttSettings.setGeolocationEnabled(enabled)
    }

    override fun setDatabasePath(databasePath: String) {
        smttSettings.setDatabasePath(databasePath)
    }

    override fun getDatabasePath(): String {
        return smttSettings.databasePath
    }

    override fun getMixedContentMode(): Int {
        return smttSettings.mixedContentMode
    }

    override fun setMediaPlaybackRequiresUserGesture(require: Boolean) {
        smttSettings.mediaPlaybackRequiresUserGesture = require
    }

    override fun getMediaPlaybackRequiresUserGesture(): Boolean {
        return smttSettings.mediaPlaybackRequiresUserGesture
    }

    override fun getUseWideViewPort(): Boolean {
        return smttSettings.useWideViewPort
    }

    // The int mode is passed through untranslated, and getMixedContentMode reads the same X5
    // field.
    override fun setMixedContentMode(mode: Int) {
        smttSettings.mixedContentMode = mode
    }

    override fun setSafeBrowsingEnabled(safe: Boolean) {
        smttSettings.safeBrowsingEnabled = safe
    }

    override fun getSafeBrowsingEnabled(): Boolean {
        return smttSettings.safeBrowsingEnabled
    }

    override fun setBuiltInZoomControls(enabled: Boolean) {
        smttSettings.builtInZoomControls = enabled
    }

    override fun getBuiltInZoomControls(): Boolean {
        return smttSettings.builtInZoomControls
    }

    override fun setDisplayZoomControls(enabled: Boolean) {
        smttSettings.setDisplayZoomControls(enabled)
    }

    override fun getDisplayZoomControls(): Boolean {
        return smttSettings.displayZoomControls
    }

    // The flag goes to X5's setter, and enableSmoothTransition reads it back through X5's matching
    // method.
    override fun setEnableSmoothTransition(enable: Boolean) {
        smttSettings.setEnableSmoothTransition(enable)
    }

    override fun enableSmoothTransition(): Boolean {
        return smttSettings.enableSmoothTransition()
    }

    override fun setUseWideViewPort(use: Boolean) {
        smttSettings.useWideViewPort = use
    }

    override fun setSupportMultipleWindows(support: Boolean) {
        smttSettings.setSupportMultipleWindows(support)
    }

    override fun supportMultipleWindows(): Boolean {
        return smttSettings.supportMultipleWindows()
    }

    override fun setSupportZoom(support: Boolean) {
        smttSettings.setSupportZoom(support)
    }

    override fun supportZoom(): Boolean {
        return smttSettings.supportZoom()
    }

    // null, like any value not listed, is sent to X5 as a null priority; nothing reads the
    // priority back.
    override fun setRenderPriority(priority: RenderPriority?) {
        smttSettings.setRenderPriority(
            when (priority) {
                RenderPriority.NORMAL -> SmttWebSettings.RenderPriority.NORMAL
                RenderPriority.HIGH -> SmttWebSettings.RenderPriority.HIGH
                RenderPriority.LOW -> SmttWebSettings.RenderPriority.LOW
                else -> null
            }
        )
    }
}

/**
 * Every getter forwards to the X5 request when called, and the headers map is whatever X5 returns,
 * handed on without copying.
 */
@RequiresApi(21)
inline fun adapt(request: SmttWebResourceRequest): WebResourceRequest =
    object : WebResourceRequest {
        override fun getUrl(): Uri = request.url

        override fun getRequestHeaders(): MutableMap<String, String> = request.requestHeaders

        override fun getMethod(): String {
            return request.method
        }

        override fun isForMainFrame(): Boolean {
            return request.isForMainFrame
        }

        override fun hasGesture(): Boolean {
            return request.hasGesture()
        }

        override fun isRedirect(): Boolean {
            return request.isRedirect
        }

    }

/**
 * Unlike the wrappers above, this copies once, so later changes to the X5 response do not reach
 * the returned object.
 */
@RequiresApi(21)
fun adapt(smttResponse: SmttWebResourceResponse): WebResourceResponse {
    // The constructor takes MIME type, encoding and body stream; status and headers are applied
    // afterwards because this constructor has no parameters for them.
    val response = WebResourceResponse(
        smttResponse.mimeType,
        smttResponse.encoding,
        smttResponse.data
    )
    // Each optional field has its own try block, so if the platform rejects one, for example an
    // unusable status code or reason phrase, the headers are still applied, and a failed step
    // keeps the constructor's defaults.
    try {
        response.setStatusCodeAndReasonPhrase(smttResponse.statusCode, smttResponse.reasonPhrase)
    } catch (ignore: Exception) {
    }
    try {
        response.responseHeaders = smttResponse.responseHeaders
    } catch (ignore: Exception) {
    }
    // The body stream is the one X5 returned, passed on without reading or buffering it.
    return response
}

/**
 * 将原生的 android.webkit.WebResourceResponse (android.os.build >= LOLLIPOP) 转成 SDK内部自用 smtt 的
 */
@RequiresApi(21)
inline fun adapt(response: WebResourceResponse) = SmttWebResourceResponse(
    response.mimeType,
    response.encoding,
    response.statusCode,
    response.reasonPhrase,
    response.responseHeaders,
    response.data
)

/**
 * cancel and confirm are forwarded one to one to the X5 result; the wrapper keeps no state, so
 * each call, repeated or not, reaches X5.
 */
fun adapt(result: SmttJsResult) = object : JsResult() {
    override fun cancel() {
        result.cancel()
    }

    override fun confirm() {
        result.confirm()
    }
}

/**
 * Prompt counterpart of adapt(SmttJsResult); only cancel and confirm are forwarded to the X5 result.
 */
fun adapt(result: SmttJsPromptResult) = object : WebJsPromptResult() {
    override fun cancel() {
        result.cancel()
    }

    // Only the no-argument confirm is overridden, so it forwards without any text of its own.
    override fun confirm() {
        result.confirm()
    }
}
