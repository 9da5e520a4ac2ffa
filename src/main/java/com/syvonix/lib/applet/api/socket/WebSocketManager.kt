/*
 * Keeps one WebSocketClient per socketId and relays their events to the service JS bridge as JSON
 * strings. connectSocket, closeSocket and the send methods find a client by socketId and return
 * null on success or a message on failure. closeInfoMap, filled through putCloseInfo, overrides
 * the code and reason of later onSocketClose events and silences onSocketError for that id until
 * onSocketRemoved or closeAllSockets clears it.
 */
package com.syvonix.lib.applet.api.socket

import okio.ByteString
import com.syvonix.lib.applet.main.host.Host
import org.json.JSONException
import org.json.JSONObject
import java.util.concurrent.ConcurrentHashMap

internal class WebSocketManager(private val host: Host) : WebSocketClient.SocketCallback {
    /**
     * Lookups are linear scans by socketId; connectSocket keeps at most one entry per id by
     * removing any match before it adds.
     */
    private val webSocketClients by lazy { mutableListOf<WebSocketClient>() }

    /**
     * Read on OkHttp callback threads and cleared on the UI thread through onSocketRemoved.
     */
    private var closeInfoMap = ConcurrentHashMap<String, ClosedBean>()

    private fun getCloseInfo(socketId: String): ClosedBean {
        return closeInfoMap[socketId] ?: ClosedBean(1000, "")
    }

    private fun hasCloseInfo(socketId: String): Boolean {
        return closeInfoMap.containsKey(socketId)
    }

    fun putCloseInfo(socketId: String, bean: ClosedBean) {
        closeInfoMap[socketId] = bean
    }

    fun connectSocket(
        socketId: String,
        url: String,
        header: JSONObject?,
        protocols: List<String>?,
        connectTimeout: Long,
        pingInterval: Long
    ): String? {
        // Reconnecting an existing id reuses the same client: it leaves the list, its socket is
        // closed with 1000, then connect points it at a new socket.
        var destWebSocket = webSocketClients.firstOrNull { it.socketId == socketId }
        if (destWebSocket == null) {
            destWebSocket = WebSocketClient(
                host,
                socketId,
                this
            )
        } else {
            webSocketClients.remove(destWebSocket)
            destWebSocket.close(1000, "close last webSocket(socketId=$socketId) when createSocketTask")
        }
        // A non-null result from connect is returned as the error and the client is not listed; on
        // null the client is added and null is returned.
        destWebSocket.connect(url, header, protocols, connectTimeout, pingInterval)
            ?.also {
                return it
            } ?: webSocketClients.add(destWebSocket)
        return null
    }

    fun closeSocket(socketId: String, code: Int, reason: String?): String? {
        val socketClient = webSocketClients.firstOrNull { it.socketId == socketId }
        if (socketClient != null) {
            // The client leaves the list before close, so sends to this id report it missing while
            // the close handshake is still running; its onSocketClose still arrives through the
            // listener.
            webSocketClients.remove(socketClient)
            return if (socketClient.close(code, reason)) {
                null
            } else {
                "failed to close"
            }
        } else {
            return "WebSocket with socketId $socketId does not exist"
        }
    }

    fun sendText(socketId: String, data: String): String? {
        val socketClient = webSocketClients.firstOrNull { it.socketId == socketId }
        if (socketClient != null) {
            return if (socketClient.sendText(data)) {
                null
            } else {
                "failed to send"
            }
        } else {
            return "WebSocket with socketId $socketId does not exist"
        }
    }

    fun sendBytes(socketId: String, data: ByteString): String? {
        val socketClient = webSocketClients.firstOrNull { it.socketId == socketId }
        if (socketClient != null) {
            return if (socketClient.sendBytes(data)) {
                null
            } else {
                "failed to send"
            }
        } else {
            return "WebSocket with socketId $socketId does not exist"
        }
    }

    @Throws(JSONException::class)
    override fun onSocketOpen(socketId: String, header: JSONObject) {
        host.sendToServiceJSBridge("onSocketOpen", JSONObject().apply {
            put("socketId", socketId)
            put("header", header)
        }.toString())
    }

    override fun onSocketClose(socketId: String, code: Int, reason: String?) {
        host.sendToServiceJSBridge("onSocketClose", JSONObject().apply {
            put("socketId", socketId)

            // Stored close info wins over what the socket reports; e.g. after putCloseInfo(id,
            // ClosedBean(1000, "bye")), a server close with 1001 is still reported as 1000 and
            // "bye".
            if (hasCloseInfo(socketId)) {
                getCloseInfo(socketId).also {
                    put("code", it.code)
                    put("reason", it.reason)
                }
            } else {
                put("code", code)
                put("reason", reason)
            }
        }.toString())
    }

    override fun onSocketError(socketId: String, errCode: Int, errMsg: String) {
        // Unlike the other events, this payload carries no socketId.
        JSONObject()
            .put("errCode", errCode)
            .put("errMsg", errMsg)
            .also {
                // For an id with stored close info the error is not sent, and because onFailure
                // sends no close for errCode 1004, such a failure then reaches the bridge as no
                // event at all.
                if (!hasCloseInfo(socketId)) {
                    host.sendToServiceJSBridge("onSocketError", it.toString())
                }
            }
    }

    override fun onSocketRemoved(socketId: String) {
        // Posted to the UI thread, so removal runs after onFailure returns; only the failure path
        // calls this, so close info kept after a normal close stays until closeAllSockets.
        host.activity.runOnUiThread { removeCloseInfo(socketId) }
    }

    override fun onSocketMessage(socketId: String, data: String) {
        host.sendToServiceJSBridge("onSocketMessage", JSONObject().apply {
            put("socketId", socketId)
            put("data", data)
        }.toString())
    }

    override fun onSocketBinaryMessage(socketId: String, data: ByteString) {
        host.sendToServiceJSBridge("onSocketMessage", JSONObject().apply {
            put("socketId", socketId)
            // Binary frames share the text event name and are marked by isBase64 so the receiver
            // can tell them apart.
            put("data", data.base64())
            put("isBase64", true)
        }.toString())
    }

    fun closeAllSockets() {
        webSocketClients.forEach {
            it.close(1000, "applet destroy")
        }
        // The sockets are only asked to close, so their later onSocketClose events still reach the
        // bridge, but they find no stored close info and report the socket's own code and reason.
        webSocketClients.clear()
        closeInfoMap.clear()
    }

    private fun removeCloseInfo(socketId: String) {
        closeInfoMap.remove(socketId)
    }
}
