/*
 * Keeps the TcpSocket instances created for one host and relays their callbacks to the script side
 * as onTCPEvent JSON messages. Each public method returns null on success, or an error string for
 * the module to pass back. connect runs on a shared cached pool, where its thread stays busy for
 * the whole connection. Sends go to one single-thread executor per socketId, so each socket's
 * writes keep their order.
 */
package com.syvonix.lib.applet.api.socket.tcp

import com.syvonix.lib.applet.main.host.Host
import org.json.JSONObject
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class TcpSocketManager(private val host: Host) : TcpSocket.TcpSocketCallback {

    companion object {
        /**
         * Shared by all managers in the process. It is cached so that each long-running
         * connect-and-read loop gets its own thread.
         */
        private val executorService by lazy {
            Executors.newCachedThreadPool()
        }
    }

    /**
     * Searched linearly by socketId; create rejects duplicates, so each id appears once.
     */
    private val tcpSockets by lazy {
        mutableListOf<TcpSocket>()
    }

    /**
     * One executor is created on the first send for an id and is shut down only by closeAll.
     */
    private val sendExecutors by lazy {
        mutableMapOf<String, ExecutorService>()
    }

    /**
     * Returns at once; the outcome arrives later as onConnect, or as onError followed by onClose.
     */
    fun connect(
        socketId: String,
        address: String,
        port: Int,
        timeout: Int
    ): String? {
        val socket = tcpSockets.find {
            it.socketId == socketId
        } ?: return socketNotFound(socketId)

        executorService.execute {
            socket.connect(address, port, timeout)
        }
        return null
    }
    /**
     * Runs on the caller's thread. The instance stays in the list, so the id cannot be created
     * again, but it can connect again once the flag is cleared.
     */
    fun close(
        socketId: String
    ): String? {

        val socket = tcpSockets.find {
            it.socketId == socketId
        } ?: return socketNotFound(socketId)

        socket.close()
        return null
    }

    fun create(socketId: String): String? {
        val socket = tcpSockets.find {
            it.socketId == socketId
        }
        if (socket == null) {
            tcpSockets.add(TcpSocket(socketId, this))
            return null
        } else {
            return "TCP Socket with socketId $socketId already exist"
        }
    }

    /**
     * All events use the name onTCPEvent, and type tells them apart. Only errors and messages
     * carry a payload.
     */
    override fun onClose(socketId: String) {
        host.sendToServiceJSBridge(
            "onTCPEvent",
            JSONObject()
                .put("type", "onClose")
                .put("socketId", socketId)
                .toString(),
            0
        )
    }

    fun send(socketId: String, data: ByteArray): String? {
        val socket = tcpSockets.find {
            it.socketId == socketId
        } ?: return socketNotFound(socketId)

        sendExecutors.getOrPut(socketId) {
            Executors.newSingleThreadExecutor()
        }.execute {
            socket.send(data)
        }
        return null
    }

    override fun onConnect(socketId: String) {
        host.sendToServiceJSBridge(
            "onTCPEvent",
            JSONObject()
                .put("type", "onConnect")
                .put("socketId", socketId)
                .toString(),
            0
        )
    }

    /**
     * A null message becomes an empty errMsg.
     */
    override fun onError(socketId: String, error: String?, errCode: Int) {
        host.sendToServiceJSBridge(
            "onTCPEvent",
            JSONObject()
                .put("type", "onError")
                .put("socketId", socketId)
                .put("payload", JSONObject()
                    .put("errMsg", error ?: "")
                    .put("errCode", errCode))
                .toString(),
            0
        )
    }

    override fun onMessage(socketId: String, info: JSONObject) {
        host.sendToServiceJSBridge(
            "onTCPEvent",
            JSONObject()
                .put("type", "onMessage")
                .put("socketId", socketId)
                .put("payload", info)
                .toString(),
            0
        )
    }

    /**
     * Sends no onClose from here; readers still running report their own error and close. Already
     * queued sends still run, since shutdown does not cancel them. The shared connect pool keeps
     * running.
     */
    fun closeAll() {
        tcpSockets.forEach {
            it.closeSocket()
        }
        tcpSockets.clear()
        sendExecutors.values.forEach {
            it.shutdown()
        }
        sendExecutors.clear()
    }

    private fun socketNotFound(socketId: String): String {
        return "TCP Socket with socketId $socketId does not exist"
    }
}
