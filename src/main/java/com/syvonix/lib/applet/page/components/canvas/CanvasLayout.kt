/*
 * Places native canvas views on a page and keeps them in position. Each entry point parses JSON
 * params into CanvasParams, drops requests with an empty canvas id, then adds, resizes or removes
 * a child view and reports success through pageCore.invokeCallback. The flag chosen in
 * insertCanvas decides how later updates and removals find a view: through FinCanvasManager, or by
 * view tag together with the activity-scoped CanvasManager. initWith must run before any request
 * reaches a callback, because pageCore is lateinit. Positions arrive in dp and become the child's
 * FrameLayout size and left/top margins.
 */
package com.syvonix.lib.applet.page.components.canvas

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import com.syvonix.lib.applet.api.apiOkString
import com.syvonix.lib.applet.canvas.FinCanvasManager
import com.syvonix.lib.applet.canvas.onscreen.OnscreenCanvas2D
import com.syvonix.lib.applet.page.PageCore
import com.syvonix.lib.applet.model.CanvasParams
import com.syvonix.lib.applet.modules.ext.cast
import com.syvonix.lib.applet.modules.ext.dpToPixels
import com.syvonix.lib.applet.modules.ext.orZero
import com.syvonix.lib.applet.modules.log.FLog
import com.syvonix.lib.applet.widget.NativeViewContainer
import com.google.gson.Gson

class CanvasLayout(
        context: Context
) : NativeViewContainer(context) {

    companion object {
        private const val TAG = "CanvasLayout"
    }

    /**
     * One Gson instance is shared by all three entry points for parsing params.
     */
    private val gson = Gson()

    // 是否支持新canvas
    private var isNewCanvasSupportedByFramework = false

    /**
     * Set only by initWith; a valid request arriving before that throws
     * UninitializedPropertyAccessException when it invokes the callback.
     */
    private lateinit var pageCore: PageCore

    /**
     * Built lazily, so it is only looked up when updateCanvas or removeCanvas run on the
     * new-canvas path.
     */
    private val finCanvasManager by lazy {
        FinCanvasManager.getInstance(context.cast())
    }

    internal fun initWith(pageCore: PageCore) {
        this.pageCore = pageCore
    }

    fun insertCanvas(params: String?, callbackId: String?) {
        FLog.d(TAG, "insertCanvas params=$params")
        // Null params, unparsable JSON or an empty canvasId return silently, so the caller never
        // gets a callback for that request.
        if (params != null) {
            val canvasParams = try {
                gson.fromJson(params, CanvasParams::class.java)
            } catch (e: Throwable) {
                return
            }

            val canvasId = canvasParams.canvasId
            if (canvasId.isNullOrEmpty()) {
                return
            }

            // Overwritten on every insert, so the most recent insert decides the lookup path
            // updateCanvas and removeCanvas use for all canvases, including ones inserted earlier.
            isNewCanvasSupportedByFramework = canvasParams.isNewCanvasSupported()

            val position = canvasParams.position
            // The old path gets its view from CanvasManager, which tags it with canvasId; that tag
            // is what findViewWithTag relies on later.
            val child: View = if (isNewCanvasSupportedByFramework) {
                OnscreenCanvas2D(context, canvasId)
            } else {
                CanvasManager.obtain(context.cast())
                        .createCanvas(canvasId, canvasParams.type)
            }
            // Each dp value is converted to pixels, and a missing width, height, left or top goes
            // through orZero.
            val layoutParams = FrameLayout.LayoutParams(position.width?.dpToPixels(context).orZero(), position.height?.dpToPixels(context).orZero()).apply {
                leftMargin = position.left?.dpToPixels(context).orZero()
                topMargin = position.top?.dpToPixels(context).orZero()
            }
            addView(child, layoutParams)
            pageCore.invokeCallback(callbackId, apiOkString("insertCanvas"))
        }
    }

    fun updateCanvas(params: String?, callbackId: String?) {
        FLog.d(TAG, "updateCanvas params=$params")
        if (params != null) {
            val canvasParams = try {
                gson.fromJson(params, CanvasParams::class.java)
            } catch (e: Throwable) {
                return
            }

            val canvasId = canvasParams.canvasId
            if (canvasId.isNullOrEmpty()) {
                return
            }

            // The lookup path follows the flag set by the last insert; if no view is found, the
            // method ends without a callback.
            val child: View = if (isNewCanvasSupportedByFramework) {
                finCanvasManager.getCanvas(canvasId) as? View
            } else {
                findViewWithTag(canvasId)
            } ?: return

            val position = canvasParams.position
            // The cast relies on the child having been added by insertCanvas with
            // FrameLayout.LayoutParams.
            val layoutParams = child.layoutParams as FrameLayout.LayoutParams
            layoutParams.width = position.width?.dpToPixels(context).orZero()
            layoutParams.height = position.height?.dpToPixels(context).orZero()
            layoutParams.leftMargin = position.left?.dpToPixels(context).orZero()
            layoutParams.topMargin = position.top?.dpToPixels(context).orZero()
            // The layout params are mutated in place, so requestLayout is needed for the new size
            // and margins to take effect.
            child.requestLayout()
            pageCore.invokeCallback(callbackId, apiOkString("updateCanvas"))
        }
    }

    fun removeCanvas(params: String?, callbackId: String?) {
        if (params != null) {
            val canvasParams = try {
                gson.fromJson(params, CanvasParams::class.java)
            } catch (e: Throwable) {
                return
            }

            val canvasId = canvasParams.canvasId
            if (canvasId.isNullOrEmpty()) {
                return
            }

            val child: View? = if (isNewCanvasSupportedByFramework) {
                finCanvasManager.getCanvas(canvasId) as? View
            } else {
                // On the old path the canvas is destroyed in CanvasManager even when no tagged
                // view is found, but removeView and the callback only happen when one is.
                val child =  findViewWithTag<View?>(canvasId)
                CanvasManager.obtain(context.cast()).destroyCanvas(canvasId)
                child
            }

            if (child != null) {
                removeView(child)
                pageCore.invokeCallback(callbackId, apiOkString("removeCanvas"))
            }
        }
    }
}
