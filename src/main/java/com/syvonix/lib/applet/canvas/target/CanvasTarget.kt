/*
 * Describes a drawing surface that pairs a canvas context and an Android Canvas with a logical and
 * a physical size, deriving per-axis density as physical over logical size.
 */
package com.syvonix.lib.applet.canvas.target

import android.content.Context
import android.graphics.Canvas
import com.syvonix.lib.applet.canvas.context.WebCanvasContext2D
import com.syvonix.lib.applet.utils.MutableSizeF
import com.syvonix.lib.applet.utils.Size

interface CanvasTarget {

    val canvasId: String

    val logicSize: MutableSizeF

    val physicalSize: Size

    val canvasContext: WebCanvasContext2D

    val androidContext: Context

    val androidCanvas: Canvas

    val screenType: Int

    /**
     * Example: a physical width of 1080 over a logical width of 360 gives a densityX of 3.
     */
    val densityX: Float get() = physicalSize.width / logicSize.width

    val densityY: Float get() = physicalSize.height / logicSize.height

    fun isAvailable(): Boolean

    fun translate(dx: Float, dy: Float)

    fun release()
    
    object Placeholder
}
