package com.syvonix.lib.applet.main

import android.view.View
import android.webkit.ValueCallback
import com.syvonix.lib.applet.canvas2.CanvasView
import java.util.WeakHashMap

/**
 * The game side of one FinAppHomeActivity: the canvas a game draws on and the service its script
 * runs in. The game's script engine (J2V8) does not load here, so no game service starts: events for
 * it get no answer, and the canvas is there only once one has been attached.
 */
class FinAppHomeHelper private constructor(private val activity: FinAppHomeActivity) {

    private var canvasView: CanvasView? = null

    var isInitialized: Boolean = false
        private set

    var isShown: Boolean = false
        private set

    /** Prepares the game side of the activity. */
    fun initialize() {
        isInitialized = true
    }

    /** Shows the game's canvas. */
    fun show() {
        isShown = true
        canvasView?.visibility = View.VISIBLE
    }

    internal fun attachCanvas(canvas: CanvasView) {
        canvasView = canvas
        canvas.visibility = if (isShown) View.VISIBLE else View.GONE
    }

    /** Runs [block] on the game's canvas, when it has one. */
    internal fun runOnCanvas(block: (CanvasView) -> Unit) {
        canvasView?.let(block)
    }

    fun getGameCanvasView(): View? = canvasView

    /** An event for the game's service: no game service runs here, so the callback gets null. */
    fun sendToServiceJSBridge(event: String?, params: String?, viewId: Int, callback: ValueCallback<String>?) {
        callback?.onReceiveValue(null)
    }

    companion object {
        private val helpers = WeakHashMap<FinAppHomeActivity, FinAppHomeHelper>()

        /** The helper of [activity], made on first use. */
        @JvmStatic
        fun get(activity: FinAppHomeActivity): FinAppHomeHelper = synchronized(helpers) {
            helpers.getOrPut(activity) { FinAppHomeHelper(activity) }
        }
    }
}
