/*
 * Parses a width or height string in CSS pixels and scales it by display density to device pixels.
 */
package com.syvonix.lib.applet.render.dimension

import android.content.Context

/**
 * A width and height as the applet's style writes them ("300", "300px", in CSS pixels = dp), and their
 * size in device pixels.
 */
interface DimensionProvider {

    val width: String

    val height: String

    fun widthPx(context: Context): Int = toPx(context, width)

    fun heightPx(context: Context): Int = toPx(context, height)

    private fun toPx(context: Context, value: String): Int {
        // Example: "300px" at density 2.75 gives 825; text that is not a number, such as "50%",
        // gives 0.
        val number = value.trim().removeSuffix("px").trim().toFloatOrNull() ?: return 0
        return (number * context.resources.displayMetrics.density).toInt()
    }
}
