/*
 * Contract for an engine that runs applet service scripts: lifecycle calls, package preloading
 * with a result callback and state queries, added on top of the two inherited bridge interfaces.
 */
package com.syvonix.lib.applet.service

import android.webkit.ValueCallback

import com.syvonix.lib.applet.jsbridge.IJSBridge
import com.syvonix.lib.applet.jsbridge.IJSBridgeEventSender
import com.syvonix.lib.applet.rest.model.Package

internal interface IJSEngine : IJSBridgeEventSender, IJSBridge {
    fun start()
    fun preloadPackages(list: List<Package>, callback: ValueCallback<String>)
    fun queryEngineState(msg: String): String?
    fun pause()
    fun resume()
    fun destroy()
}
