/*
 * Registers canvases by id for one Activity so they can be found later. createCanvas makes and
 * registers offscreen 2D canvases, and addCanvas and removeCanvas manage any CanvasTarget.
 */
package com.syvonix.lib.applet.canvas

import android.app.Activity
import com.syvonix.lib.applet.canvas.offscreen.OffscreenCanvas2D
import com.syvonix.lib.applet.canvas.target.CanvasTarget
import com.syvonix.lib.applet.utils.ActivityScope
import com.syvonix.lib.applet.utils.Size

/**
 * Instances are kept per Activity through ActivityScope, so every canvas registered here belongs
 * to that one Activity's context.
 */
class FinCanvasManager private constructor(private val activity: Activity) {

    companion object {
        /**
         * The scope is built on first use and hands each Activity its own manager.
         */
        private val scope by lazy { ActivityScope<FinCanvasManager>() }

        fun getInstance(activity: Activity) = scope.getInstance(activity) { FinCanvasManager(it) }
    }

    /**
     * Always true; no code here changes it.
     */
    val isEnabled = true

    /**
     * Keyed by canvasId; adding a canvas with an id already present replaces the earlier entry.
     */
    private val canvas2dMap by lazy { hashMapOf<String, CanvasTarget>() }

    fun getCanvas(canvasId: String): CanvasTarget? {
        return canvas2dMap[canvasId]
    }

    /**
     * Removal goes by the canvas's id, so it drops whatever entry currently holds that id, even if
     * it is a different object.
     */
    fun removeCanvas(canvas: CanvasTarget) {
        canvas2dMap.remove(canvas.canvasId)
    }

    /**
     * The new offscreen canvas is registered before it is returned, so getCanvas finds it at once.
     */
    fun createCanvas(canvasId: String, width: Int, height: Int): OffscreenCanvas2D {
        // The OffscreenCanvas2D gets the manager's Activity and a Size made from the given width
        // and height.
        return OffscreenCanvas2D(activity, canvasId, Size(width, height)).also {
            addCanvas(it)
        }
    }

    fun addCanvas(canvas: CanvasTarget) {
        canvas2dMap[canvas.canvasId] = canvas
    }

}
