/*
 * Forwards the paint to the given lambda in onCreate; all other callbacks come from
 * OnDrawActionAdapter.
 */
package com.syvonix.lib.applet.page.components.canvas._2d

import com.syvonix.lib.applet.page.components.canvas._2d.step.OnDrawActionAdapter

class Canvas2DContextOnCreateOnly1(private val onCreate: (paint: MyPaint) -> Unit) : OnDrawActionAdapter() {

    override fun onCreate(paint: MyPaint) {
        onCreate.invoke(paint)
    }
}
