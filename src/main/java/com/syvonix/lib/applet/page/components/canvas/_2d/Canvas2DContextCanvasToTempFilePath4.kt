/*
 * Prints the throwable's stack trace, then hands it on to onFail.
 */
package com.syvonix.lib.applet.page.components.canvas._2d

internal class Canvas2DContextCanvasToTempFilePath4(private val onFail: (Throwable) -> Unit) : (Throwable) -> Unit {

    override fun invoke(it: Throwable) {
        it.printStackTrace()
        onFail.invoke(it)
    }
}
