/*
 * Exposes native helpers to JavaScript through @JavascriptInterface methods: a log call, a canvas
 * lookup through CanvasManager for the owning activity, and conversion of a numeric array into a
 * java.nio buffer that matches a typed-array name. Instances are only built through obtain, which
 * passes the activity and the shared companion map to ObjectCache.get along with a factory that
 * creates a new instance.
 */
package com.syvonix.lib.applet.service

import android.webkit.JavascriptInterface
import com.syvonix.lib.applet.main.FinAppHomeActivity
import com.syvonix.lib.applet.modules.log.FLog
import com.syvonix.lib.applet.page.components.canvas.CanvasManager
import com.syvonix.lib.applet.page.components.canvas.ICanvas
import com.syvonix.lib.applet.utils.ObjectCache
import java.nio.Buffer
import java.nio.ByteBuffer
import java.nio.DoubleBuffer
import java.nio.FloatBuffer
import java.nio.IntBuffer
import java.nio.LongBuffer
import java.nio.ShortBuffer

class NativeGlobal private constructor(private val activity: FinAppHomeActivity) {
    companion object {
        private const val TAG = "NativeGlobal"

        private val nativeGlobalCache = HashMap<String, NativeGlobal>()

        fun obtain(activity: FinAppHomeActivity): NativeGlobal =
            ObjectCache.get(activity, nativeGlobalCache) { NativeGlobal(it) }
    }

    @JavascriptInterface
    fun helloWorld() {
        FLog.d(TAG, "helloWorld")
    }

    @JavascriptInterface
    fun Canvas(canvasId: String): ICanvas {
        FLog.d(TAG, "Canvas create")
        return CanvasManager.obtain(activity).getCanvas(canvasId) as ICanvas
    }

    /**
     * Every value arrives as a double and is narrowed for its type. For Uint8Array, 300.0 becomes
     * Int 300 and then byte 44, and Float32Array drops double precision. Names other than the
     * listed ones throw IllegalArgumentException.
     */
    @JavascriptInterface
    fun createArrayBuffer(type: String, data: DoubleArray): Buffer {
        return when (type) {
            "Float32Array" -> {
                FloatBuffer.wrap(data.map { it.toFloat() }.toFloatArray())
            }
            "Float64Array" -> {
                DoubleBuffer.wrap(data)
            }
            "Int8Array", "Uint8Array", "Uint8ClampedArray" -> {
                ByteBuffer.wrap(data.map { it.toInt().toByte() }.toByteArray())
            }
            "Uint16Array", "Int16Array" -> {
                ShortBuffer.wrap(data.map { it.toInt().toShort() }.toShortArray())
            }
            "Uint32Array", "Int32Array" -> {
                IntBuffer.wrap(data.map { it.toInt() }.toIntArray())
            }
            "BigInt64Array", "BigUint64Array" -> {
                LongBuffer.wrap(data.map { it.toLong() }.toLongArray())
            }
            else -> {
                throw IllegalArgumentException("Unsupported argument type($type)")
            }
        }
    }
}
