/*
 * Lifecycle hooks for a named canvas drawing step: create, prepare, draw and recycle.
 */
package com.syvonix.lib.applet.page.components.canvas._2d.step

import android.graphics.Canvas

interface DrawStep {

    fun onCreate()

    fun onDraw(canvas: Canvas)

    fun onPrepare()

    fun onRecycle()

    var name: String
}
