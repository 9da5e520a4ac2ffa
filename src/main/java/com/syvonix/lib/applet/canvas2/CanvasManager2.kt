/*
 * Tracks the canvas binders of one home activity, with one manager per activity obtained through
 * an activity scope. Binders with a non-empty id live in a map keyed by that id, and binders with
 * an empty id wait in a list. putCanvas later moves a binder from the list into the map. All
 * mutators are synchronized on the manager, and the activity's destroy event empties both
 * collections.
 */
package com.syvonix.lib.applet.canvas2

import com.syvonix.lib.applet.lifecycle.LifecycleObserverAdapter
import com.syvonix.lib.applet.lifecycle.lifecycleRegistry
import com.syvonix.lib.applet.main.FinAppHomeActivity
import com.syvonix.lib.applet.utils.FinAppHomeActivityScope
import java.util.LinkedList
import java.util.WeakHashMap

class CanvasManager2 private constructor(activity: FinAppHomeActivity) {

    companion object Companion {

        private val activityScopeProvider = lazy { FinAppHomeActivityScope<CanvasManager2>() }
        private val activityScope by activityScopeProvider

        fun getCanvasManager(activity: FinAppHomeActivity): CanvasManager2 {
            // Asks the activity scope for the manager tied to this activity, passing the
            // constructor as the factory.
            return activityScope.getOrCreate(activity) {
                CanvasManager2(activity)
            }
        }

    }

    val isEnabled = true

    private val unnamedCanvas by lazy { LinkedList<CanvasBinder>() }
    /**
     * The WeakHashMap holds its id keys weakly, so an entry can disappear once nothing else
     * references that key string.
     */
    private val canvasMap by lazy { WeakHashMap<String, CanvasBinder>() }

    init {
        // Registered once per manager, so destroying the activity drops every tracked binder.
        activity.lifecycleRegistry.addObserver(object : LifecycleObserverAdapter() {
            override fun onDestroy() {
                clearCanvases()
            }
        })
    }

    @Synchronized
    private fun clearCanvases() {
        canvasMap.clear()
        unnamedCanvas.clear()
    }

    @Synchronized
    fun removeCanvas(v8Canvas: CanvasBinder) {
        canvasMap.remove(v8Canvas.canvasId)
        unnamedCanvas.remove(v8Canvas)
    }

    @Synchronized
    fun putCanvas(v8Canvas: CanvasBinder) {
        if (v8Canvas.canvasId.isEmpty()) {
            return
        }
        // The first binder under an id wins: a second binder with the id "a" is ignored here,
        // whereas addCanvas would replace the first one.
        if (canvasMap.containsKey(v8Canvas.canvasId)) {
            return
        }

        canvasMap[v8Canvas.canvasId] = v8Canvas
        // Once a binder is keyed by id, it no longer belongs in the unnamed list.
        unnamedCanvas.remove(v8Canvas)
    }

    @Synchronized
    fun addCanvas(v8Canvas: CanvasBinder) {
        if (v8Canvas.canvasId.isEmpty()) {
            // An unnamed binder is listed at most once, even if it is added repeatedly.
            if (!unnamedCanvas.contains(v8Canvas)) {
                unnamedCanvas.add(v8Canvas)
            }
            return
        }
        canvasMap[v8Canvas.canvasId] = v8Canvas
    }

}
