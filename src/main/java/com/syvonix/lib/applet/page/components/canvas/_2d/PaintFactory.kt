/*
 * Returns a new MyPaint on every call, never a shared one.
 */
package com.syvonix.lib.applet.page.components.canvas._2d

internal object PaintFactory : () -> MyPaint {

    override fun invoke(): MyPaint {
        return MyPaint()
    }

}
