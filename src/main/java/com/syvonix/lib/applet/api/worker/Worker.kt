/*
 * Runs a worker script in its own web view tied to the host activity. The init block builds a
 * small HTML page that loads the framework worker.js and the given source, using the mini app
 * source directory as its base. Messages from the worker arrive through the Worker bridge and go
 * to the app service as onWorkerMessage, tagged with the workerId. postMessage sends messages the
 * other way, queuing them until onPageFinished marks the page ready. Requests for framework or
 * mini app files can be served through StreamLoadUtil.
 */
package com.syvonix.lib.applet.api.worker

import android.content.Context
import android.text.TextUtils
import android.webkit.WebResourceResponse
import com.syvonix.lib.applet.client.FinAppConfig
import com.syvonix.lib.applet.jsbridge.JSBridgeHandler
import com.syvonix.lib.applet.main.host.Host
import com.syvonix.lib.applet.page.view.webview.FinWebView
import com.syvonix.lib.applet.service.AppServiceView
import com.syvonix.lib.applet.modules.cache.AppletCacheUtils
import com.syvonix.lib.applet.utils.FileUtils
import com.syvonix.lib.applet.utils.StreamLoadUtil
import com.syvonix.lib.applet.webview.IWebView
import com.syvonix.lib.applet.webview.WebViewClient
import java.io.File
import java.util.Collections
import java.util.LinkedList
import org.json.JSONObject

class Worker(
    private val host: Host,
    private val workerId: Long,
    source: String,
    val callback: ReadyCallback
) {
    /**
     * The lazy delegate matters: activity is declared after this property, and the first access
     * comes from init through setupWebView, by which time activity and bridge are already set.
     */
    private val webView: WorkerWebView by lazy {
        WorkerWebView(activity, host.finAppConfig, host.finAppInfo.isDisableTbs)
    }
    private val activity = host.activity
    /**
     * Set to true only in onPageFinished and never reset; it decides whether postMessage sends now
     * or queues.
     */
    private var pageReady = false

    /**
     * Holds messages posted before the page is ready, in posting order; the list is synchronized
     * per call, so each add and each removeAt is atomic on its own.
     */
    private val postWorkerMsgTasks: MutableList<Runnable> by lazy {
        Collections.synchronizedList(LinkedList<Runnable>())
    }

    private val bridge = object : JSBridgeHandler {
        override fun handle(event: String?, msg: String?): String? {
            if (msg != null) {
                when (event) {
                    "postWorkerMessage" -> {
                        // msg must be a JSON object string; the worker's id is added here, and
                        // postMessage strips workerId from messages going the other way.
                        val jsonObject = JSONObject(msg)
                        jsonObject.put("workerId", workerId)
                        resolveService().sendEvent("onWorkerMessage", jsonObject.toString())
                    }
                }
            }
            // Returns null for every event, so the JavaScript side gets no synchronous reply.
            return null
        }

        override fun getBridgeTag(): String {
            return "Worker"
        }
    }

    init {
        // source is HTML-escaped before it goes into the src attribute, so a quote or angle
        // bracket in it stays inside the attribute value; the relative worker.js path resolves
        // against baseUrl.
        val content = """
            <!DOCTYPE html>
            <html>
            <head>
              <meta name="content-type" content="text/html; charset=utf-8">
              <meta http-equiv="Content-Type" content="text/html; charset=utf-8" />
              <meta id="viewport" name="viewport" content="width=device-width,user-scalable=no,initial-scale=1,maximum-scale=1,minimum-scale=1,viewport-fit=cover">
              <script charset="utf-8" src="../../../framework/script/worker.js" type="text/javascript"></script>
              <script charset="utf-8" src="${TextUtils.htmlEncode(source)}" type="text/javascript"></script>
            </head>
            <body>
                Worker
            </body>
            </html>
        """
        // The client and bridge are installed before the page is loaded, so onPageFinished and the
        // bridge are already in place for the first load.
        setupWebView()
        // Relative script paths resolve against the mini app source directory
        val baseUrl = FileUtils.toFileUrl(host.appConfig.getMiniAppSourcePath(activity)) + File.separator
        // Thanks to the trailing separator the base is treated as a directory, so
        // ../../../framework/script/worker.js climbs three levels up from the mini app source
        // directory.
        webView.loadDataWithBaseURL(baseUrl, content, "text/html", "UTF-8", null)
    }

    fun postMessage(msg: JSONObject) {
        // The caller's JSONObject itself loses its workerId; a queued task holds the same object,
        // so changes the caller makes before the page is ready are what gets delivered.
        val task: (JSONObject) -> Unit = {
            it.remove("workerId")
            notifyWorker("onWorkerMessage", it)
        }
        if (!pageReady) {
            postWorkerMsgTasks.add(Runnable { task.invoke(msg) })
        } else {
            task.invoke(msg)
        }
    }

    private fun notifyWorker(event: String, msg: JSONObject) {
        // The message is inlined as its JSON text, which reads as a JavaScript object literal, as
        // the second argument of subscribeHandler.
        webView.executeJavaScript(
            "javascript:window.WorkerBridge.subscribeHandler('$event', $msg)",
            null
        )
    }

    private fun resolveService(): AppServiceView {
        return host.getServiceManager().getAppServiceView()
    }

    private fun setupWebView() {
        webView.run {
            setWebViewClient(object : WebViewClient() {
                override fun shouldInterceptRequest(
                    webView: IWebView,
                    url: String?
                ): WebResourceResponse? {
                    val config = host.appConfig
                    val softDecodeRootDir = config.getMiniAppSourcePath(activity)
                    // A null url gets the default handling without any stream-load checks.
                    if (url == null) {
                        return super.shouldInterceptRequest(webView, url)
                    }
                    val frameworkRoot = config.getFrameworkDir(activity).absolutePath
                    val isStreamFramework = StreamLoadUtil.isStreamLoadFramework(host.finAppInfo, activity)
                    // stream load about
                    if (url.contains(frameworkRoot) && !url.endsWith("service.html")
                        && isStreamFramework
                    ) {
                        val streamLoadFile = config.getStreamLoadFrameworkFile(activity)
                        if (streamLoadFile.exists() && streamLoadFile.length() > 0) {
                            return StreamLoadUtil.loadFrameworkResource(
                                activity,
                                url,
                                config
                            )
                        }
                    } else if (url.contains(softDecodeRootDir) && AppletCacheUtils.needSoftDecode(
                            config.appId
                        )
                    ) {
                        return StreamLoadUtil.loadSourceResource(host, url, config)
                    }
                    return super.shouldInterceptRequest(webView, url)
                }

                override fun onPageFinished(webView: IWebView, url: String?) {
                    super.onPageFinished(webView, url)
                    // onReady runs before pageReady becomes true, so a postMessage made inside
                    // onReady is still queued and then delivered by the drain below; removeAt(0)
                    // drains in first-in, first-out order.
                    callback.onReady()
                    pageReady = true
                    while (postWorkerMsgTasks.isNotEmpty()) {
                        postWorkerMsgTasks.removeAt(0).run()
                    }
                }
            })
            setJSBridge(host, bridge)
        }
    }

    interface ReadyCallback {
        fun onReady()
    }

    /**
     * FinWebView subclass that passes false as the third constructor argument and reports
     * WorkerWebView as its tag.
     */
    internal class WorkerWebView(
        context: Context,
        finAppConfig: FinAppConfig,
        isDisableTbs: Boolean?
    ) : FinWebView(context, finAppConfig, false, isDisableTbs) {

        override fun tag(): String {
            return "WorkerWebView"
        }
    }
}
