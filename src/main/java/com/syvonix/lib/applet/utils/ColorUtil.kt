/*
 * parseColor picks a branch by prefix and length. rgb/rgba text goes to parseRGBA, and three-digit
 * and eight-digit hex are rewritten into forms Color.parseColor accepts. Everything else, such as
 * six-digit hex or colour names, goes to Color.parseColor unchanged, and a rejected value gives
 * the default.
 */
package com.syvonix.lib.applet.utils

import android.graphics.Color

/**
 * Colours as applets write them: "#RGB", "#RRGGBB", "#RRGGBBAA" (alpha last, CSS order), names, and rgb()/rgba().
 */
object ColorUtil {

    @JvmStatic
    @JvmOverloads
    fun parseColor(color: String?, defaultColor: Int = Color.TRANSPARENT): Int {
        if (color.isNullOrBlank()) return defaultColor
        val text = color.trim()
        return try {
            when {
                text.startsWith("rgb", ignoreCase = true) -> parseRGBA(text, defaultColor)
                text.startsWith("#") && text.length == 4 -> {
                    // Each digit is doubled, so "#F0A" becomes "#FF00AA".
                    val r = text[1].toString().repeat(2)
                    val g = text[2].toString().repeat(2)
                    val b = text[3].toString().repeat(2)
                    Color.parseColor("#$r$g$b")
                }
                text.startsWith("#") && text.length == 9 -> {
                    val rgb = text.substring(1, 7)
                    val alpha = text.substring(7, 9)
                    // Color.parseColor wants alpha first, so "#11223380" becomes "#80112233".
                    Color.parseColor("#$alpha$rgb")
                }
                else -> Color.parseColor(text)
            }
        } catch (e: IllegalArgumentException) {
            defaultColor
        }
    }

    /**
     * "rgb(r, g, b)" or "rgba(r, g, b, a)" with a from 0 to 1.
     */
    @JvmStatic
    fun parseRGBA(color: String?, defaultColor: Int): Int {
        if (color.isNullOrBlank()) return defaultColor
        val inside = color.substringAfter('(', "").substringBefore(')', "")
        val parts = inside.split(',').map { it.trim() }
        return try {
            when (parts.size) {
                3 -> Color.rgb(parts[0].toInt(), parts[1].toInt(), parts[2].toInt())
                // Alpha from 0 to 1 is scaled and truncated, so rgba(255, 0, 0, 0.5) gives alpha
                // 127. An alpha out of range is clamped to 0 to 255.
                4 -> Color.argb((parts[3].toFloat() * 255).toInt().coerceIn(0, 255), parts[0].toInt(), parts[1].toInt(), parts[2].toInt())
                else -> defaultColor
            }
        } catch (e: NumberFormatException) {
            defaultColor
        }
    }

    /**
     * True when dark text reads better on the colour (by perceived brightness).
     */
    @JvmStatic
    fun isLightColor(color: Int): Boolean {
        val brightness = Color.red(color) * 0.299 + Color.green(color) * 0.587 + Color.blue(color) * 0.114
        // The weights follow luma. Yellow (255, 255, 0) scores about 226 and counts as light,
        // while pure red scores about 76 and does not.
        return brightness >= 186
    }
}
