/*
 * Implements part of the 2D canvas API for scripts running in a V8 runtime, drawing straight into
 * the Canvas of an OffScreenCanvasV8. One shared Paint is reconfigured for each call: fill and
 * stroke set its colour and style before running the draw block. Script coordinates are scaled by
 * the canvas's pixel ratios into device pixels, and measureText divides back by the horizontal
 * ratio. initV8Runtime must run before measureText, since that method builds its result object in
 * the stored runtime.
 */
package com.syvonix.lib.applet.page.components.canvas.offscreen

import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.Typeface
import com.eclipsesource.v8.V8
import com.eclipsesource.v8.V8Object
import com.syvonix.lib.applet.render.context.ContextAttributes
import com.syvonix.lib.applet.modules.ext.density
import com.syvonix.lib.applet.page.components.canvas.ICanvasContext
import kotlin.math.abs

class OffScreenCanvasContextV8(
    private val iCanvas: OffScreenCanvasV8
) : ICanvasContext {
    companion object {
        private const val TAG = "OffScreenCanvasContextV8"
    }

    /**
     * The text size is 10 times the screen density, so it becomes 30 px at density 3.0.
     */
    private val paint: Paint = Paint().apply {
        typeface = Typeface.SANS_SERIF
        textSize = 10 * context.density
    }

    /**
     * Both styles start as Paint's default colour; fill applies fillStyle and stroke applies
     * strokeStyle.
     */
    private var fillStyle = paint.color
    private var strokeStyle = paint.color
    private var baseline = "alphabetic"
    /**
     * Set by initV8Runtime; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var v8: V8

    val context: Context
        get() = iCanvas.getContext()

    override fun getCanvasType(): ICanvasContext.Type = ICanvasContext.Type.TWO_D

    override fun getContextAttributes(): ContextAttributes = TODO("Not yet implemented")

    override fun isContextLost(): Boolean = TODO("Not yet implemented")

    override fun getICanvas(): OffScreenCanvasV8 = iCanvas

    override fun initV8Runtime(v8: V8) {
        this.v8 = v8
    }

    override fun isV8RuntimeInitialized(): Boolean {
        return super.isV8RuntimeInitialized()
    }

    /**
     * Truncates toward zero after scaling, so 2.5 at a ratio of 1.5 gives 3.75 and then 3.
     */
    private fun getPixelsX(value: Number) = (iCanvas.pixelRatioX * value.toFloat()).toInt()
    private fun getPixelsY(value: Number) = (iCanvas.pixelRatioY * value.toFloat()).toInt()

    // Moves y from the requested text baseline to the one Paint draws on.
    private fun computeRealY(y: Float): Float {
        // Subtracting the metric moves the draw position. Ascent is negative, so for "top" a y of
        // 0 with ascent -28 draws at 28, which puts the glyph tops at y. Unknown values keep the
        // alphabetic baseline.
        return y - when (baseline) {
            "bottom" -> paint.fontMetrics.descent
            "middle" -> (paint.fontMetrics.ascent + paint.fontMetrics.descent) / 2
            "top" -> paint.fontMetrics.ascent
            "ideographic" -> paint.fontMetrics.bottom
            "hanging" -> paint.fontMetrics.top
            else -> 0f
        }
    }

    /**
     * Changes the shared paint in place and leaves it that way, so the next draw must set its own
     * colour and style, as fill and stroke both do.
     */
    private fun fill(block: (Paint) -> Unit) {
        paint.apply {
            color = fillStyle
            style = Paint.Style.FILL
            block.invoke(this)
        }
    }

    private fun stroke(block: (Paint) -> Unit) {
        paint.apply {
            color = strokeStyle
            style = Paint.Style.STROKE
            block.invoke(this)
        }
    }

    // region Canvas 2D API

    @Suppress("unused")
    fun clearRect(x: Double, y: Double, width: Double, height: Double) {
        // save and restore limit the clip to this call. CLEAR mode turns the clipped pixels fully
        // transparent instead of painting over them.
        iCanvas.canvas.apply {
            save()
            clipRect(getPixelsX(x), getPixelsY(y), getPixelsX(x + width), getPixelsY(y + height))
            drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
            restore()
        }
    }

    @Suppress("unused")
    fun fillText(vararg args: Any) {
        // Arguments arrive untyped from script. Fewer than three throw
        // ArrayIndexOutOfBoundsException, and coordinates whose string form is not numeric throw
        // NumberFormatException.
        val text = args[0].toString()
        val dx = getPixelsX(args[1].toString().toFloat())
        val dy = getPixelsY(args[2].toString().toFloat())
        fill {
            // y is cut to whole pixels first, and the baseline shift is applied after that.
            iCanvas.canvas.drawText(text, dx.toFloat(), computeRealY(dy.toFloat()), it)
        }
    }

    @Suppress("unused")
    fun measureText(text: String): V8Object {
        // Every value, the vertical ones included, is divided by pixelRatioX. The fontBoundingBox
        // fields use the font's top and bottom, and the actualBoundingBox fields use ascent and
        // descent, all made positive.
        val width = paint.measureText(text).toFloat() / iCanvas.pixelRatioX
        return V8Object(v8).apply {
            add("width", width.toDouble())
            add("fontBoundingBoxAscent", (abs(paint.fontMetrics.top).toDouble() / iCanvas.pixelRatioX))
            add("fontBoundingBoxDescent", (abs(paint.fontMetrics.bottom).toDouble() / iCanvas.pixelRatioX))
            add("actualBoundingBoxAscent", (abs(paint.fontMetrics.ascent).toDouble() / iCanvas.pixelRatioX))
            add("actualBoundingBoxDescent", (abs(paint.fontMetrics.descent).toDouble() / iCanvas.pixelRatioX))
        }
    }

    @Suppress("unused")
    fun strokeText(vararg args: Any) {
        val text = args[0].toString()
        val dx = getPixelsX(args[1].toString().toFloat())
        val dy = getPixelsY(args[2].toString().toFloat())
        stroke {
            iCanvas.canvas.drawText(text, dx.toFloat(), computeRealY(dy.toFloat()), it)
        }
    }

    @Suppress("unused")
    fun fillRect(x: Double, y: Double, width: Double, height: Double) {
        fill {
            iCanvas.canvas.drawRect(getPixelsX(x).toFloat(), getPixelsY(y).toFloat(), getPixelsX(x + width).toFloat(), getPixelsY(y + height).toFloat(), it)
        }
    }
    // endregion
}
