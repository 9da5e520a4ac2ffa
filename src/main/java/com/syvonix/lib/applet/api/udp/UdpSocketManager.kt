/*
 * Keeps the registry of UdpSocket instances by socketId and acts as their shared Listener,
 * forwarding received datagrams and errors to the host's service script bridge as onUDPMessage and
 * onUDPError events. Lookups are linear searches on the id. An id is removed only by closeAll,
 * which closes and clears every socket.
 */
package com.syvonix.lib.applet.api.udp

import com.syvonix.lib.applet.main.host.Host
import org.json.JSONObject

class UdpSocketManager(private val host: Host) : UdpSocket.Listener {

    private val udpSockets: MutableList<UdpSocket> by lazy {
        mutableListOf<UdpSocket>()
    }

    /**
     * Returns false on a duplicate id. closeSocket does not remove entries, so a closed id cannot
     * be created again, though it can be bound again.
     */
    fun createSocket(socketId: String): Boolean {
        return if (udpSockets.find { it.socketId == socketId } == null) {
            UdpSocket(socketId, this).also {
                udpSockets += it
            }
            true
        } else {
            false
        }
    }

    fun sendMessage(
            socketId: String,
            address: String,
            port: Int,
            buffer: ByteArray,
            offset: Int,
            length: Int
    ): String? {
        return when (val s = udpSockets.find { it.socketId == socketId }) {
            null -> socketNotFoundMessage(socketId)
            else -> s.send(address, port, buffer, offset, length)
        }
    }

    fun closeSocket(socketId: String): Boolean {
        return when (val s = udpSockets.find { it.socketId == socketId }) {
            null -> false
            else -> {
                s.close()
                true
            }
        }
    }

    /**
     * An unknown id yields a null port with an error text, which UdpApi reports as a failure.
     */
    fun bindPort(socketId: String, port: Int?): Pair<Int?, String?> {
        return when (val s = udpSockets.find { it.socketId == socketId }) {
            null -> null to socketNotFoundMessage(socketId)
            else -> s.bind(port)
        }
    }

    private fun socketNotFoundMessage(socketId: String): String {
        return "UDP Socket with socketId \"$socketId\" does not exist"
    }

    /**
     * This runs on a socket's receive thread, so the bridge call happens off the caller's thread.
     * JSON or bridge exceptions are swallowed, so the receive loop keeps running.
     */
    override fun onMessage(
            socketId: String,
            address: String,
            family: String,
            port: Int,
            size: Int,
            message: String
    ) {
        try {
            JSONObject().put("socketId", socketId)
                    .put("address", address)
                    .put("family", family)
                    .put("port", port)
                    .put("size", size)
                    .put("message", message).also {
                        host.sendToServiceJSBridge("onUDPMessage", it.toString(), 0)
                    }
        } catch (e: Exception) {
        }
    }

    /**
     * The payload holds only errMsg, with no socketId to say which socket failed.
     */
    override fun onError(errMsg: String) {
        try {
            JSONObject().put("errMsg", errMsg).also {
                host.sendToServiceJSBridge("onUDPError", it.toString(), 0)
            }
        } catch (e: Exception) {
        }
    }

    fun closeAll() {
        udpSockets.forEach {
            it.close()
        }
        udpSockets.clear()
    }
}
