/*
 * Implements the J2V8 engine, and through inheritance J2V8AsyncEngine and J2V8DebuggerEngine,
 * without running any script. Every entry point either reports failure, answers a waiting callback
 * with null, or logs and drops the data. start and resume are the only paths that reach the
 * service bridge handler; other calls leave no state behind, so they may come in any order.
 */
package com.syvonix.lib.applet.service.j2v8

import android.webkit.ValueCallback
import com.syvonix.lib.applet.model.Error
import com.syvonix.lib.applet.modules.log.FLog
import com.syvonix.lib.applet.rest.model.Package
import com.syvonix.lib.applet.service.AbsJSEngine
import com.syvonix.lib.applet.service.AppServiceView

/**
 * The service engine on J2V8. J2V8 runs on its native library, which does not load on this host
 * (J2V8Support never reports it supported), so starting this engine fails as "J2V8 unavailable" and
 * the applet enters its failure state; no script ever runs in it.
 */
internal open class J2V8Engine(appService: AppServiceView) : AbsJSEngine(appService), IJ2V8Engine {

    override fun start() {
        FLog.e(TAG, J2V8_UNAVAILABLE)
        getServiceBridgeHandler().enterFailure(Error(ERROR_CODE, "", J2V8_UNAVAILABLE), false)
    }

    override fun resume() {
        // Resuming is the same as starting, so each resume reports the failure again.
        start()
    }

    override fun pause() {
    }

    override fun destroy() {
    }

    override fun preloadPackages(list: List<Package>, callback: ValueCallback<String>) {
        // Null is still delivered, so a caller waiting on preloading goes on.
        callback.onReceiveValue(null)
    }

    override fun injectPackages(pkgList: List<Package>) {
    }

    /**
     * Every query gets the same answer, whatever msg asks.
     */
    override fun queryEngineState(msg: String): String = J2V8_UNAVAILABLE

    override fun executeJavaScript(script: String, callback: ValueCallback<String>?) {
        // Both executeJavaScript forms answer null at once, so callers that pass a callback are
        // not left waiting.
        callback?.onReceiveValue(null)
    }

    override fun executeJavaScript(script: String, sourceName: String, callback: ValueCallback<String?>?) {
        callback?.onReceiveValue(null)
    }

    override fun createAudioDataBuffer(id: Int) {
    }

    override fun injectAudioDataBuffer(id: String, buffer: ByteArray, complete: Boolean) {
    }

    override fun releaseAudioDataBuffer() {
    }

    /** Camera frames are shared with the script through a buffer of [size] bytes; no script runs here. */
    fun resizeSharedBuffer(size: Int) {
        FLog.d(TAG, "shared buffer of $size bytes, no script to take it")
    }

    fun pushSharedBuffer(name: String, data: ByteArray, width: Int, height: Int) {
        // Only the frame name and size are logged; the bytes are dropped.
        FLog.d(TAG, "$name frame ${width}x$height, no script to take it")
    }

    fun releaseSharedBuffer() {
    }

    /** Hands a readZipEntry call's entries (name, data, encoding) to the script as call [id]'s result; no script runs here. */
    fun postZipEntryList(event: String, entries: List<Triple<String, Any, String>>, id: String) {
        FLog.d(TAG, "$event $id: ${entries.size} entries, no script to take them")
    }

    /** As [postZipEntryList], every entry of the zip by name in one [encoding]. */
    fun postZipEntryMap(event: String, entries: Map<String, Any>, encoding: String, id: String) {
        FLog.d(TAG, "$event $id: ${entries.size} entries ($encoding), no script to take them")
    }

    companion object {
        private const val TAG = "J2V8Engine"
        const val J2V8_UNAVAILABLE = "J2V8 unavailable"
        const val ERROR_CODE = 10041
    }
}
