/*
 * Holds the bitmap and Android Canvas that OffScreenCanvasContextV8 draws into directly.
 * getContext returns the activity, and both context getters lead to a new OffScreenCanvasContextV8
 * bound to this canvas.
 */
package com.syvonix.lib.applet.page.components.canvas.offscreen

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import com.syvonix.lib.applet.page.components.canvas.ICanvas
import com.syvonix.lib.applet.page.components.canvas.ICanvasContext
import org.json.JSONObject

class OffScreenCanvasV8(
    override val canvasId: String,
    private val activity: Activity
): ICanvas {
    companion object {
        private const val TAG = "OffScreenCanvasV8"

        private fun parseToInt(value: Any): Int {
            return when(value) {
                is String -> Regex("""\d+""").find(value)?.value?.toInt() ?: 0
                is Number -> value.toInt()
                else -> throw IllegalArgumentException("can not parseNumber, unsupported type ${value.javaClass.name}")
            }
        }
    }

    /**
     * Starts at the full display size in pixels, read from the activity's display metrics.
     */
    private var drawingBitmap = Bitmap.createBitmap(activity.resources.displayMetrics.widthPixels, activity.resources.displayMetrics.heightPixels, Bitmap.Config.ARGB_8888)

    /**
     * Wraps drawingBitmap so that every draw call on it changes the bitmap.
     */
    internal val canvas = Canvas(drawingBitmap)

    /**
     * Returns the live buffer itself, so it shows later drawing.
     */
    override fun getBitmap(): Bitmap = drawingBitmap

    /**
     * A getter, not a stored field: each read builds a new context, so state kept in one context,
     * such as its V8 runtime, is not seen through later reads.
     */
    override val canvasContext: ICanvasContext
        get() = OffScreenCanvasContextV8(this)

    override val heightDp: Float
        get() = TODO("Not supported yet")

    override val widthDp: Float
        get() = TODO("Not supported yet")

    val pixelRatioX: Float
        get() = TODO("Not supported yet")

    val pixelRatioY: Float
        get() = TODO("Not supported yet")

    override fun getContext(): Context = activity

    override fun getContext(type: String, options: JSONObject?): ICanvasContext {
        return canvasContext
    }

    private fun resize(width: Int, height: Int) {
        if (width == canvas.width && height == canvas.height) {
            return
        }
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        canvas.setBitmap(bitmap)
        drawingBitmap.recycle()
        drawingBitmap = bitmap
    }

    override fun renderer() {}

    private fun setHeight(value: Int) {
        if (value <= 0) {
            return
        }
        resize(canvas.width, value)
    }

    private fun setWidth(value: Int) {
        if (value <= 0) {
            return
        }
        resize(value, canvas.height)
    }
}
