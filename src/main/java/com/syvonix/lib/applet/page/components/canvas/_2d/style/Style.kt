/*
 * Base type for canvas 2D fill and stroke styles, each built from a JSON array whose first element
 * names its kind. create picks a solid color, gradient or image pattern subclass. Callers then
 * apply the style to a paint through setFillStyle or setStrokeStyle, and call recycle to release
 * held resources.
 */
package com.syvonix.lib.applet.page.components.canvas._2d.style

import android.content.Context
import com.syvonix.lib.applet.page.components.canvas._2d.Canvas2DContext
import com.syvonix.lib.applet.page.components.canvas._2d.MyPaint
import org.json.JSONArray

internal abstract class Style(val canvasContext: Canvas2DContext, val type: String) {
    companion object {
        /**
         * Expected layouts are ["normal", channels], ["linear" or "radial", geometry, stops] and
         * ["pattern", path, mode]. An unknown kind throws IllegalArgumentException. For normal and
         * pattern, a missing element makes the get call throw JSONException.
         */
        fun create(canvasContext: Canvas2DContext, style: JSONArray): Style {
            val type = style.getString(0)
            return when (type) {
                "linear", "radial" -> {
                    val positionJA = style.optJSONArray(1)
                    val stopJA = style.optJSONArray(2)
                    GradientStyle(canvasContext, type, positionJA, stopJA)
                }
                "pattern" -> {
                    val path = style.getString(1)
                    val mode = style.getString(2)
                    PatternStyle(canvasContext, type, path, mode)
                }
                "normal" -> {
                    val color = style.getJSONArray(1)
                    ColorStyle(canvasContext, type, color)
                }
                else -> throw IllegalArgumentException("Create Style($type) error, unknown type($type).")
            }
        }
    }

    abstract fun recycle()

    abstract fun setFillStyle(context: Context, paint: MyPaint)

    abstract fun setStrokeStyle(context: Context, paint: MyPaint)
}
