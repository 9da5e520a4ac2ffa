// Stand-in for Tencent X5 (TBS) com.tencent.smtt.sdk.WebView (X5 is not served). No X5 core is ever installed
// here, so, as X5 does on such a device, the view runs on the system WebView: getView() is that WebView, every
// call goes to it, getX5WebViewExtension() and getSettingsExtension() are null, and the X5 clients are told
// what the system clients are told.
package com.tencent.smtt.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Picture;
import android.net.Uri;
import android.net.http.SslCertificate;
import android.os.Bundle;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.tencent.smtt.export.external.extension.interfaces.IX5WebSettingsExtension;
import com.tencent.smtt.export.external.extension.interfaces.IX5WebViewExtension;
import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;

import java.util.Map;

public class WebView extends FrameLayout {

    public interface PictureListener {
        void onNewPicture(WebView view, Picture picture);
    }

    private final android.webkit.WebView system;

    public WebView(Context context) {
        this(context, null);
    }

    public WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        system = new android.webkit.WebView(context);
        addView(system, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    public static void setWebContentsDebuggingEnabled(boolean enabled) {
        android.webkit.WebView.setWebContentsDebuggingEnabled(enabled);
    }

    public static void setDataDirectorySuffix(String suffix) {
        android.webkit.WebView.setDataDirectorySuffix(suffix);
    }

    public View getView() { return system; }

    public IX5WebViewExtension getX5WebViewExtension() { return null; }

    public IX5WebSettingsExtension getSettingsExtension() { return null; }

    public WebSettings getSettings() { return new WebSettings(system.getSettings()); }

    public android.webkit.WebView.HitTestResult getHitTestResult() { return system.getHitTestResult(); }

    private WebViewClient webViewClient;

    private WebChromeClient webChromeClient;

    public WebViewClient getWebViewClient() { return webViewClient; }

    public WebChromeClient getWebChromeClient() { return webChromeClient; }

    public void setWebViewClient(final WebViewClient client) {
        webViewClient = client;
        if (client == null) {
            system.setWebViewClient(new android.webkit.WebViewClient());
            return;
        }
        final WebView self = this;
        // Only six callbacks reach the X5 client: the request form of shouldOverrideUrlLoading,
        // onPageStarted, onPageFinished, onLoadResource, doUpdateVisitedHistory and
        // onScaleChanged. Load and HTTP errors, SSL errors, request interception, auth requests,
        // key events, onPageCommitVisible and render-process loss stay with the system WebView's
        // defaults and never reach a subclass of WebViewClient. This is unlike X5 on the system
        // core, which passes all of them on.
        system.setWebViewClient(new android.webkit.WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(android.webkit.WebView view, final android.webkit.WebResourceRequest request) {
                return client.shouldOverrideUrlLoading(self, new WebResourceRequest() {
                    @Override public Uri getUrl() { return request.getUrl(); }
                    @Override public boolean isForMainFrame() { return request.isForMainFrame(); }
                    @Override public boolean isRedirect() { return request.isRedirect(); }
                    @Override public boolean hasGesture() { return request.hasGesture(); }
                    @Override public String getMethod() { return request.getMethod(); }
                    @Override public Map<String, String> getRequestHeaders() { return request.getRequestHeaders(); }
                });
            }

            @Override
            public void onPageStarted(android.webkit.WebView view, String url, Bitmap favicon) {
                client.onPageStarted(self, url, favicon);
            }

            @Override
            public void onPageFinished(android.webkit.WebView view, String url) {
                client.onPageFinished(self, url);
            }

            @Override
            public void onLoadResource(android.webkit.WebView view, String url) {
                client.onLoadResource(self, url);
            }

            @Override
            public void doUpdateVisitedHistory(android.webkit.WebView view, String url, boolean isReload) {
                client.doUpdateVisitedHistory(self, url, isReload);
            }

            @Override
            public void onScaleChanged(android.webkit.WebView view, float oldScale, float newScale) {
                client.onScaleChanged(self, oldScale, newScale);
            }
        });
    }

    public void setWebChromeClient(final WebChromeClient client) {
        webChromeClient = client;
        if (client == null) {
            system.setWebChromeClient(null);
            return;
        }
        final WebView self = this;
        // Only progress, title, the three JavaScript dialogs and console messages are passed on.
        // File choosers, geolocation and permission prompts, full-screen custom views, new windows
        // and icons stay with the system WebChromeClient's defaults, so the X5 client is never
        // asked about them. This is unlike X5, which hands those to its own client too.
        system.setWebChromeClient(new android.webkit.WebChromeClient() {
            @Override
            public void onProgressChanged(android.webkit.WebView view, int newProgress) {
                client.onProgressChanged(self, newProgress);
            }

            @Override
            public void onReceivedTitle(android.webkit.WebView view, String title) {
                client.onReceivedTitle(self, title);
            }

            @Override
            public boolean onJsAlert(android.webkit.WebView view, String url, String message, android.webkit.JsResult result) {
                return client.onJsAlert(self, url, message, wrap(result));
            }

            @Override
            public boolean onJsConfirm(android.webkit.WebView view, String url, String message, android.webkit.JsResult result) {
                return client.onJsConfirm(self, url, message, wrap(result));
            }

            @Override
            public boolean onJsPrompt(android.webkit.WebView view, String url, String message, String defaultValue,
                                      final android.webkit.JsPromptResult result) {
                return client.onJsPrompt(self, url, message, defaultValue, new JsPromptResult() {
                    @Override public void confirm(String value) { result.confirm(value); }
                    @Override public void cancel() { result.cancel(); }
                    @Override public void confirm() { result.confirm(); }
                });
            }

            @Override
            public boolean onConsoleMessage(final android.webkit.ConsoleMessage message) {
                return client.onConsoleMessage(new ConsoleMessage() {
                    @Override public MessageLevel messageLevel() { return MessageLevel.valueOf(message.messageLevel().name()); }
                    @Override public String message() { return message.message(); }
                    @Override public String sourceId() { return message.sourceId(); }
                    @Override public int lineNumber() { return message.lineNumber(); }
                });
            }
        });
    }

    private static JsResult wrap(final android.webkit.JsResult result) {
        return new JsResult() {
            @Override public void cancel() { result.cancel(); }
            @Override public void confirm() { result.confirm(); }
        };
    }

    public void setDownloadListener(final DownloadListener listener) {
        system.setDownloadListener(listener == null ? null : listener::onDownloadStart);
    }

    public void setPictureListener(final PictureListener listener) {
        final WebView self = this;
        system.setPictureListener(listener == null ? null : (view, picture) -> listener.onNewPicture(self, picture));
    }

    public void evaluateJavascript(String script, final ValueCallback<String> callback) {
        system.evaluateJavascript(script, callback == null ? null : callback::onReceiveValue);
    }

    public void saveWebArchive(String filename) { system.saveWebArchive(filename); }

    public void saveWebArchive(String basename, boolean autoname, final ValueCallback<String> callback) {
        system.saveWebArchive(basename, autoname, callback == null ? null : callback::onReceiveValue);
    }

    public WebBackForwardList copyBackForwardList() { return wrap(system.copyBackForwardList()); }

    public WebBackForwardList saveState(Bundle outState) { return wrap(system.saveState(outState)); }

    public WebBackForwardList restoreState(Bundle inState) { return wrap(system.restoreState(inState)); }

    private static WebBackForwardList wrap(android.webkit.WebBackForwardList list) {
        return list == null ? null : new WebBackForwardList(list);
    }

    public int getWebScrollX() { return system.getScrollX(); }

    public int getWebScrollY() { return system.getScrollY(); }

    public void addJavascriptInterface(Object object, String name) { system.addJavascriptInterface(object, name); }

    public void removeJavascriptInterface(String name) { system.removeJavascriptInterface(name); }

    public boolean canGoBack() { return system.canGoBack(); }

    public boolean canGoForward() { return system.canGoForward(); }

    public boolean canGoBackOrForward(int steps) { return system.canGoBackOrForward(steps); }

    public void goBack() { system.goBack(); }

    public void goForward() { system.goForward(); }

    public void goBackOrForward(int steps) { system.goBackOrForward(steps); }

    public boolean canZoomIn() { return system.canZoomIn(); }

    public boolean canZoomOut() { return system.canZoomOut(); }

    public boolean zoomIn() { return system.zoomIn(); }

    public boolean zoomOut() { return system.zoomOut(); }

    public Picture capturePicture() { return system.capturePicture(); }

    public SslCertificate getCertificate() { return system.getCertificate(); }

    public void setCertificate(SslCertificate certificate) { system.setCertificate(certificate); }

    public void clearCache(boolean includeDiskFiles) { system.clearCache(includeDiskFiles); }

    public void clearFormData() { system.clearFormData(); }

    public void clearHistory() { system.clearHistory(); }

    public void clearSslPreferences() { system.clearSslPreferences(); }

    public void clearView() { system.clearView(); }

    public int getContentHeight() { return system.getContentHeight(); }

    public Object createPrintDocumentAdapter(String documentName) { return system.createPrintDocumentAdapter(documentName); }

    public void documentHasImages(Message response) { system.documentHasImages(response); }

    public void flingScroll(int vx, int vy) { system.flingScroll(vx, vy); }

    public void freeMemory() { system.freeMemory(); }

    public Bitmap getFavicon() { return system.getFavicon(); }

    public String[] getHttpAuthUsernamePassword(String host, String realm) { return system.getHttpAuthUsernamePassword(host, realm); }

    public void setHttpAuthUsernamePassword(String host, String realm, String username, String password) {
        system.setHttpAuthUsernamePassword(host, realm, username, password);
    }

    public String getOriginalUrl() { return system.getOriginalUrl(); }

    public String getUrl() { return system.getUrl(); }

    public String getTitle() { return system.getTitle(); }

    public int getProgress() { return system.getProgress(); }

    public boolean getRendererPriorityWaivedWhenNotVisible() { return system.getRendererPriorityWaivedWhenNotVisible(); }

    public int getRendererRequestedPriority() { return system.getRendererRequestedPriority(); }

    public void setRendererPriorityPolicy(int priority, boolean waivedWhenNotVisible) {
        system.setRendererPriorityPolicy(priority, waivedWhenNotVisible);
    }

    public float getScale() { return system.getScale(); }

    public int getVisibleTitleHeight() { return system.getVisibleTitleHeight(); }

    public void invokeZoomPicker() { system.invokeZoomPicker(); }

    public boolean isPrivateBrowsingEnabled() { return system.isPrivateBrowsingEnabled(); }

    public void loadData(String data, String mimeType, String encoding) { system.loadData(data, mimeType, encoding); }

    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        system.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
    }

    public void loadUrl(String url) { system.loadUrl(url); }

    public void loadUrl(String url, Map<String, String> headers) { system.loadUrl(url, headers); }

    public void postUrl(String url, byte[] postData) { system.postUrl(url, postData); }

    public void onPause() { system.onPause(); }

    public void onResume() { system.onResume(); }

    public void pauseTimers() { system.pauseTimers(); }

    public void resumeTimers() { system.resumeTimers(); }

    public boolean overlayHorizontalScrollbar() { return system.overlayHorizontalScrollbar(); }

    public boolean overlayVerticalScrollbar() { return system.overlayVerticalScrollbar(); }

    public void setHorizontalScrollbarOverlay(boolean overlay) { system.setHorizontalScrollbarOverlay(overlay); }

    public void setVerticalScrollbarOverlay(boolean overlay) { system.setVerticalScrollbarOverlay(overlay); }

    public boolean pageDown(boolean bottom) { return system.pageDown(bottom); }

    public boolean pageUp(boolean top) { return system.pageUp(top); }

    public void reload() { system.reload(); }

    public void stopLoading() { system.stopLoading(); }

    public void requestFocusNodeHref(Message hrefMsg) { system.requestFocusNodeHref(hrefMsg); }

    public void requestImageRef(Message msg) { system.requestImageRef(msg); }

    public void savePassword(String host, String username, String password) { system.savePassword(host, username, password); }

    public void setInitialScale(int scaleInPercent) { system.setInitialScale(scaleInPercent); }

    public void setMapTrackballToArrowKeys(boolean setMap) { system.setMapTrackballToArrowKeys(setMap); }

    public void setNetworkAvailable(boolean networkUp) { system.setNetworkAvailable(networkUp); }

    @Override
    public void setScrollBarStyle(int style) {
        super.setScrollBarStyle(style);
        system.setScrollBarStyle(style);
    }

    public void destroy() {
        removeView(system);
        system.destroy();
    }
}
