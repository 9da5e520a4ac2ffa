/*
 * Passes the written file straight to onSuccess and does nothing else.
 */
package com.syvonix.lib.applet.page.components.canvas._2d

import java.io.File

internal class Canvas2DContextCanvasToTempFilePath3(private val onSuccess: (File) -> Unit) : (File) -> Unit {

    override fun invoke(it: File) {
        onSuccess.invoke(it)
    }
}
