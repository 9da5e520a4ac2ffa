/*
 * Wraps an OkHttp WebSocket for a single socketId and forwards its open, message, close and
 * failure events to a SocketCallback. connect opens the socket with per-call timeouts, headers and
 * subprotocols, starting from a client that is built lazily. It stores the socket so that close,
 * sendText and sendBytes can act on it, and those return false until connect has run. A counter
 * shared between connect and the listeners lets only the most recent connection report close and
 * failure events. toErrorInfo turns a failure exception into a fixed error record, and the
 * record's code decides whether the callback sees an error or a close.
 */
package com.syvonix.lib.applet.api.socket

import okhttp3.Headers
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okio.ByteString
import com.syvonix.lib.applet.net2.HostInterceptor
import com.syvonix.lib.applet.main.host.Host
import com.syvonix.lib.applet.modules.ext.ignoreCertAuth
import com.syvonix.lib.applet.modules.ext.sslSocketCompat
import com.syvonix.lib.applet.modules.log.FLog
import com.syvonix.lib.applet.utils.JsonUtils
import org.json.JSONException
import org.json.JSONObject
import java.net.ConnectException
import java.net.SocketException
import java.net.SocketTimeoutException
import java.util.concurrent.TimeUnit
import javax.net.ssl.SSLException

internal class WebSocketClient(host: Host,
                               val socketId: String,
                               private val callback: SocketCallback) {
    /**
     * Every method is called with the socketId this client was constructed with.
     */
    interface SocketCallback {
        @Throws(JSONException::class)
        fun onSocketOpen(socketId: String, header: JSONObject)
        fun onSocketClose(socketId: String, code: Int, reason: String?)
        fun onSocketError(socketId: String, errCode: Int, errMsg: String)
        fun onSocketRemoved(socketId: String)
        fun onSocketMessage(socketId: String, data: String)
        fun onSocketBinaryMessage(socketId: String, data: ByteString)
    }

    companion object {
        private const val TAG = "WebSocketClient"

        /**
         * Error record passed to the callback: code 1004 marks a failure while opening, and code
         * 1006 marks a connection lost abnormally.
         */
        data class WebSocketErr(
            val errCode: Int,
            val errMsg: String,
            val desc: String
        ) {
            override fun toString(): String {
                return "WebSocketErr(errCode=$errCode, errMsg=$errMsg, desc=$desc)"
            }
        }

        private val invalidArgumentError =
            WebSocketErr(1004, "open fail:_code:22_msg:Invalid argument", "连接异常-IP格式错误")
        private val noRouteError =
            WebSocketErr(1004, "open fail: _code:113,_msg:No route to host", "连接异常-IP格式正确，但是IP无效")
        private val timeoutError =
            WebSocketErr(1004, "open fail:_code:23,_msg:The total timed out", "连接异常-超时(IP对,端口错)")
        private val sslError =
            WebSocketErr(1004, "open fail: _code:8,_msg:TLS handshake failed", "连接异常-SSL证书错误，wss格式不支持")
        private val serverClosedError = WebSocketErr(1006, "", "连接异常-服务器断连")
        private val abnormalClosureError = WebSocketErr(1006, "abnormal closure", "连接异常")

        /**
         * ConnectException is tested before SocketException because it is a subclass of it, so a
         * failed connect gets a 1004 record instead of 1006. Any unrecognised throwable falls
         * through to the abnormal closure record.
         */
        fun toErrorInfo(t: Throwable): WebSocketErr {
            return when (t) {
                is ConnectException -> {
                    // Only the cause's message is inspected here, not the exception's own message.
                    if (t.cause?.message?.contains("No route to host") == true) {
                        noRouteError
                    } else {
                        invalidArgumentError
                    }
                }
                is SocketTimeoutException -> {
                    timeoutError
                }
                is SSLException -> {
                    sslError
                }
                is SocketException -> {
                    if (t.message?.contains("Connection reset") == true) {
                        serverClosedError
                    } else {
                        abnormalClosureError
                    }
                }
                else -> abnormalClosureError
            }
        }
    }

    private var webSocket: WebSocket? = null
    // Counts the connections made; a replaced one's close is not reported under the same socketId.
    @Volatile
    private var connections = 0

    /**
     * Built once per instance on the first connect, with 100-second timeouts. connect derives its
     * per-call clients from it via newBuilder.
     */
    private val okHttpClient by lazy {
        OkHttpClient.Builder()
                .writeTimeout(100, TimeUnit.SECONDS)
                .readTimeout(100, TimeUnit.SECONDS)
                .connectTimeout(100, TimeUnit.SECONDS)
                .sslSocketCompat()
                .hostnameVerifier(HostInterceptor(host))
                .also {
                    // Certificate checks are relaxed only when this host configuration flag is
                    // set.
                    if (host.finAppConfig.isIgnoreWebviewCertAuth) {
                        it.ignoreCertAuth()
                    }
                }
                .build()
    }

    fun connect(
        url: String,
        header: JSONObject?,
        protocols: List<String>?,
        connectTimeout: Long,
        pingInterval: Long
    ): String? {
        var builder = okHttpClient.newBuilder()
        // A positive value, in milliseconds, replaces all three 100-second defaults. For example,
        // 5000 gives 5 s for each, while 0 or a negative value keeps 100 s.
        if (connectTimeout > 0) {
            builder.connectTimeout(connectTimeout, TimeUnit.MILLISECONDS)
            builder.readTimeout(connectTimeout, TimeUnit.MILLISECONDS)
            builder.writeTimeout(connectTimeout, TimeUnit.MILLISECONDS)
        }
        // Zero is passed through, which in OkHttp disables pings. Negative values leave the base
        // client's setting in place.
        if (pingInterval >= 0) {
            builder.pingInterval(pingInterval, TimeUnit.MILLISECONDS)
        }
        val client = builder?.build() ?: okHttpClient
        val request = Request.Builder().url(url)
        header?.let {
            // The JSON object is converted to a map and set as the request's whole header set.
            request.headers(Headers.of(JsonUtils.toMap(it)))
        }
        // Blank entries are dropped, so ["chat", "", "v2"] becomes "chat, v2", and no header is
        // sent if none remain. The header is set after the custom headers, so it overrides a
        // same-named header from the JSON.
        val filteredProtocols = protocols?.filter { !it.isNullOrBlank() }
        filteredProtocols?.let {
            if (it.isNotEmpty()) {
                request.header("Sec-WebSocket-Protocol", it.joinToString(separator = ", "))
            }
        }

        // Each call takes a fresh number, which this listener captures. After a second connect the
        // counter is 2, so the first listener, which holds 1, stays silent.
        val connection = ++connections
        // Any previous socket reference is overwritten here, not closed.
        webSocket = client.newWebSocket(request.build(),
            object : WebSocketListener() {
                override fun onOpen(webSocket: WebSocket, response: Response) {
                    FLog.d(TAG, "onOpen response=$response")
                    // Copy the handshake response headers into a JSON object
                    val headers = response.headers()
                    val responseHeader = JSONObject()
                    for (i in 0 until headers.size()) {
                        responseHeader.put(headers.name(i), headers.value(i))
                    }
                    callback.onSocketOpen(socketId, responseHeader)
                }

                override fun onMessage(webSocket: WebSocket, text: String) {
                    FLog.d(TAG, "onMessage text=$text")
                    callback.onSocketMessage(socketId, text)
                }

                override fun onMessage(webSocket: WebSocket, bytes: ByteString) {
                    FLog.d(TAG, "onMessage bytes=$bytes")
                    callback.onSocketBinaryMessage(socketId, bytes)
                }

                override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
                    FLog.d(TAG, "onClosing code=$code, reason=$reason")
                    // Answers the peer's close frame with the normal code 1000, whatever code was
                    // received, so OkHttp can finish the closing handshake and then call onClosed.
                    webSocket.close(1000, null)
                }

                override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
                    FLog.d(TAG, "onClosed code=$code, reason=$reason")
                    // onSocketRemoved is not called on this path; only onFailure calls it.
                    if (connection == connections) callback.onSocketClose(socketId, code, reason)
                }

                override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
                    FLog.d(TAG, "onFailure error=$t, response=${response?.toString()}")
                    if (connection != connections) return

                    toErrorInfo(t).let {
                        // Open-phase errors (1004) go to onSocketError, and the rest (1006) are
                        // reported as a close. Either way, onSocketRemoved follows.
                        if (it.errCode != 1004) {
                            callback.onSocketClose(socketId, it.errCode, it.errMsg)
                        } else {
                            callback.onSocketError(socketId, it.errCode, it.errMsg)
                        }
                        callback.onSocketRemoved(socketId)
                        FLog.d(TAG, "onFailure error= $it")
                    }
                }
            }
        )
        return null
    }

    /**
     * Returns false when no socket has been started. Otherwise it returns OkHttp's result, which
     * is false if closing has already begun.
     */
    fun close(code: Int, reason: String?): Boolean {
        return webSocket?.close(code, reason)
            ?: false
    }

    /**
     * Returns false before connect. Otherwise it returns OkHttp's result for enqueuing the
     * message.
     */
    fun sendText(data: String): Boolean {
        return webSocket?.send(data) ?: false
    }

    fun sendBytes(data: ByteString): Boolean {
        return webSocket?.send(data) ?: false
    }
}
