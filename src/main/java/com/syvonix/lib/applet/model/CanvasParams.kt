/*
 * Holds a page's canvas params. The support flag is read from the isNewCanvasSupported key and
 * counts only when explicitly true, so both null and false read as false.
 */
package com.syvonix.lib.applet.model

import com.google.gson.annotations.SerializedName

/**
 * A page's insertCanvas/updateCanvas/removeCanvas arguments: the canvas id, its type ("2d" or
 * "webgl") and its place on the page in dp.
 */
class CanvasParams(
    val canvasId: String? = null,
    val type: String? = null,
    val position: Position = Position(),
    @SerializedName("isNewCanvasSupported")
    private val newCanvasSupported: Boolean? = null
) {
    fun isNewCanvasSupported(): Boolean = newCanvasSupported == true

    class Position(val left: Float? = null, val top: Float? = null, val width: Float? = null, val height: Float? = null)
}
