/*
 * Relays DevTools protocol messages between a remote debug server, reached over WebSocket, and the
 * WebView devtools endpoints of this process. start opens one candidate server socket per URL,
 * keeps the first that opens and announces the channel id on it. Once the devtools server reports
 * ready, a network socket opens, and switchRuntimePage and switchDomPage look up a page id in the
 * JSON page list before opening runtime or DOM sockets to it. Server messages of type 0 are routed
 * by target to the matching local socket, or queued per target until it opens; local socket
 * messages are wrapped in DebugMessage and sent back. Connection failures, disconnects and a
 * peerSocketClosed notice for this channel go through showDialog, which calls stop and offers to
 * close the applet.
 */
package com.syvonix.lib.applet.remotedebug

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.os.Handler
import android.os.RemoteException
import com.syvonix.lib.applet.R
import com.syvonix.lib.applet.debugger.ServerReadyRegistry
import com.syvonix.lib.applet.debugger.session.DebugSession
import com.syvonix.lib.applet.debugger.session.DevToolsMethods
import com.syvonix.lib.applet.debugger.protocol.cdp.message.CalendarEvent
import com.syvonix.lib.applet.debugger.json.ObjectMapper
import com.syvonix.lib.applet.debugger.devtools.DevToolsUtils
import com.syvonix.lib.applet.debugger.devtools.ServerStateMonitor
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okhttp3.Dns
import okio.ByteString
import com.syvonix.lib.applet.ipc.IpcChannel
import com.syvonix.lib.applet.main.FinAppEnv
import com.syvonix.lib.applet.main.host.Host
import com.syvonix.lib.applet.modules.callback.FinSimpleCallback
import com.syvonix.lib.applet.modules.ext.replaceAppletName
import com.syvonix.lib.applet.modules.log.FLog
import com.syvonix.lib.applet.debugger.remote.model.DebugMessage
import com.syvonix.lib.applet.debugger.remote.model.DebugPayload
import com.syvonix.lib.applet.debugger.remote.server.ServerMessageFactory
import com.syvonix.lib.applet.utils.MainHandler
import com.syvonix.lib.applet.webview.WebView
import com.syvonix.lib.applet.widget.ConfirmDialog
import java.io.EOFException
import java.io.IOException
import java.net.Proxy
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit
import javax.net.SocketFactory
import org.json.JSONArray
import org.json.JSONObject

/**
 * The object keeps an Activity reference between start and stop, so the static-field lint warning
 * is suppressed.
 */
@SuppressLint("StaticFieldLeak")
object RemoteDebugManager {

    private const val TAG = "RemoteDebugManager"
    // close code used when this manager closes a socket itself
    private const val CLOSE_CODE = 4000
    /**
     * Target names found in a server message's "target" field, and also used as the type wrapped
     * in each DebugPayload sent back.
     */
    private const val TYPE_NETWORK = "network"
    private const val TYPE_RUNTIME = "runtime"
    private const val TYPE_DOM = "dom"
    /**
     * Schemas passed to CalendarProvider.buildUrl: inspector for the network socket, json for the
     * page list, and devtools plus page for the per-page sockets.
     */
    private const val SCHEMA_INSPECTOR = "inspector"
    private const val SCHEMA_JSON = "json"
    private const val SCHEMA_DEVTOOLS = "devtools"
    private const val SCHEMA_PAGE = "page"

    /**
     * Only one dialog at a time: showDialog returns early while this one is showing, and the
     * dismiss listener and stop clear it.
     */
    private var currentDialog: Dialog? = null
    /**
     * Set by start only after its arguments pass the checks, and cleared as the last step of stop;
     * the public entry points and the connect methods return while it is false.
     */
    @Volatile
    private var enabled = false
    /**
     * Guards the one-time WebView debugging switch and the ServerReadyRegistry registration; stop
     * never resets it.
     */
    private var initialized = false
    /**
     * Set when the devtools server reports ready and never cleared, so a later start opens the
     * network socket at once.
     */
    private var devToolsAttached = false
    private var activity: Activity? = null
    private var host: Host? = null
    private lateinit var channelId: String
    private var uiHandler: Handler? = null
    /**
     * Set by setHandler and cleared by start, not by stop; while true, runtime-target messages go
     * to uiHandler instead of runtimeSocket.
     */
    private var handlerAttached = false
    /**
     * A new instance is made on each start and dropped in stop; every local URL and connection
     * goes through it, so the ?.let calls do nothing after stop.
     */
    private var socketFactory: CalendarProvider? = null
    /**
     * The single accepted server connection, null while candidates are still connecting.
     */
    private var serverSocket: WebSocket? = null
    private var networkSocket: WebSocket? = null
    private var runtimeSocket: WebSocket? = null
    private var domSocket: WebSocket? = null
    /**
     * Server connections opened by start that have not won yet; it is emptied once one is accepted
     * or stop runs.
     */
    private val connectingSockets = arrayListOf<WebSocket>()
    /**
     * Holds server messages for the network target until networkSocket opens; the other two queues
     * do the same for runtime and DOM.
     */
    private val pendingNetworkMessages by lazy {
        CopyOnWriteArrayList<String>()
    }
    private val pendingRuntimeMessages by lazy {
        CopyOnWriteArrayList<String>()
    }
    private val pendingDomMessages by lazy {
        CopyOnWriteArrayList<String>()
    }
    /**
     * Each lock guards its queue together with the sends to its socket, so queued messages leave
     * before newer ones.
     */
    private val networkLock = Object()
    @Volatile
    private var networkConnected = false
    private val runtimeLock = Object()
    @Volatile
    private var runtimeConnected = false
    private val domLock = Object()
    @Volatile
    private var currentWebViewId: String? = null
    private val objectMapper by lazy {
        ObjectMapper()
    }
    /**
     * Used only for server sockets; local devtools connections get their own client from
     * buildOkHttpClient. WebSocket pings go out every 20 s.
     */
    private val okHttpClient: OkHttpClient by lazy {
        OkHttpClient.Builder()
            .readTimeout(10, TimeUnit.SECONDS)
            .writeTimeout(10, TimeUnit.SECONDS)
            .connectTimeout(10, TimeUnit.SECONDS)
            .pingInterval(20, TimeUnit.SECONDS)
            .build()
    }

    fun start(activity: Activity, host: Host, channelId: String?, serverUrls: List<String>?) {
        this.activity = activity
        this.host = host

        // activity and host are stored before these checks so the error dialog can show; the stop
        // call inside showDialog then returns early because enabled is still false.
        if (channelId == null) {
            FLog.e(TAG, "channelId is null!")
            showIllegalArgumentDialog()
            return
        }
        if (serverUrls == null || serverUrls.isEmpty()) {
            FLog.e(TAG, "serverUrls is null or empty!")
            showIllegalArgumentDialog()
            return
        }

        // Must be set before connecting, since connectServerSocket returns while enabled is false.
        enabled = true

        // Drops messages queued in an earlier session.
        pendingNetworkMessages.clear()
        pendingRuntimeMessages.clear()
        pendingDomMessages.clear()
        handlerAttached = false
        this.channelId = channelId

        socketFactory = CalendarProvider()

        if (!initialized) {
            WebView.setDebuggingEnabled(true)
            // The ready callback hops to the main thread and connects only if a session is still
            // running then.
            ServerReadyRegistry.register(activity.applicationContext, object : ServerStateMonitor.Listener {
                override fun onReady() {
                    MainHandler.runOnUiThread {
                        devToolsAttached = true
                        if (enabled) {
                            connectNetworkSocket()
                        }
                    }
                }
            })
            initialized = true
        }

        // Covers a ready signal already received in an earlier session, when the listener will not
        // fire again.
        if (devToolsAttached && networkSocket == null) {
            connectNetworkSocket()
        }

        // One candidate per URL; with two URLs, two sockets sit in connectingSockets and the first
        // to open wins.
        serverUrls.forEach { url ->
            connectServerSocket(url)
        }
    }

    fun setHandler(handler: Handler) {
        this.handlerAttached = true
        this.uiHandler = handler
    }

    /**
     * Tears down in order: dialog, references, candidate sockets, accepted and local sockets,
     * handler, session, then queues; enabled is cleared last.
     */
    fun stop() {
        if (!enabled) {
            return
        }

        currentDialog?.dismiss()
        currentDialog = null

        activity = null
        host = null
        socketFactory = null

        // CLOSE_CODE makes the server listener's onClosing and onClosed return early, so closing a
        // candidate shows no dialog.
        connectingSockets.forEach {
            FLog.i(TAG, "close connecting serverSocket:${it.request().url()}")
            it.close(CLOSE_CODE, "close connecting serverSocket")
        }
        connectingSockets.clear()

        closeServerSocket()
        closeNetworkSocket()
        closeDomSocket()
        closeRuntimeSocket()

        // Sends what 5 to the attached handler before dropping it.
        val h = uiHandler
        if (h != null) {
            val msg = h.obtainMessage(5)
            h.sendMessage(msg)
        }
        uiHandler = null

        DebugSession.reset()
        currentWebViewId = null

        synchronized(networkLock) {
            pendingNetworkMessages.clear()
        }
        synchronized(runtimeLock) {
            pendingRuntimeMessages.clear()
        }
        synchronized(domLock) {
            pendingDomMessages.clear()
        }

        enabled = false
    }

    /**
     * Runs on the main thread; the first candidate to open sets serverSocket, and later opens
     * return here.
     */
    private fun onServerSocketConnected(t: WebSocket) {
        if (serverSocket != null) {
            return
        }

        // The other candidates are closed, and the winner is dropped from the list along with
        // them.
        connectingSockets.forEach {
            if (it != t) {
                FLog.i(TAG, "close connecting serverSocket:${it.request().url()}")
                it.close(CLOSE_CODE, "close connecting serverSocket")
            }
        }
        connectingSockets.clear()

        // The socket is kept only if the channel announcement is queued for sending; otherwise the
        // connect-failure dialog is shown.
        val msg = ServerMessageFactory.build(channelId)
        val sent = t.send(msg)
        FLog.i(TAG, "serverSocket send:$msg \n$sent")
        if (sent) {
            serverSocket = t
            // Without a handler the socket is still kept, but DebugSession is not attached and no
            // what 3 message is sent.
            val h = uiHandler
            if (h != null) {
                DebugSession.attach(t)
                h.sendMessage(h.obtainMessage(3))
            }
        } else {
            showConnectFailure()
        }
    }

    /**
     * Any previous network socket is closed first, so at most one exists.
     */
    private fun connectNetworkSocket() {
        closeNetworkSocket()

        val rawPath = DevToolsUtils.debugChannel("_ide_remote")
        // Does nothing once stop has cleared socketFactory.
        socketFactory?.let {
            val httpUrl = it.buildUrl(rawPath, SCHEMA_INSPECTOR, null, null)
            FLog.i(TAG, "connectToNetworkSocket")
            networkSocket = buildOkHttpClient(it).newWebSocket(Request.Builder().url(httpUrl).build(),
                    object : WebSocketListener() {
                        override fun onOpen(webSocket: WebSocket, response: Response) {
                            FLog.i(TAG, "networkSocket onOpen")
                            // Runs on an OkHttp thread; the queue is flushed under networkLock.
                            networkConnected = true
                            flushPendingMessages(SocketType.NETWORK)
                        }

                        override fun onMessage(webSocket: WebSocket, text: String) {
                            FLog.i(TAG, "networkSocket onMessage:$text")
                            // Each text frame must be a JSON object or JSONObject throws; it is
                            // wrapped with the network type and forwarded, and dropped when no
                            // server socket is accepted.
                            val sentData = DebugMessage(DebugPayload(TYPE_NETWORK, JSONObject(text)))
                            val clientMsg =
                                objectMapper.convertValue(sentData, JSONObject::class.java).toString()
                            val sent = serverSocket?.send(clientMsg)
                            FLog.i(TAG, "sent to server:$clientMsg \n$sent")
                        }

                        override fun onMessage(webSocket: WebSocket, bytes: ByteString) {
                            FLog.i(TAG, "networkSocket onMessage bytes:$bytes")
                        }

                        override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
                            FLog.i(TAG, "networkSocket onClosing code:$code, reason:$reason")
                        }

                        override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
                            FLog.i(TAG, "networkSocket onClosed code:$code, reason:$reason")
                        }

                        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
                            FLog.e(TAG, "networkSocket onFailure error:$t, response:$response")
                        }
                    })
        }
    }

    /**
     * Each call closes any accepted server socket before opening a new candidate.
     */
    private fun connectServerSocket(url: String) {
        if (!enabled) {
            return
        }

        closeServerSocket()

        FLog.i(TAG, "connectToServerSocket url:$url")
        // An invalid URL makes the request builder throw. The failure check is posted so it runs
        // after start has added the other candidates: with URLs [bad, good], good is pending when
        // the post runs, so no dialog appears.
        val request = try {
            Request.Builder().url(url).build()
        } catch (e: Exception) {
            FLog.e(TAG, "connectToServerSocket error:$e")

            MainHandler.getHandler().post {
                if (connectingSockets.isEmpty()) {
                    showConnectFailure()
                }
            }
            return
        }
        val webSocket = okHttpClient.newWebSocket(request, object : WebSocketListener() {
            // Acceptance is handed to the main thread, where serverSocket is read and written.
            override fun onOpen(webSocket: WebSocket, response: Response) {
                FLog.i(TAG, "serverSocket:$url onOpen")
                MainHandler.runOnUiThread {
                    onServerSocketConnected(webSocket)
                }
            }

            override fun onMessage(webSocket: WebSocket, text: String) {
                FLog.i(TAG, "serverSocket onMessage:$text")
                // Runs on the OkHttp reader thread, not the main thread.
                handleCdpMessage(text)
            }

            override fun onMessage(webSocket: WebSocket, bytes: ByteString) {
                FLog.i(TAG, "serverSocket onMessage bytes:$bytes")
            }

            override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
                FLog.i(TAG, "serverSocket:$url onClosing code:$code, reason:$reason")

                // Any close code other than CLOSE_CODE came from the peer and tears the session
                // down.
                if (code == CLOSE_CODE) {
                    // 主动关闭
                    return
                }

                MainHandler.runOnUiThread {
                    closeServerSocket()
                    showDisconnectedDialog()
                }
            }

            override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
                FLog.i(TAG, "serverSocket:$url onClosed code:$code, reason:$reason")

                if (code == CLOSE_CODE) {
                    // 主动关闭
                    return
                }

                MainHandler.runOnUiThread {
                    closeServerSocket()
                    showDisconnectedDialog()
                }
            }

            // Before acceptance, each failed candidate is removed and the dialog shows only when
            // the last one fails; with three URLs, two failures do nothing and the third shows it.
            // After acceptance only the accepted socket's failure matters.
            override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
                FLog.e(TAG, "serverSocket:$url onFailure error:$t, response:$response")

                MainHandler.runOnUiThread {
                    if (serverSocket == null) {
                        connectingSockets.remove(webSocket)
                        if (connectingSockets.isEmpty()) {
                            showConnectFailure()
                        }
                    } else if (serverSocket == webSocket) {
                        closeServerSocket()
                        showDisconnectedDialog()
                    }
                }
            }
        })

        connectingSockets.add(webSocket)
    }

    /**
     * Expects {type, data:{target, data:{...}}}; type 0 carries protocol traffic, type 2 carries
     * notifications, and other types are ignored. A body that is not a JSON object makes
     * JSONObject throw.
     */
    private fun handleCdpMessage(text: String) {
        val json = JSONObject(text)
        when (json.optInt("type", -1)) {
            0 -> {
                // message from server
                val message = json.optJSONObject("data") ?: return
                val payload = message.optJSONObject("data") ?: return
                val clientMsg = payload.toString()
                when (message.optString("target")) {
                    TYPE_NETWORK -> {
                        // Flushing before the live send keeps the arrival order; the nested flush
                        // takes the same monitor again, which JVM locks allow.
                        if (networkConnected) {
                            synchronized(networkLock) {
                                if (pendingNetworkMessages.isNotEmpty()) {
                                    flushPendingMessages(SocketType.NETWORK)
                                }
                                val sent = networkSocket?.send(clientMsg)
                                FLog.i(TAG, "write to networkSocket:$clientMsg \n$sent")
                            }
                        } else {
                            queuePendingMessage(SocketType.NETWORK, clientMsg)
                        }
                    }
                    TYPE_RUNTIME -> {
                        // With a handler attached, every runtime message goes out as what 1, and
                        // as what 4 too when its method equals
                        // DevToolsMethods.runtimeMethodName().
                        if (handlerAttached) {
                            uiHandler?.let { h ->
                                h.sendMessage(h.obtainMessage(1, clientMsg))
                                val data = message.optJSONObject("data")
                                if (data?.optString("method") == DevToolsMethods.runtimeMethodName()) {
                                    h.sendMessage(h.obtainMessage(4, clientMsg))
                                }
                            }
                        } else {
                            // Otherwise it goes to the local runtime socket, and Network.* methods
                            // are dropped on this target.
                            val method = payload.optString("method")
                            // skip Network.* messages
                            if (!method.startsWith("Network.")) {
                                if (runtimeConnected) {
                                    synchronized(runtimeLock) {
                                        if (pendingRuntimeMessages.isNotEmpty()) {
                                            flushPendingMessages(SocketType.RUNTIME)
                                        }
                                        val sent = runtimeSocket?.send(clientMsg)
                                        FLog.i(TAG, "write to runtimeSocket:$clientMsg \n$sent")
                                    }
                                } else {
                                    queuePendingMessage(SocketType.RUNTIME, clientMsg)
                                }
                            }
                        }
                    }
                    TYPE_DOM -> {
                        val method = payload.optString("method")
                        // skip Network.* messages
                        if (!method.startsWith("Network.")) {
                            // A non-null currentWebViewId means a DOM socket has opened; until
                            // then messages queue.
                            if (currentWebViewId != null) {
                                synchronized(domLock) {
                                    if (pendingDomMessages.isNotEmpty()) {
                                        flushPendingMessages(SocketType.DOM)
                                    }
                                    val sent = domSocket?.send(clientMsg)
                                    FLog.i(TAG, "write to domSocket:$clientMsg \n$sent")
                                }
                            } else {
                                queuePendingMessage(SocketType.DOM, clientMsg)
                            }
                        }
                    }
                }
            } // data
            // Only a peerSocketClosed event whose channelId matches this session shows the
            // disconnected dialog.
            2 -> {
                // peerSocket close
                val data = json.optJSONObject("data") ?: return
                when (data.optString("event")) {
                    "peerSocketClosed" -> {
                        val payload = data.optJSONObject("data")
                        if (payload != null) {
                            val closedChannelId = payload.optString("channelId")
                            if (closedChannelId == channelId) {
                                MainHandler.runOnUiThread {
                                    showDisconnectedDialog()
                                }
                            }
                        }
                    }
                }
            } // notification
            else -> {}
        }
    }

    /**
     * The current runtime socket is always closed, even for the same id. The lookup is
     * asynchronous and takes the first page whose title equals webViewId; with no match, no socket
     * opens and runtime messages keep queueing.
     */
    fun switchRuntimePage(webViewId: String) {
        if (!enabled) {
            return
        }

        closeRuntimeSocket()

        fetchDebugPageList(object : FinSimpleCallback<String>() {
            override fun onSuccess(result: String) {
                // Runs on an OkHttp thread, so the connect is posted to the main thread.
                val array = JSONArray(result)
                for (i in 0 until array.length()) {
                    val item = array.optJSONObject(i)
                    if (item != null && item.optString("title") == webViewId) {
                        MainHandler.runOnUiThread {
                            connectToSocket(TYPE_RUNTIME, webViewId, item.optString("id"))
                        }
                        break
                    }
                }
            }
        })
    }

    // 切换当前专有WebView，即切换DOM domain
    fun switchDomPage(webViewId: String) {
        // Returns early only for the page whose DOM socket has already opened, since
        // currentWebViewId is set in onOpen.
        if (!enabled) {
            return
        }

        if (webViewId == currentWebViewId) {
            return
        }

        closeDomSocket()

        fetchDebugPageList(object : FinSimpleCallback<String>() {
            override fun onSuccess(result: String) {
                val array = JSONArray(result)
                for (i in 0 until array.length()) {
                    val item = array.optJSONObject(i)
                    if (item != null && item.optString("title") == webViewId) {
                        MainHandler.runOnUiThread {
                            connectToSocket(TYPE_DOM, webViewId, item.optString("id"))
                        }
                        break
                    }
                }
            }
        })
    }

    /**
     * Fetches the page list from the devtools JSON endpoint of this process id. Failures and empty
     * bodies go to onError with code 0; if socketFactory is null, the callback is never called.
     */
    private fun fetchDebugPageList(callback: FinSimpleCallback<String>) {
        val rawPath = "webview_devtools_remote_" + android.os.Process.myPid()
        socketFactory?.let {
            val httpUrl = it.buildUrl(rawPath, SCHEMA_JSON, null, null)
            buildOkHttpClient(it).newCall(Request.Builder().url(httpUrl).addHeader("Host", "").build()
            ).enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    FLog.e(TAG, "getDebugPageList onFailure error:$e")

                    callback.onError(0, e.toString())
                }

                override fun onResponse(call: Call, response: Response) {
                    val json = response.body()?.string()
                    if (json.isNullOrEmpty()) {
                        callback.onError(0, "json is null or empty")
                    } else {
                        callback.onSuccess(json)
                    }
                }
            })
        }
    }

    /**
     * Checked again because this runs after an asynchronous lookup, by which time stop may have
     * run.
     */
    private fun connectToSocket(type: String, webViewId: String, pageId: String) {
        if (!enabled) {
            return
        }

        val socketName = if (type == TYPE_RUNTIME) "runtimeSocket" else "domSocket"
        val rawPath = "webview_devtools_remote_" + android.os.Process.myPid()
        socketFactory?.let {
            val httpUrl = it.buildUrl(rawPath, SCHEMA_DEVTOOLS, SCHEMA_PAGE, pageId)
            FLog.i(TAG, "connectToSocket($type) pageId=$pageId")
            val socket = buildOkHttpClient(it).newWebSocket(Request.Builder().url(httpUrl).build(),
                    object : WebSocketListener() {
                        override fun onOpen(webSocket: WebSocket, response: Response) {
                            FLog.i(TAG, "$socketName onOpen")
                            // Runtime opens set the flag and flush. DOM opens record the page,
                            // flush, then send a synthetic DOM.documentUpdated to the server.
                            if (type == TYPE_RUNTIME) {
                                runtimeConnected = true
                                flushPendingMessages(SocketType.RUNTIME)
                            } else {
                                currentWebViewId = webViewId
                                flushPendingMessages(SocketType.DOM)
                                notifyDomDocumentUpdated()
                            }
                        }

                        override fun onMessage(webSocket: WebSocket, text: String) {
                            FLog.i(TAG, "$socketName onMessage:$text")
                            // Replies and events are tagged with this socket's type and forwarded
                            // to the server; Network.* messages are dropped because the network
                            // socket already carries them.
                            val json = JSONObject(text)
                            val method = json.optString("method")
                            // skip Network.* messages
                            if (!method.startsWith("Network.")) {
                                val payload = DebugMessage(DebugPayload(type, json))
                                val clientMsg =
                                    objectMapper.convertValue(payload, JSONObject::class.java).toString()
                                val sent = serverSocket?.send(clientMsg)
                                FLog.i(TAG, "sent to server:$clientMsg \n$sent")
                            }
                        }

                        override fun onMessage(webSocket: WebSocket, bytes: ByteString) {
                            FLog.i(TAG, "$socketName onMessage bytes:$bytes")
                        }

                        override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
                            FLog.i(TAG, "$socketName onClosing code:$code, reason:$reason")
                        }

                        override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
                            FLog.i(TAG, "$socketName onClosed code:$code, reason:$reason")
                        }

                        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
                            // EOF is logged as info rather than as an error.
                            if (t is EOFException) {
                                FLog.i(TAG, "$socketName onFailure(EOF close)")
                            } else {
                                FLog.e(TAG, "$socketName onFailure error:$t, response:$response")
                            }
                        }
                    })

            if (type == TYPE_RUNTIME) {
                runtimeSocket = socket
            } else {
                domSocket = socket
            }
        }
    }

    /**
     * CLOSE_CODE tells the server listener the close came from here, so it shows no disconnected
     * dialog.
     */
    private fun closeServerSocket() {
        serverSocket?.close(CLOSE_CODE, "close")
        serverSocket = null
    }

    private fun closeNetworkSocket() {
        // Cleared before closing so routing switches to queueing.
        networkConnected = false
        networkSocket?.close(CLOSE_CODE, "close")
        networkSocket = null
    }

    private fun closeRuntimeSocket() {
        runtimeConnected = false
        runtimeSocket?.close(CLOSE_CODE, "close")
        runtimeSocket = null
    }

    private fun closeDomSocket() {
        // Clearing this both marks DOM as disconnected and lets switchDomPage reopen the same
        // page.
        currentWebViewId = null
        domSocket?.close(CLOSE_CODE, "close")
        domSocket = null
    }

    /**
     * Appends under the target's lock, so a concurrent flush cannot clear the queue while the add
     * is in progress.
     */
    private fun queuePendingMessage(type: SocketType, message: String) {
        when (type) {
            SocketType.NETWORK -> {
                synchronized(networkLock) {
                    FLog.i(TAG, "pending network message:$message")
                    pendingNetworkMessages.add(message)
                }
            }
            SocketType.RUNTIME -> {
                synchronized(runtimeLock) {
                    FLog.i(TAG, "pending runtime message:$message")
                    pendingRuntimeMessages.add(message)
                }
            }
            SocketType.DOM -> {
                synchronized(domLock) {
                    FLog.i(TAG, "pending dom message:$message")
                    pendingDomMessages.add(message)
                }
            }
        }
    }

    /**
     * Sends queued messages in arrival order, then clears the queue; messages are lost if the
     * socket field is null at that moment.
     */
    private fun flushPendingMessages(type: SocketType) {
        when (type) {
            SocketType.NETWORK -> {
                synchronized(networkLock) {
                    pendingNetworkMessages.forEach { clientMsg ->
                        val sent = networkSocket?.send(clientMsg)
                        FLog.i(TAG, "write pending to networkSocket:$clientMsg \n$sent")
                    }
                    pendingNetworkMessages.clear()
                }
            }
            SocketType.RUNTIME -> {
                synchronized(runtimeLock) {
                    pendingRuntimeMessages.forEach { clientMsg ->
                        val sent = runtimeSocket?.send(clientMsg)
                        FLog.i(TAG, "write pending to runtimeSocket:$clientMsg \n$sent")
                    }
                    pendingRuntimeMessages.clear()
                }
            }
            SocketType.DOM -> {
                synchronized(domLock) {
                    pendingDomMessages.forEach { clientMsg ->
                        val sent = domSocket?.send(clientMsg)
                        FLog.i(TAG, "write pending to domSocket:$clientMsg \n$sent")
                    }
                    pendingDomMessages.clear()
                }
            }
        }
    }

    /**
     * Tells the server-side frontend that the document changed, after a DOM socket opens for a new
     * page.
     */
    private fun notifyDomDocumentUpdated() {
        FLog.i(TAG, "notifyDomDocumentUpdated")
        val sentData = DebugMessage(DebugPayload(TYPE_DOM, CalendarEvent(null, "DOM.documentUpdated", null)))
        val clientMsg = objectMapper.convertValue(sentData, JSONObject::class.java).toString()
        val sent = serverSocket?.send(clientMsg)
        FLog.i(TAG, "sent to server:$clientMsg \n$sent")
    }

    private fun showConnectFailure() {
        showDialog(R.string.fin_applet_remote_debug_connect_failure)
    }

    private fun showDisconnectedDialog() {
        showDialog(R.string.fin_applet_remote_debug_disconnected)
    }

    private fun showIllegalArgumentDialog() {
        showDialog(R.string.fin_applet_remote_debug_illegal_argument)
    }

    /**
     * Needs both activity and host, and returns while a dialog is showing. stop clears activity
     * and host, hence the cached copies used below.
     */
    private fun showDialog(titleRes: Int) {
        val cachedActivity = activity ?: return
        val cachedHost = host ?: return

        if (currentDialog?.isShowing == true) {
            return
        }

        // Stopping first closes every socket, so their callbacks cannot reach this method again
        // for the same session.
        stop()

        // 关闭小程序进程
        val text = cachedActivity.getString(R.string.fin_applet_remote_debug_confirm_exit).replaceAppletName(FinAppEnv.finAppConfig.appletText)

        val confirmDialog = ConfirmDialog(cachedActivity)
        currentDialog = confirmDialog
        // Unlimited lines so the whole exit prompt stays visible.
        confirmDialog.setContentMaxLines(Int.MAX_VALUE)
        confirmDialog.setTitle(titleRes)
        confirmDialog.setMessage(text)
        confirmDialog.setConfirmButton(R.string.fin_applet_confirm, object : ConfirmDialog.ConfirmListener {
            override fun onConfirm(checkBoxText: String?, isChecked: Boolean) {
                // Closes the applet after 250 ms, then after another 1000 ms asks the IPC service
                // to finish it; a RemoteException there is ignored.
                MainHandler.getHandler().postDelayed(Runnable {
                    cachedHost.closeApplet(false)
                    MainHandler.getHandler().postDelayed(Runnable {
                        cachedHost.invokeAidlServerApi("finishRunningApplet") {
                            val channel: IpcChannel = this
                            try {
                                channel.finishRunningApplet(cachedHost.appId)
                            } catch (e: RemoteException) {
                            }
                        }
                    }, 1000L)
                }, 250L)
            }
        })
        // Cancel only dismisses the dialog; debugging stays stopped.
        confirmDialog.setCancelButton(cachedActivity.getString(R.string.fin_applet_cancel), null)
        // Clearing the reference on dismiss lets a later dialog show.
        confirmDialog.setOnDismissListener { currentDialog = null }
        confirmDialog.setCancelable(false)
        confirmDialog.show()
    }

    /**
     * A fresh client per local connection. The factory is cast to both SocketFactory and Dns, so
     * it must implement both or the cast throws; NO_PROXY keeps these connections direct.
     */
    private fun buildOkHttpClient(factory: CalendarProvider): OkHttpClient {
        return OkHttpClient.Builder()
                .socketFactory(factory as SocketFactory)
                .dns(factory as Dns)
                .proxy(Proxy.NO_PROXY)
                .build()
    }

    /**
     * Selects which queue, lock and socket queuePendingMessage and flushPendingMessages use.
     */
    enum class SocketType {
        NETWORK,
        RUNTIME,
        DOM
    }
}
