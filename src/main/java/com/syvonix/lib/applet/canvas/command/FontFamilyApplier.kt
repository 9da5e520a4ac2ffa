package com.syvonix.lib.applet.canvas.command

/**
 * The family string is passed to the context unchanged, with no validation here.
 */
fun applyFontFamily(context2D: CanvasContext, value: String) {
    context2D.setFontFamily(value)
}
