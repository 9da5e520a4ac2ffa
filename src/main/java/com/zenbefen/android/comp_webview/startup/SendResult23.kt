/*
 * Forwards an already-built result string to the page callback from coroutine code.
 */
package com.zenbefen.android.comp_webview.startup

import com.zenbefen.android.hoowebsdk.webview.framework.external.CallBackFunction

suspend fun sendResult23(
    callback: CallBackFunction,
    resultStr: String
) {


   callback.onCallBack(resultStr)

}
