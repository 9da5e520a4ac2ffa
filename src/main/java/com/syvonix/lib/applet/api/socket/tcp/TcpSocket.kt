/*
 * Wraps one outbound TCP connection for a script-facing socket id and reports every outcome
 * through TcpSocketCallback instead of return values or exceptions. connect checks the port and
 * the resolved address, opens the socket, fires onConnect, then stays on the calling thread
 * reading data until the stream ends or fails, so it blocks for the life of the connection. The
 * connected flag and the socket field are shared by connect, receive, send and close. close clears
 * the flag first, so the reader's finally block does not report a second close.
 */
package com.syvonix.lib.applet.api.socket.tcp

import android.util.Base64
import com.syvonix.lib.applet.modules.log.FLog
import org.json.JSONObject
import java.net.Inet4Address
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Socket
import java.net.SocketTimeoutException
import java.net.UnknownHostException

/**
 * One instance per socketId. Each event carries the socketId, so a single callback can serve many
 * sockets.
 */
class TcpSocket(
    val socketId: String,
    private val callback: TcpSocketCallback
) {

    companion object {
        private const val TAG = "TCPSocket"
    }

    /**
     * Ports refused by connect, in addition to every port at or below 1024 and the range
     * 8000..8100. The array is built on first use.
     */
    private val forbiddenPorts by lazy {
        intArrayOf(
            1099,
            1433,
            1521,
            1719, 1720,
            1723,
            2049,
            2375,
            3128,
            3306,
            3389,
            3659,
            4045,
            5060, 5061,
            5432,
            5984,
            6379,
            6000, 6566,
            7001, 7002,
            8443,
            8888,
            9200, 9300,
            10051,
            10080,
            11211,
            27017, 27018, 27019
        )
    }

    /**
     * Holds the last successfully connected socket; send writes to it and closeSocket closes it.
     */
    private var socket: Socket? = null

    /**
     * True between markConnected and the first close, whether that close comes from close() or
     * from the reader ending. It blocks a second connect and blocks send or close on an
     * unconnected socket.
     */
    private var connected = false

    /**
     * Sets the flag before the callback fires, so listeners reacting to onConnect find the socket
     * usable.
     */
    private fun markConnected() {
        connected = true

        callback.onConnect(socketId)
    }

    /**
     * Runs synchronously and, on success, does not return until the connection ends, because it
     * calls receive; the manager runs it on a pool thread. Error codes: -1 already connected, -4
     * forbidden port or loopback/wildcard address, 1 name resolution failure, 2 illegal port, -2
     * connect or peer failure.
     */
    fun connect(
        address: String,
        port: Int,
        timeout: Int
    ) {
        //任一时刻只能包含一个 TCP 连接
        if (connected) {
            return notifyError("this socket tcp has already connected", -1)
        }

        // Examples: 443 fails the <= 1024 test, 8080 falls in 8000..8100, and 3306 is in the list;
        // each gives code -4 with no network attempt. A port of -1 also stops here, so the
        // IllegalArgumentException branch below is reached only for ports above 65535, e.g. 70000.
        if (port <= 1024 || forbiddenPorts.contains(port) || port in 8000..8100) {
            FLog.d(TAG, "connect fail: 禁止的端口")
            return notifyError("connect fail: invalid address $address:$port", -4)
        }
        var inet: InetAddress
        try {
            // Resolving up front lets names such as localhost be rejected before connecting. A
            // resolution failure reports code 1 and, unlike a connect failure, no onClose.
            inet = InetAddress.getByName(address)
            if (inet.isLoopbackAddress || inet.isAnyLocalAddress) {
                FLog.d(TAG, "connect fail: 回环地址")
                return notifyError("connect fail: invalid address $address:$port", -4)
            }
        } catch (e: Exception) {
            FLog.d(TAG, "connect fail: 无法解析ip地址")
            return notifyError("connect socket getaddrinfo fail: ${e.message}", 1)
        }

        try {
            val sock = Socket()

            // timeout is in milliseconds.
            sock.connect(InetSocketAddress(inet, port), timeout)

            // Stored before markConnected, so send and closeSocket can reach it as soon as the
            // socket is reported connected.
            this@TcpSocket.socket = sock

            //虽然已经可以去除对本机IP地址的请求，但是仍可以去除对本机的其他 IP 地址的请求
            //检测远端IP 与本机IP 是否一致
            val remoteAddress = sock.inetAddress
            val localAddress = sock.localAddress
            // Catches connections to another address of this device, which the loopback check
            // above lets through. It reports code -2 then onClose, and onConnect never fires.
            if (remoteAddress.hostAddress == localAddress.hostAddress) {
                FLog.d(TAG, "connect fail: 禁止与本机IP通信")
                notifyError("connect socket fail: Connection refused", -2)
                notifyClosed()
                return
            }

            markConnected()

            receive(sock)
        } catch (e: Exception) {
            // Every connect failure in this block is followed by onClose, after the matching
            // onError.
            when (e) {
                is IllegalArgumentException -> {
                    notifyError("invalid port \"$port\"", 2)
                }
                is UnknownHostException -> {
                    FLog.d(TAG, "connect fail: 未知Host")
                    notifyError("connect socket getaddrinfo fail: ${e.message}", 1)
                }
                is SocketTimeoutException -> {
                    notifyError("connect socket fail: timeout", -2)
                }
                else -> {
                    notifyError("connect socket fail: ${e.message}", -2)
                }
            }
            notifyClosed()
        }
    }

    /**
     * Reads up to 4096 bytes at a time and emits each chunk as one onMessage. Message boundaries
     * therefore follow read sizes, not the sender's writes. Addresses and ports are captured once,
     * before the loop.
     */
    private fun receive(socket: Socket) {
        val remoteAddr = socket.inetAddress
        val remoteIp = remoteAddr.hostAddress
        val remoteFamily = if (remoteAddr is Inet4Address) "IPv4" else "IPv6"
        val remotePort = socket.port

        val localAddr = socket.localAddress
        val localIp = localAddr.hostAddress
        val localFamily = if (localAddr is Inet4Address) "IPv4" else "IPv6"
        val localPort = socket.localPort

        val inputStream = try {
            socket.getInputStream()
        } catch (e: Exception) {
            return notifyError("recv socket fail: ${e.message}", -2)
        }

        try {
            val buffer = ByteArray(1024 * 4)
            while (true) {
                val size = inputStream.read(buffer)
                if (size == -1) {
                    break
                }
                // Only the first size bytes are encoded, because the reused buffer holds stale
                // bytes past that point. Example: a 5-byte read becomes an 8-character Base64
                // string.
                val data = Base64.encodeToString(buffer, 0, size, Base64.NO_WRAP)
                val info = JSONObject()
                    .put("message", data)
                    .put(
                        "remoteInfo", JSONObject()
                            .put("address", remoteIp)
                            .put("port", remotePort)
                            .put("family", remoteFamily)
                            .put("size", size)
                    )
                    .put(
                        "localInfo", JSONObject()
                            .put("address", localIp)
                            .put("port", localPort)
                            .put("family", localFamily)
                    )
                    .put("size", size)
                callback.onMessage(socketId, info)
            }
            // A normal end of stream (the peer closed) is still reported as error -2, and the
            // finally block then adds onClose.
            notifyError("recv socket fail: remote socket $socketId closed", -2)
        } catch (e: Exception) {
            // If close() already cleared connected, the resulting socket exception comes from a
            // requested shutdown and is not reported.
            try {
                if (connected) {
                    notifyError("recv socket fail: ${e.message}", -2)
                }
            } catch (e: Exception) {
                notifyError("recv socket fail: ${e.message}", -2)
            }
        } finally {
            // Only a reader that still sees connected as true cleans up, so close() and an end of
            // stream never both send onClose.
            if (connected) {
                connected = false
                closeSocket()
                notifyClosed()
            }
        }
    }

    /**
     * Blocking write on the caller's thread. The manager queues it on a per-socket single thread,
     * so writes for one socket keep their order. Fails with -1 before connect or after close.
     */
    fun send(data: ByteArray) {
        if (!connected) {
            return notifyError("send socket tcp not call accept or connect", -1)
        }

        val sock = this@TcpSocket.socket
        if (sock != null) {
            try {
                sock.getOutputStream()
                    .write(data)
            } catch (e: Exception) {
                notifyError("send socket fail: ${e.message}", -2)
            }
        }
    }

    /**
     * Clears the flag before closing, so the reader thread, woken by the closed socket, stays
     * silent; onClose is then sent from this thread.
     */
    fun close() {
        if (!connected) {
            return notifyError("close socket tcp not call bind or connect", -1)
        }
        connected = false
        closeSocket()
        notifyClosed()
    }

    private fun notifyError(message: String, errCode: Int) {
        callback.onError(socketId, message, errCode)
    }

    private fun notifyClosed() {
        callback.onClose(socketId)
    }

    /**
     * Closes the socket without touching connected. A reader that is still running will therefore
     * report the failure and onClose itself.
     */
    fun closeSocket() {
        try {
            socket?.close()
        } catch (e: Exception) {
            // do nothing
        }
    }
    /**
     * The error codes passed here are those listed on connect, plus -1 and -2 from send, receive
     * and close.
     */
    interface TcpSocketCallback {
        fun onConnect(socketId: String)
        fun onMessage(socketId: String, info: JSONObject)
        fun onError(socketId: String, error: String?, errCode: Int)
        fun onClose(socketId: String)
    }
}
