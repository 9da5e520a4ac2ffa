/*
 * Prepares a Paint before drawing, either with a solid color or with a shader built anew from a
 * Gradient on each applyTo call.
 */
package com.syvonix.lib.applet.canvas.context

import android.graphics.Paint
import com.syvonix.lib.applet.canvas.gradient.Gradient

interface PaintStyle {
    fun applyTo(paint: Paint)

    class SolidColorStyle(private var color: Int) : PaintStyle {
        override fun applyTo(paint: Paint) {
            // A shader left from a gradient would otherwise be drawn instead of the color.
            paint.shader = null
            paint.color = color
        }
    }

    class GradientPaintStyle(private var gradient: Gradient) : PaintStyle {
        override fun applyTo(paint: Paint) {
            paint.shader = gradient.createShader()
        }
    }
}
