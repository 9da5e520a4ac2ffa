/*
 * Describes what the canvas drawing code needs from a canvas, on screen or off: its id, its size
 * in dp rather than pixels, a drawing context and the current picture as a Bitmap.
 */
package com.syvonix.lib.applet.page.components.canvas

import android.content.Context
import android.graphics.Bitmap
import org.json.JSONObject

/**
 * A canvas of a page (a view, or one drawn off screen): its id, size in dp, drawing context and
 * picture.
 */
interface ICanvas {
    val canvasId: String

    val widthDp: Float

    val heightDp: Float

    val canvasContext: ICanvasContext

    fun getContext(): Context

    fun getContext(type: String, options: JSONObject?): ICanvasContext

    fun getBitmap(): Bitmap

    fun renderer()
}
