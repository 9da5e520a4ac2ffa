/*
 * Forwards an already-built result string to the page callback unchanged.
 */
package com.zenbefen.android.comp_webview.startup

import com.zenbefen.android.hoowebsdk.webview.framework.external.CallBackFunction

fun sendResult22(
    callback: CallBackFunction,
    resultStr: String
) {
    callback.onCallBack(resultStr)

}
