/*
 * Keeps one manager per FinAppHomeActivity through ObjectCache and the companion map, tracking 2D
 * canvas views and game canvases by id in separate maps. Both maps are cleared when the activity's
 * lifecycle reaches onDestroy. For games, the first requested id receives the shared game canvas
 * view and each later new id receives an offscreen canvas.
 */
package com.syvonix.lib.applet.page.components.canvas

import android.view.View
import com.syvonix.lib.applet.lifecycle.LifecycleObserverAdapter
import com.syvonix.lib.applet.main.FinAppHomeActivity
import com.syvonix.lib.applet.main.GameManager
import com.syvonix.lib.applet.lifecycle.lifecycleRegistry
import com.syvonix.lib.applet.modules.log.FLog
import com.syvonix.lib.applet.page.components.canvas._2d.Canvas2DView
import com.syvonix.lib.applet.page.components.canvas.offscreen.OffScreenCanvasV8
import com.syvonix.lib.applet.utils.ObjectCache

internal class CanvasManager private constructor(private val activity: FinAppHomeActivity) {

    companion object {
        private const val TAG = "CanvasManager"

        /**
         * Backing store handed to ObjectCache.get; its keys are derived inside ObjectCache.
         */
        private val canvasManagerCache = hashMapOf<String, CanvasManager>()

        fun obtain(activity: FinAppHomeActivity): CanvasManager =
            ObjectCache.get(activity, canvasManagerCache) { CanvasManager(it) }
    }

    private val canvasMap = hashMapOf<String, View>()

    private val gameCanvasMap = hashMapOf<String, Any>()

    init {
        // Clearing on onDestroy stops the maps from keeping references to views of a destroyed
        // activity.
        activity.lifecycleRegistry.addObserver(object : LifecycleObserverAdapter() {
            override fun onDestroy() {
                canvasMap.clear()
                gameCanvasMap.clear()
            }
        })
    }

    fun createCanvas(canvasId: String, type: String?): View {
        FLog.d(TAG, "createCanvas canvasId=$canvasId type=$type")
        return if ("webgl".equals(type, true)) {
            TODO("createCanvas for webgl is not supported yet")
        } else {
            // The tag lets CanvasLayout find the view with findViewWithTag, and the map entry lets
            // destroyCanvas release its context.
            Canvas2DView(activity).apply {
                tag = canvasId
                canvasMap[canvasId] = this
            }
        }
    }

    fun destroyCanvas(canvasId: String) {
        // An unknown id makes remove return null, so nothing is released.
        val canvas = canvasMap.remove(canvasId)
        if (canvas is Canvas2DView) {
            canvas.canvasContext.release()
        }
    }

    /**
     * Game apps go to getGameCanvas; other apps look up a view registered earlier by createCanvas.
     */
    fun getCanvas(canvasId: String): Any {
        val finAppInfo = activity.appHost.finAppInfo
        return if (finAppInfo.isGame) {
            getGameCanvas(canvasId)
        } else {
            FLog.d(TAG, "getCanvas canvasId=$canvasId")
            canvasMap[canvasId]!! as ICanvas
        }
    }

    private fun getGameCanvas(canvasId: String): Any {
        // Example: the first call with "a" on an empty map returns the game canvas view tagged
        // "a"; asking for "a" again returns that same view, while "b" creates an OffScreenCanvasV8
        // stored under "b".
        return if (gameCanvasMap.isEmpty()) {
            (GameManager.get(activity).getGameCanvasView() as View).apply {
                tag = canvasId
                gameCanvasMap[canvasId] = this
            }
        } else {
            if (gameCanvasMap.containsKey(canvasId)) {
                gameCanvasMap[canvasId]!!
            } else {
                OffScreenCanvasV8(canvasId, activity).apply {
                    gameCanvasMap[canvasId] = this
                }
            }
        }
    }

}
