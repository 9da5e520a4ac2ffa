/*
 * A composite step that forwards every lifecycle call to its child steps in list order. This lets
 * a group stand wherever a single step is expected, and an empty list makes every call a no-op.
 */
package com.syvonix.lib.applet.page.components.canvas._2d.step

import android.graphics.Canvas

/**
 *
 * @Description: 行为组
 */
internal class DrawStepGroup(private val steps: List<DrawStep>) : DrawStep {

    override fun onCreate() {
        steps.forEach {
            it.onCreate()
        }
    }

    override fun onDraw(canvas: Canvas) {
        steps.forEach {
            it.onDraw(canvas)
        }
    }

    override fun onPrepare() {
        steps.forEach {
            it.onPrepare()
        }
    }

    override fun onRecycle() {
        steps.forEach {
            it.onRecycle()
        }
    }

    /**
     * The group's name starts empty and is not taken from its children.
     */
    override var name: String = ""
}
