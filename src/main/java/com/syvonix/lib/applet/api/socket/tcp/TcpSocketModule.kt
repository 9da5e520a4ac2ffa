/*
 * Exposes the four TCP socket calls to the applet bridge and routes each by event name to a
 * TcpSocketManager created on the first invoke. Each handler answers its callback right away with
 * success or with a not-found or already-exists error. Connection results and incoming data arrive
 * later as events from the manager. onDestroy tears down every socket if the manager was ever
 * built.
 */
package com.syvonix.lib.applet.api.socket.tcp

import android.util.Base64
import com.syvonix.lib.applet.api.BaseApi
import com.syvonix.lib.applet.api.fail
import com.syvonix.lib.applet.interfaces.ICallback
import com.syvonix.lib.applet.main.host.Host
import com.syvonix.lib.applet.modules.log.FLog
import org.json.JSONObject

class TcpSocketModule(private val host: Host) : BaseApi(host.activity) {

    companion object {
        private const val TAG = "TCPSocketModule"
    }

    /**
     * Built in invoke, which is why onDestroy checks isInitialized first.
     */
    private lateinit var tcpSocketManager: TcpSocketManager

    private fun create(socketId: String, callback: ICallback) {
        tcpSocketManager.create(socketId)
            ?.let {
                //已存在
                return fail(callback, it)
            }
        callback.onSuccess(null)
    }

    /**
     * The timeout arrives in seconds and defaults to 2; non-positive values also become 2.
     * Example: 1.5 becomes 1500 ms. A missing port becomes -1, which TcpSocket rejects later with
     * code -4, after success has already been reported here.
     */
    private fun connect(socketId: String, params: JSONObject, callback: ICallback) {
        val address = params.optString("address")
        val port = params.optInt("port", -1)
        var timeout = params.optDouble("timeout", 2.0)
        if (timeout <= 0) {
            timeout = 2.00
        }

        tcpSocketManager.connect(socketId, address, port, (timeout * 1000).toInt())
            ?.let {
                //不存在
                return fail(callback, it)
            }
        callback.onSuccess(null)
    }

    /**
     * A null or absent message returns without calling the callback. The message is Base64 text,
     * the same encoding used for received data.
     */
    private fun send(socketId: String, params: JSONObject, callback: ICallback) {
        if (params.isNull("message")) {
            return
        }
        val dataStr = params.optString("message")
        val data = Base64.decode(dataStr, Base64.DEFAULT)

        tcpSocketManager.send(socketId, data)
            ?.let {
                //不存在
                return fail(callback, it)
            }
        callback.onSuccess(null)
    }

    override fun invoke(event: String, params: JSONObject, callback: ICallback) {
        FLog.d(TAG, "invoke event:$event, param:$params")

        if (!::tcpSocketManager.isInitialized) {
            tcpSocketManager = TcpSocketManager(host)
        }
        val socketId = params.optString("socketId")
        // An event name not listed here matches no branch, and its callback is never called.
        when (event) {
            "createTCPSocket" -> create(socketId, callback)
            "connectTCPSocket" -> connect(socketId, params, callback)
            "sendTCPMessage" -> send(socketId, params, callback)
            "closeTCPSocket" -> close(socketId, params, callback)
        }
    }

    override fun onDestroy() {
        if (::tcpSocketManager.isInitialized) {
            tcpSocketManager.closeAll()
        }
    }

    private fun close(socketId: String, params: JSONObject, callback: ICallback) {
        tcpSocketManager.close(socketId)
            ?.let {
                //不存在
                return fail(callback, it)
            }
        callback.onSuccess(null)
    }

    /**
     * These names match the branches handled in invoke.
     */
    override fun apis(): Array<String> {
        return arrayOf(
            "createTCPSocket",
            "connectTCPSocket",
            "sendTCPMessage",
            "closeTCPSocket"
        )
    }
}
