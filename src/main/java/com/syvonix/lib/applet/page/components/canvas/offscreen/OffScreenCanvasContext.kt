/*
 * Supplies the 2D drawing context for OffScreenCanvas by reusing Canvas2DContext on the off-screen
 * canvas; only export to a temporary file is changed.
 */
package com.syvonix.lib.applet.page.components.canvas.offscreen

import com.syvonix.lib.applet.page.components.canvas._2d.Canvas2DContext
import java.io.File

class OffScreenCanvasContext(offscreenCanvas: OffScreenCanvas) : Canvas2DContext(offscreenCanvas) {

    companion object {
        private const val TAG = "OffScreenCanvasContext"
    }

    override fun canvasToTempFilePath(
        tempDir: File,
        x: Float,
        y: Float,
        width: Float,
        height: Float,
        destWidth: Int,
        destHeight: Int,
        fileType: String,
        qualityNum: Float,
        onSuccess: (File) -> Unit,
        onFail: (Throwable) -> Unit
    ) {
        // Reports through onFail instead of throwing, so callers get the exception in their
        // failure callback. onSuccess is never called, and every argument is ignored.
        onFail(UnsupportedOperationException("Offscreen canvas do not support this function."))
    }
}
