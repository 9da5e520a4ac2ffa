/*
 * Empties the step list, then calls onRecycle on each removed step, working from a copy so the
 * list is already empty during callbacks.
 */
package com.syvonix.lib.applet.page.components.canvas._2d

import com.syvonix.lib.applet.page.components.canvas._2d.step.DrawStep

internal object Canvas2DContextRelease1 : (MutableList<DrawStep>) -> Unit {
    override fun invoke(steps: MutableList<DrawStep>) {
        ArrayList(steps).apply {
            steps.clear()
        }.forEach {
            it.onRecycle()
        }
    }
}
