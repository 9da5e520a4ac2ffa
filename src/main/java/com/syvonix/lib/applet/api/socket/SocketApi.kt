/*
 * Exposes WebSocket create, close and send events to applets, validating input here and delegating
 * connection work to one WebSocketManager per API instance. invoke creates the manager on first
 * use, and onDestroy closes all sockets only if that happened. Manager calls return null on
 * success or an error string, which each handler turns into onSuccess(null) or fail.
 */
package com.syvonix.lib.applet.api.socket

import android.util.Base64

import com.syvonix.lib.applet.api.BaseApi
import com.syvonix.lib.applet.api.fail
import com.syvonix.lib.applet.api.illegalDomain
import okio.ByteString
import com.syvonix.lib.applet.interfaces.ICallback
import com.syvonix.lib.applet.main.host.Host
import com.syvonix.lib.applet.modules.ext.isWebSocketUrl
import com.syvonix.lib.applet.modules.ext.toList
import com.syvonix.lib.applet.modules.log.FLog
import com.syvonix.lib.applet.utils.RefererHelper

import org.json.JSONObject

class SocketApi(private val host: Host) : BaseApi(host.activity) {

    private lateinit var webSocketManager: WebSocketManager

    companion object {
        private const val API_CREATE_SOCKET_TASK = "createSocketTask"
        private const val API_CLOSE_SOCKET = "closeSocket"
        private const val API_SEND_SOCKET_MESSAGE = "sendSocketMessage"
    }

    override fun apis(): Array<String> {
        return arrayOf(
                API_CREATE_SOCKET_TASK,
                API_CLOSE_SOCKET,
                API_SEND_SOCKET_MESSAGE
        )
    }

    override fun onDestroy() {
        if (::webSocketManager.isInitialized) {
            webSocketManager.closeAllSockets()
        }
    }

    override fun invoke(event: String, param: JSONObject, callback: ICallback) {
        FLog.d("WebSocketModule", "invoke event:$event, param:$param")
        // Creating the manager here, before dispatch, keeps closeSocket and sendSocketMessage from
        // reading an uninitialized lateinit field.
        if (!::webSocketManager.isInitialized) {
            webSocketManager = WebSocketManager(host)
        }
        when (event) {
            API_CREATE_SOCKET_TASK -> createSocketTask(param, callback)
            API_CLOSE_SOCKET -> closeSocket(param, callback)
            API_SEND_SOCKET_MESSAGE -> sendSocketMessage(param, callback)
        }
    }

    /**
     * Checks run in order: a missing domain checker fails bare, a non-WebSocket URL fails as an
     * illegal domain with the URL, then a URL the checker rejects fails with its result.
     */
    private fun createSocketTask(param: JSONObject, callbackId: ICallback) {
        val domainChecker = host.finContext.domainChecker
        if (domainChecker == null) {
            callbackId.onFail()
            return
        }

        val url = param.optString("url")
        if (!url.isWebSocketUrl()) {
            callbackId.illegalDomain(url)
            return
        }

        val result = domainChecker.checkSocketUrl(url)
        if (!result.isLegal()) {
            callbackId.illegalDomain("createSocketTask", result)
            return
        }

        val socketId = param.optString("socketId")
        // Caller headers are reused, and a Referer is added only when RefererHelper returns a
        // non-empty one.
        val header = param.optJSONObject("header") ?: JSONObject()
        val referer = RefererHelper.getReferer(host.finAppInfo)
        if (referer.isNotEmpty()) header.put("Referer", referer)

        val protocols = param.optJSONArray("protocols")
        // Negative intervals clamp to 0, e.g. -5 becomes 0; timeouts of 0 or less fall back to
        // 60000, e.g. 0 becomes 60000.
        val pingInterval = param.optLong("pingInterval", 20000L).coerceAtLeast(0L)
        val timeout = param.optLong("timeout", 60000L).let {
            if (it > 0L) it else 60000L
        }
        // Exceptions thrown while connecting are reported through fail with their message, or an
        // empty one.
        try {
            val errorMsg = webSocketManager.connectSocket(socketId, url, header, protocols?.toList(), timeout, pingInterval)
            if (errorMsg == null) {
                callbackId.onSuccess(null)
            } else {
                callbackId.fail(errorMsg)
            }
        } catch (e: Exception) {
            callbackId.fail(e.message ?: "")
        }
    }

    private fun closeSocket(param: JSONObject, callbackId: ICallback) {
        val socketId = param.optString("socketId")
        val code = param.optInt("code", 1000)
        // Only 1000 or 3000..4999 pass, e.g. 1001 and 2999 are rejected before the manager is
        // reached; a missing code defaults to 1000.
        if (code != 1000 && code !in 3000..4999) {
            callbackId.fail("closeSocket:fail wcwss invalid code, the code must be either 1000, or between 3000 and 4999")
            return
        }
        val reason = param.optString("reason")
        val errorMsg = webSocketManager.closeSocket(socketId, code, reason)
        if (errorMsg == null) {
            // Close info is recorded only after the manager accepted the close.
            webSocketManager.putCloseInfo(socketId, ClosedBean(code, reason))
            callbackId.onSuccess(null)
        } else {
            callbackId.fail(errorMsg)
        }
    }

    private fun sendSocketMessage(param: JSONObject, callbackId: ICallback) {
        val socketId = param.optString("socketId")
        val data = param.optString("data")
        val isBase64 = param.optBoolean("isBase64")
        // With isBase64 set, the text is decoded and sent as binary; bad input makes Base64.decode
        // throw, which fails the call and returns before anything is sent.
        val errorMsg = if (isBase64) {
            val bytes = try {
                Base64.decode(data, Base64.DEFAULT)
            } catch (e: IllegalArgumentException) {
                callbackId.fail(e.message ?: "")
                return
            }
            webSocketManager.sendBytes(socketId, ByteString.of(bytes, 0, bytes.size))
        } else {
            webSocketManager.sendText(socketId, data)
        }
        if (errorMsg == null) {
            callbackId.onSuccess(null)
        } else {
            callbackId.fail(errorMsg)
        }
    }
}
