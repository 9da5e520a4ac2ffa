/*
 * Gives an empty progress-change hook for an X5 WebView, for subclasses to override.
 */
package com.zenbefen.android.factory.views.webview;

import com.tencent.smtt.sdk.WebView;

public class HogeX5BridgeWebChromeClient {


    public void onProgressChanged(WebView webView, int newProgress) {

    }
}
