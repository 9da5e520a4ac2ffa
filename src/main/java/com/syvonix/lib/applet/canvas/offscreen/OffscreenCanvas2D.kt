/*
 * Provides an off-screen drawing surface backed by a bitmap. The bitmap is allocated at the
 * physical pixel size, an Android Canvas is wrapped around it, and the object passes itself to a
 * BitmapSnapshotCanvas as its 2D context. At construction the canvas is scaled once by densityX
 * and densityY, so drawing calls use logic units while their pixels land in the bitmap.
 */
package com.syvonix.lib.applet.canvas.offscreen

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import com.syvonix.lib.applet.canvas.command.BitmapSnapshotCanvas
import com.syvonix.lib.applet.canvas.context.WebCanvasContext2D
import com.syvonix.lib.applet.canvas.target.CanvasSurface
import com.syvonix.lib.applet.canvas.target.CanvasTarget
import com.syvonix.lib.applet.modules.ext.pixelsToDp
import com.syvonix.lib.applet.utils.Size
import com.syvonix.lib.applet.utils.MutableSizeF

class OffscreenCanvas2D(override val androidContext: Context,
                        override val canvasId: String,
                        override val physicalSize: Size,
                        override val logicSize: MutableSizeF =
                            MutableSizeF(physicalSize.width.pixelsToDp(androidContext),
                                physicalSize.height.pixelsToDp(androidContext))
) : CanvasSurface {

    /**
     * Sized in physical pixels; createBitmap throws if either dimension is zero or negative.
     */
    override val bitmap: Bitmap = Bitmap.createBitmap(physicalSize.width, physicalSize.height, Bitmap.Config.ARGB_8888)
    override val androidCanvas: Canvas = Canvas(bitmap)
    override val canvasContext: WebCanvasContext2D = BitmapSnapshotCanvas(this)

    /**
     * Copies another target's context and sizes, and appends "-offscreen" to its id.
     */
    constructor(canvas: CanvasTarget) : this(canvas.androidContext, canvas.canvasId + "-offscreen", canvas.physicalSize, canvas.logicSize)

    init {
        // Any later scale on androidCanvas multiplies with this one.
        androidCanvas.scale(densityX, densityY)
    }

    override val screenType: Int
        get() = 1

    override fun isAvailable(): Boolean {
        return ready
    }

    private val ready = true

    override fun release() {
    }

    override fun translate(x: Float, y: Float) {
    }

    fun recycle2() {
        // Once recycled, the bitmap can no longer be drawn through androidCanvas or canvasContext.
        bitmap.recycle()
    }

    companion object {

    }
}
