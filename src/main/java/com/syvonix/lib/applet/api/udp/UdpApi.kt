/*
 * Exposes UDP socket operations to a script bridge: invoke maps four event names to handlers that
 * check a JSON parameter object and pass the work to one UdpSocketManager. The manager is created
 * on the first call to invoke and shared by every later call. Each handler returns a string built
 * by getSuccessRes or getFailureRes, and a handler whose input fails validation returns before it
 * touches the manager. onDestroy closes every socket, but only if invoke ever created the manager.
 */
package com.syvonix.lib.applet.api.udp

import android.util.Base64
import com.syvonix.lib.applet.api.SyncApi
import com.syvonix.lib.applet.main.host.Host
import com.syvonix.lib.applet.modules.ext.isEmpty
import org.json.JSONObject

class UdpApi(private val host: Host) : SyncApi(host.activity) {
    /**
     * Returns null for any event outside the four names, so a caller can tell an unhandled event
     * from a failed one.
     */
    override fun invoke(event: String, param: JSONObject): String? {
        if (!::udpSocketManager.isInitialized) {
            udpSocketManager = UdpSocketManager(host)
        }
        return when (event) {
            "createUDPSocket" -> createUdpSocket(param)
            "sendUDPMessage" -> sendUdpMessage(param)
            "bindUDPPort" -> bindUdpPort(param)
            "closeUDPSocket" -> closeUdpSocket(param)
            else -> null
        }
    }

    override fun onDestroy() {
        if (::udpSocketManager.isInitialized) {
            udpSocketManager.closeAll()
        }
    }

    override fun apis(): Array<String> {
        return arrayOf(
                "createUDPSocket", "bindUDPPort", "sendUDPMessage", "closeUDPSocket"
        )
    }

    /**
     * This is set in invoke rather than in the constructor, so it is only usable after the first
     * invoke; onDestroy checks isInitialized for that reason.
     */
    private lateinit var udpSocketManager: UdpSocketManager

    private fun createUdpSocket(param: JSONObject): String {
        val api = "createUDPSocket"
        return if (param.isEmpty()) {
            getFailureRes(api, "param is empty")
        } else {
            // optString gives an empty string for a missing key, so the blank check rejects both
            // an absent id and one made only of whitespace.
            val socketId = param.optString("socketId")
            if (socketId.isNullOrBlank()) {
                getFailureRes(api, "socketId is $socketId")
            } else {
                // createSocket only registers the id; no port is opened until bindUDPPort runs.
                if (udpSocketManager.createSocket(socketId)) {
                    getSuccessRes(api).toString()
                } else {
                    getFailureRes(api, "UDP Socket with socketId $socketId already exist")
                }
            }
        }
    }

    private fun sendUdpMessage(param: JSONObject): String {
        val api = "sendUDPMessage"
        return if (param.isEmpty()) {
            getFailureRes(api, "param is empty")
        } else {
            val socketId = param.optString("socketId")
            if (socketId.isNullOrBlank()) {
                getFailureRes(api, "socketId is $socketId")
            } else {
                val address = param.optString("address")
                if (address.isNullOrBlank()) {
                    getFailureRes(api, "address is $address")
                } else {
                    // -1 marks a missing port, so an explicit port of -1 is rejected the same way
                    // as a missing one.
                    val port = param.optInt("port", -1)
                    if (port == -1) {
                        getFailureRes(api, "port is $port")
                    } else {
                        if (param.isNull("message")) {
                            getFailureRes(api, "message is null")
                        } else {
                            // The message field carries Base64 text, which is decoded to raw bytes
                            // before sending.
                            val buffer = Base64.decode(param.optString("message"), Base64.DEFAULT)
                            val offset = param.optInt("offset")
                            // A missing or negative length means the whole decoded buffer. For
                            // example, a 12-byte buffer with no length and no offset sends bytes 0
                            // to 11, because optInt defaults offset to 0.
                            val length = param.optInt("length", -1).let {
                                if (it >= 0) it else buffer.size
                            }
                            // The manager returns null on success or an error text, and that text
                            // becomes the failure message.
                            when (val s = udpSocketManager.sendMessage(
                                    socketId, address, port, buffer, offset, length
                            )) {
                                null -> getSuccessRes(api).toString()
                                else -> getFailureRes(api, s)
                            }
                        }
                    }
                }
            }
        }
    }

    private fun bindUdpPort(param: JSONObject): String {
        val api = "bindUDPPort"
        return if (param.isEmpty()) {
            getFailureRes(api, "param is empty")
        } else {
            val socketId = param.optString("socketId")
            if (socketId.isNullOrBlank()) {
                getFailureRes(api, "socketId is $socketId")
            } else {
                // A missing port becomes null, which asks the socket for a system-chosen port; any
                // other value is passed on as the port to bind.
                val portNo = param.optInt("port", -1)
                udpSocketManager.bindPort(
                        socketId, portNo.let {
                    if (it == -1) null else it
                }
                ).let {
                    when {
                        // Success needs a non-null, non-negative port in the pair, and the reply
                        // carries that port so callers learn a system-chosen one. Otherwise the
                        // pair's error text is used, or a "bound port is null" text when no error
                        // was recorded.
                        it.first?.let { p -> p >= 0 } == true -> {
                            getSuccessRes(api).put("port", it.first).toString()
                        }
                        else -> getFailureRes(api, it.second.let { s ->
                            if (s.isNullOrBlank()) {
                                "bound port is ${it.first}"
                            } else {
                                s
                            }
                        })
                    }
                }
            }
        }
    }

    private fun closeUdpSocket(param: JSONObject): String {
        val api = "closeUDPSocket"
        return if (param.isEmpty()) {
            getFailureRes(api, "param is empty")
        } else {
            val socketId = param.optString("socketId")
            if (socketId.isNullOrBlank()) {
                getFailureRes(api, "socketId is $socketId")
            } else {
                // closeSocket returns true for any registered id, and a closed socket stays
                // registered, so closing the same id again still reports success.
                if (udpSocketManager.closeSocket(socketId)) {
                    getSuccessRes(api).toString()
                } else {
                    getFailureRes(api, "UDP Socket with socketId $socketId does not exist")
                }
            }
        }
    }
}
