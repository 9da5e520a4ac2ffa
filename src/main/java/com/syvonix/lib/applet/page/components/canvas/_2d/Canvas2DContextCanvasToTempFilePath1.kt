/*
 * Returns true only when fileType is exactly "png"; "PNG" gives false.
 */
package com.syvonix.lib.applet.page.components.canvas._2d

internal class Canvas2DContextCanvasToTempFilePath1(private val fileType: String) : () -> Boolean {

    override fun invoke(): Boolean {
        return fileType == "png"
    }
}
