/*
 * Builds an Android gradient shader lazily from a geometry array and a list of color stops, then
 * gives that shader to a paint for fill or stroke. The first setFillStyle or setStrokeStyle call
 * builds it, and later calls reuse the same instance. The type string chooses linear or radial
 * geometry. Any other type fails only when a style is first applied, not at construction.
 */
package com.syvonix.lib.applet.page.components.canvas._2d.style

import android.content.Context
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.RadialGradient
import android.graphics.Shader
import com.syvonix.lib.applet.modules.ext.getColorChannel
import com.syvonix.lib.applet.page.components.canvas._2d.Canvas2DContext
import com.syvonix.lib.applet.page.components.canvas._2d.MyPaint
import org.json.JSONArray

internal class GradientStyle(
        canvasContext: Canvas2DContext,
        type: String,
        private val positionJA: JSONArray,
        private val stopJA: JSONArray
) : Style(canvasContext, type) {
    override fun recycle() {
    }

    override fun setFillStyle(context: Context, paint: MyPaint) {
        createGradientIfNot(context)
        paint.setFillStyle(gradient)
    }

    override fun setStrokeStyle(context: Context, paint: MyPaint) {
        createGradientIfNot(context)
        paint.setStrokeStyle(gradient)
    }

    /**
     * Assigned only inside createGradientIfNot, after the isInitialized check. It is never
     * replaced, so the JSON arrays are read at most once.
     */
    private lateinit var gradient: Shader

    private fun createGradientIfNot(context: Context) {
        if (::gradient.isInitialized) return
        // An unknown type throws IllegalArgumentException here. Because gradient stays
        // uninitialized, every later style call tries again and throws again.
        when (type) {
            "linear" -> {
                // Each stop is a two-element array of an offset and a channel array. For example,
                // [[0, c0], [1, c1]] gives positions [0, 1] and two colors, with the color at
                // offset 0 first.
                val size = stopJA.length()
                val positions = FloatArray(size)
                val colors = IntArray(size)
                (0 until size).forEach { i ->
                    val stopElem = stopJA.getJSONArray(i)
                    positions[i] = stopElem.getDouble(0).toFloat()
                    stopElem.getJSONArray(1).let {
                        // Channel indexes are reordered as in ColorStyle: 3 is alpha and 0, 1, 2
                        // are red, green, blue.
                        colors[i] = Color.argb(
                                it.getColorChannel(3),
                                it.getColorChannel(0),
                                it.getColorChannel(1),
                                it.getColorChannel(2)
                        )
                    }
                }
                // positionJA holds x0, y0, x1, y1; linear gradients clamp to the edge colors.
                gradient = LinearGradient(
                        positionJA.getDouble(0).toFloat(),
                        positionJA.getDouble(1).toFloat(),
                        positionJA.getDouble(2).toFloat(),
                        positionJA.getDouble(3).toFloat(),
                        colors,
                        positions,
                        Shader.TileMode.CLAMP
                )
            }
            "radial" -> {
                val size = stopJA.length()
                val positions = FloatArray(size)
                val colors = IntArray(size)
                (0 until size).forEach { i ->
                    val stopElem = stopJA.getJSONArray(i)
                    positions[i] = stopElem.getDouble(0).toFloat()
                    stopElem.getJSONArray(1).let {
                        colors[i] = Color.argb(
                                it.getColorChannel(3),
                                it.getColorChannel(0),
                                it.getColorChannel(1),
                                it.getColorChannel(2)
                        )
                    }
                }
                positionJA.length()
                // positionJA is read as centre x, centre y and radius. Only its first three values
                // are used. Outside the radius, CLAMP repeats the last stop's color.
                gradient = RadialGradient(
                        positionJA.getDouble(0).toFloat(),
                        positionJA.getDouble(1).toFloat(),
                        positionJA.getDouble(2).toFloat(),
                        colors,
                        positions,
                        Shader.TileMode.CLAMP
                )
            }
            else -> throw IllegalArgumentException(
                    "Create GradientStyle($type, $positionJA, $stopJA) error, unknown type($type).")
        }
    }
}
