package com.syvonix.lib.applet.api.socket

import okhttp3.Headers
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okio.ByteString
import com.syvonix.lib.applet.interceptor.HostInterceptor
import com.syvonix.lib.applet.main.host.Host
import com.syvonix.lib.applet.modules.ext.ignoreCertAuth
import com.syvonix.lib.applet.modules.ext.sslSocketCompat
import com.syvonix.lib.applet.modules.log.FLog
import com.syvonix.lib.applet.network.WebSocketConnector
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

        fun toErrorInfo(t: Throwable): WebSocketErr {
            return when (t) {
                is ConnectException -> {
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

    private val okHttpClient by lazy {
        OkHttpClient.Builder()
                .d(100, TimeUnit.SECONDS)
                .c(100, TimeUnit.SECONDS)
                .a(100, TimeUnit.SECONDS)
                .sslSocketCompat()
                .a(HostInterceptor(host))
                .also {
                    if (host.finAppConfig.isIgnoreWebviewCertAuth) {
                        it.ignoreCertAuth()
                    }
                }
                .a()
    }

    fun connect(
        url: String,
        header: JSONObject?,
        protocols: List<String>?,
        connectTimeout: Long,
        pingInterval: Long
    ): String? {
        var builder = okHttpClient.t()
        if (connectTimeout > 0) {
            builder.a(connectTimeout, TimeUnit.MILLISECONDS)
            builder.c(connectTimeout, TimeUnit.MILLISECONDS)
            builder.d(connectTimeout, TimeUnit.MILLISECONDS)
        }
        if (pingInterval >= 0) {
            builder.b(pingInterval, TimeUnit.MILLISECONDS)
        }
        val client = builder?.a() ?: okHttpClient
        val request = Request.Builder().b(url)
        header?.let {
            request.a(Headers.a(JsonUtils.toMap(it)))
        }
        val filteredProtocols = protocols?.filter { !it.isNullOrBlank() }
        filteredProtocols?.let {
            if (it.isNotEmpty()) {
                request.a("Sec-WebSocket-Protocol", it.joinToString(separator = ", "))
            }
        }

        webSocket = WebSocketConnector(client).newWebSocket(request.a(),
            object : WebSocketListener() {
                override fun a(webSocket: WebSocket, response: Response) {
                    FLog.d(TAG, "onOpen response=$response")
                    // Copy the handshake response headers into a JSON object
                    val headers = response.q()
                    val responseHeader = JSONObject()
                    for (i in 0 until headers.d()) {
                        responseHeader.put(headers.a(i), headers.b(i))
                    }
                    callback.onSocketOpen(socketId, responseHeader)
                }

                override fun a(webSocket: WebSocket, text: String) {
                    FLog.d(TAG, "onMessage text=$text")
                    callback.onSocketMessage(socketId, text)
                }

                override fun a(webSocket: WebSocket, bytes: ByteString) {
                    FLog.d(TAG, "onMessage bytes=$bytes")
                    callback.onSocketBinaryMessage(socketId, bytes)
                }

                override fun b(webSocket: WebSocket, code: Int, reason: String) {
                    FLog.d(TAG, "onClosing code=$code, reason=$reason")
                }

                override fun a(webSocket: WebSocket, code: Int, reason: String) {
                    FLog.d(TAG, "onClosed code=$code, reason=$reason")
                    callback.onSocketClose(socketId, code, reason)
                }

                override fun a(webSocket: WebSocket, t: Throwable, response: Response?) {
                    FLog.d(TAG, "onFailure error=$t, response=${response?.toString()}")

                    toErrorInfo(t).let {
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

    fun close(code: Int, reason: String?): Boolean {
        return webSocket?.a(code, reason)
            ?: false
    }

    fun sendText(data: String): Boolean {
        return webSocket?.a(data) ?: false
    }

    fun sendBytes(data: ByteString): Boolean {
        return webSocket?.a(data) ?: false
    }
}
