/*
 * Forwards a location string unchanged to a CallBackFunction, from a suspending context.
 */
package com.zenbefen.android.comp_webview.startup

import com.zenbefen.android.hoowebsdk.webview.framework.external.CallBackFunction

suspend fun onLocationCallBack(callback: CallBackFunction, location: String){
    callback.onCallBack(location)
}
