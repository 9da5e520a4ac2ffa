/*
 * Interface that DefaultWebView calls for each page message whose handlerName matches. data is ""
 * when the page sent none, and function is never null, even when the page expects no answer.
 */
package com.zenbefen.android.hoowebsdk.webview.jsbridge;

import com.zenbefen.android.hoowebsdk.webview.framework.external.CallBackFunction;
import com.zenbefen.android.hoowebsdk.webview.framework.external.HogeWebView;

/**
 * Native side of one JS bridge method: gets the web view the call came from, the data the page sent and the
 * function that answers the page.
 */
public interface BridgeHandler {
    void handler(HogeWebView webView, String data, CallBackFunction function);
}
