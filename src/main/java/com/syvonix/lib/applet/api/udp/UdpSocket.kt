/*
 * Wraps one DatagramSocket identified by socketId. bind opens the socket and starts a background
 * thread that receives datagrams, Base64-encodes each one and hands it to the Listener with the
 * sender's address, family and port. send transmits a slice of a byte array through the socket
 * that is currently bound, and close stops the loop and releases the port. The receive thread and
 * the calling thread share socket, running and localPort, and a later bind replaces the socket
 * that the earlier thread was reading.
 */
package com.syvonix.lib.applet.api.udp

import android.util.Base64
import com.syvonix.lib.applet.modules.log.FLog
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.Inet6Address
import java.net.InetAddress
import java.net.SocketException

class UdpSocket(
        val socketId: String,
        private val callback: Listener
) {

    interface Listener {

        fun onMessage(
                socketId: String,
                address: String,
                family: String,
                port: Int,
                size: Int,
                message: String
        )

        fun onError(errMsg: String)
    }

    private var socket: DatagramSocket? = null
    private var receiveThread: Thread? = null
    private var running = false

    /**
     * Volatile because close, which can run on the receive thread, writes it while bind reads it
     * on the caller's thread; null means no port is currently held.
     */
    @Volatile
    private var localPort: Int? = null

    /**
     * DatagramSocket.receive cuts any datagram longer than 1024 bytes down to this size.
     */
    private val receiveByte: ByteArray by lazy {
        ByteArray(1024)
    }

    /**
     * One packet object is reused for every receive, so its length has to be reset after each
     * message.
     */
    private val datagramPacket: DatagramPacket by lazy {
        DatagramPacket(receiveByte, receiveByte.size)
    }

    private fun receiveLoop() {
        // The socket is captured once, so the loop keeps reading the socket it started with even
        // if bind later replaces the socket field.
        val ds = socket
        while (running) {
            try {
                ds?.receive(datagramPacket)
            } catch (e: Exception) {
                // Only the loop whose socket is still current reports the error and closes; a loop
                // left behind by a rebind exits quietly.
                if (ds === socket) {
                    callback.onError(e.message ?: "")
                    close()
                }
                break
            }

            val dataLength = datagramPacket.length
            val str = Base64.encodeToString(
                    datagramPacket.data, 0, dataLength, Base64.NO_WRAP
            )
            FLog.d(TAG, "receiveMessage message : $str")
            val address = datagramPacket.address
            // Any address that is not an Inet6Address is labelled IPv4.
            val addressFamilyStr = if (address is Inet6Address) "IPv6" else "IPv4"
            val addressStr = address.hostAddress
            callback.onMessage(
                    socketId = socketId,
                    address = addressStr,
                    family = addressFamilyStr,
                    port = datagramPacket.port,
                    size = dataLength,
                    message = str
            )
            // receive shrinks length to the size of the last datagram. Without this reset, a
            // 20-byte datagram would limit every later one to 20 bytes.
            datagramPacket.length = receiveByte.size
        }
    }

    private fun startReceiveThread() {
        receiveThread = Thread {
            receiveLoop()
        }.apply {
            // running is set before start so the loop does not see false and exit at once.
            running = true
            start()
        }
    }

    /**
     * Returns the held port and the error text, if any. With a null port, an unbound socket gets a
     * system-chosen port, while a socket that is already bound is left alone and its current port
     * is returned. With a given port, a socket bound to a different port is closed first, and then
     * a new socket is opened on the requested port.
     */
    fun bind(port: Int?): Pair<Int?, String?> {
        var error: SocketException? = null
        localPort.let {
            if (port == null) {
                if (it == null) {
                    try {
                        DatagramSocket().let { ds ->
                            socket = ds
                            localPort = ds.localPort
                            startReceiveThread()
                        }
                    } catch (e: SocketException) {
                        error = e
                    }
                }
            } else {
                if (it == null) {
                    try {
                        DatagramSocket(port).let { ds ->
                            socket = ds
                            localPort = ds.localPort
                            startReceiveThread()
                        }
                    } catch (e: SocketException) {
                        error = e
                    }
                } else {
                    if (port != it) {
                        close()
                    }
                    try {
                        DatagramSocket(port).let { ds ->
                            socket = ds
                            localPort = ds.localPort
                            startReceiveThread()
                        }
                    } catch (e: SocketException) {
                        error = e
                    }
                }
            }
        }
        return localPort to error?.localizedMessage
    }

    fun close() {
        // Closing the socket makes a blocked receive throw, and that exception is what ends the
        // loop.
        running = false
        try {
            receiveThread?.interrupt()
        } catch (e: Exception) {
        }
        socket?.close()
        localPort = null
    }

    fun send(
            address: String,
            port: Int,
            message: ByteArray,
            offset: Int,
            length: Int
    ): String? {
        // Returns null when no exception occurred, otherwise the exception message, or an empty
        // string if the exception had none. Resolving the address through InetAddress.getByName
        // can also fail here.
        var errMsg: String? = null
        FLog.d(TAG, "sendMessage : $address, $port, $message, $offset, $length")
        try {
            val addr = InetAddress.getByName(address)
            DatagramPacket(
                    message, offset, length, addr, port
            ).also {
                socket?.send(it)
            }
            if (FLog.isEnableLog) {
                FLog.d(TAG, "sendMessage succeed : " + String(message) + ", $address, $port")
            }
        } catch (e: Exception) {
            if (FLog.isEnableLog) {
                FLog.d(TAG, "sendMessage failed : " + String(message) + ", $address, $port")
            }
            errMsg = e.message ?: ""
        }
        return errMsg
    }

    companion object {
        private const val TAG = "UDPSocket"
    }

}
