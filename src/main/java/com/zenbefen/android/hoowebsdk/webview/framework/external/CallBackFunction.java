/*
 * Single-method callback; DefaultWebView sends a null answer to the page as JSON null.
 */
package com.zenbefen.android.hoowebsdk.webview.framework.external;

/**
 * The answer to one bridge call: what a handler passes here goes back to the page's callback.
 */
public interface CallBackFunction {
    void onCallBack(String data);
}
