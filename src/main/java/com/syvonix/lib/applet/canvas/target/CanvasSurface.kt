/*
 * Marks the canvas targets that own a backing bitmap, which pixel-reading code can use.
 */
package com.syvonix.lib.applet.canvas.target

import android.graphics.Bitmap

/**
 * A canvas target that draws into a bitmap of its own, whose pixels can be read back.
 */
interface CanvasSurface : CanvasTarget {
    val bitmap: Bitmap
}
