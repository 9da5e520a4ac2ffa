/*
 * Contract for one canvas drawing action. Every hook except onRecycle receives the shared MyPaint.
 */
package com.syvonix.lib.applet.page.components.canvas._2d.step

import android.graphics.Canvas

import com.syvonix.lib.applet.page.components.canvas._2d.MyPaint

interface OnDrawAction {

    fun onCreate(paint: MyPaint)

    fun onPrepare(paint: MyPaint)

    fun onDraw(canvas: Canvas, paint: MyPaint)

    fun onRecycle()
}
