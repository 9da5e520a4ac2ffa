package com.syvonix.lib.applet.service

import android.annotation.SuppressLint
import android.os.Build
import android.webkit.ValueCallback
import android.widget.FrameLayout
import com.syvonix.lib.applet.external.debug.DebugBridge
import com.syvonix.lib.applet.main.host.Host
import com.syvonix.lib.applet.modules.log.FLog
import com.syvonix.lib.applet.rest.model.Package
import com.syvonix.lib.applet.service.j2v8.J2V8AsyncEngine
import com.syvonix.lib.applet.service.j2v8.J2V8DebuggerEngine
import com.syvonix.lib.applet.service.j2v8.J2V8Engine
import com.syvonix.lib.applet.service.j2v8.J2V8Support

@SuppressLint("ViewConstructor")
class AppServiceView(
    override val host: Host
) : FrameLayout(host.activity), ServiceJSBridge, AppService {

    @get:JvmName("getJSEngine")
    internal val engine: IJSEngine

    val isJ2V8EngineActive: Boolean

    override var serviceReady = false

    init {
        // J2V8 is used only when the device and framework support it; otherwise the service runs
        // in a WebView engine.
        engine = if (J2V8Support.isSupported(host.activity, host.finAppInfo.frameworkInfo)) {
            // The debugger engine needs both a remote-debug app type and loadable debugger
            // classes; if either is missing it falls back to the async engine.
            if (host.finAppInfo.appType == "remoteDebug" && isV8Available()) {
                FLog.d("AppService", "create J2V8DebuggerEngine")
                J2V8DebuggerEngine(this)
            } else {
                FLog.d("AppService", "create J2V8AsyncEngine")
                J2V8AsyncEngine(this)
            }
        } else {
            FLog.d("AppService", "create WebViewEngine")
            WebViewEngine(this)
        }
        // Computed once from the chosen engine, which never changes after construction.
        isJ2V8EngineActive = engine is J2V8Engine
        // The engine starts paused and runs only after restart() calls resume().
        engine.pause()
    }

    private fun isV8Available(): Boolean {
        // Below API 23 the debugger is treated as unavailable without trying to load its classes.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false
        }
        // Probes whether the debugger classes can be loaded at runtime
        val clazz = try {
            // Reading VERSION forces DebugBridge to initialise, so a missing or broken class fails
            // here and is caught as any Throwable.
            DebugBridge::class.java.also { DebugBridge.VERSION }
        } catch (e: Throwable) {
            null
        }
        return clazz != null
    }

    /**
     * Has no effect when the active engine is J2V8.
     */
    fun reloadWebViewEngine() {
        (engine as? WebViewEngine)?.start()
    }

    fun restart() {
        engine.resume()
        // Resume comes first so the service manager is notified only after the engine runs again.
        host.getRuntime().onServiceRestarted()
    }

    /**
     * The host's layout is measured: the engine loads the applet's service code.
     */
    fun onLayoutReady() {
        engine.resume()
    }

    /**
     * A confirm dialog of the host was confirmed (Host.createConfirmListener, which nothing calls
     * yet). Neither engine here holds anything back while such a dialog shows, so there is nothing
     * to release.
     */
    fun onDialogConfirmed() {
    }

    fun pauseWebView() {
        (engine as? WebViewEngine)?.pauseWebView()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Child views are removed before the engine is destroyed; the engine cannot be used once
        // this view is detached.
        removeAllViews()
        engine.destroy()
    }

    fun readFile(path: String): String? {
        return engine.queryEngineState(path)
    }

    override fun executeJavaScript(script: String, callback: ValueCallback<String>?) {
        engine.executeJavaScript(script, callback)
    }

    fun loadPackages(packages: List<Package>, valueCallback: ValueCallback<String>) {
        engine.preloadPackages(packages, valueCallback)
    }

    override fun sendToPageJSBridge(
        methodName: String,
        data: String,
        webViewId: Int?,
        callback: ValueCallback<String>?
    ) = super.sendToPageJSBridge(methodName, data, webViewId, callback)

    override fun sendToServiceJSBridge(
        methodName: String,
        data: String,
        viewId: Int?,
        callback: ValueCallback<String>?
    ) = super.sendToServiceJSBridge(methodName, data, viewId, callback)

    // called by ServiceLoadStep and ServiceReadyStep
    private var serviceLoading = false

    fun isServiceReady(): Boolean = serviceReady

    /** A load of the service code started and the service has not got ready yet. */
    fun isServiceLoading(): Boolean = serviceLoading && !serviceReady

    /** Loads the service from the applet's packages (the base library's service page). */
    fun loadFromPackage() {
        serviceLoading = true
        engine.start()
    }

    /** Loads the service page unzipped with the applet (its service.html). */
    fun loadServiceHtml() {
        serviceLoading = true
        engine.resume()
    }

    /** The launch took the service's ready: its loading is over and later ready events are ignored. */
    fun notifyReady() {
        serviceReady = true
        serviceLoading = false
    }
}
