/*
 * Hands the parsed font family string to the context unchanged.
 */
package com.syvonix.lib.applet.canvas.command

import com.syvonix.lib.applet.canvas.context.WebCanvasContext2D

fun applyFontFamily(context2D: WebCanvasContext2D, value: String) {
    context2D.setFontFamily(value)
}
