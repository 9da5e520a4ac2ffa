/*
 * Backs a canvas embedded in a page. The widget host hands it a Surface, and drawing code gets a
 * locked Canvas from androidCanvas, which release then posts. The logical size, in dp, comes from
 * the position object in the JSON of the data parameter. The physical pixel size follows the host
 * rectangle in onRectChanged, which requests a redraw when that size changes. On surface creation
 * the object registers with the canvas manager and, on the main thread, tells the page the canvas
 * is ready; on destruction it unregisters. Read androidCanvas only while a surface exists, and end
 * each lock with release.
 */
package com.syvonix.lib.applet.canvas.surface

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.Rect
import android.view.MotionEvent
import android.view.Surface
import com.syvonix.lib.applet.canvas.FinCanvasManager
import com.syvonix.lib.applet.canvas.context.WebCanvasContext2D
import com.syvonix.lib.applet.canvas.target.CanvasTarget
import com.syvonix.lib.applet.modules.ext.cast
import com.syvonix.lib.applet.modules.ext.dpToPixels
import com.syvonix.lib.applet.page.PageCore
import com.syvonix.lib.applet.embedded.EmbeddedManager
import com.syvonix.lib.applet.utils.MainHandler
import com.syvonix.lib.applet.utils.MutableSizeF
import com.syvonix.lib.applet.utils.Size
import com.tencent.smtt.export.external.embeddedwidget.interfaces.IEmbeddedWidget
import com.tencent.smtt.export.external.embeddedwidget.interfaces.IEmbeddedWidgetClient
import org.json.JSONObject

internal class CanvasEmbeddedClient(
    private val pageCore: PageCore,
    private val params: Map<String, String>,
    widget: IEmbeddedWidget
) : IEmbeddedWidgetClient, CanvasTarget {

    private var surface: Surface? = null

    private var canvas: Canvas? = null

    private val paramsJson: JSONObject by lazy {
        JSONObject(params["data"] ?: "")
    }

    // Whether the logic size still follows the physical size
    private var sizeValid = true

    private val finCanvasManager: FinCanvasManager by lazy {
        FinCanvasManager.getInstance(androidContext.cast())
    }

    /**
     * Width and height fall back to 0 when position or either field is missing.
     */
    override val logicSize: MutableSizeF by lazy {
        val sizeJson = paramsJson.optJSONObject("position") ?: JSONObject()
        MutableSizeF(
            sizeJson.optDouble("width", 0.0).toFloat(),
            sizeJson.optDouble("height", 0.0).toFloat()
        )
    }

    /**
     * This initializer reads logicSize, so building the object already parses the data JSON.
     */
    override var physicalSize: Size = Size(
        logicSize.width.dpToPixels(androidContext),
        logicSize.height.dpToPixels(androidContext)
    )

    override val canvasId: String by lazy {
        paramsJson.optString("canvasId")
    }

    override val canvasContext: WebCanvasContext2D by lazy {
        WebCanvasContext2D(this)
    }

    override val androidContext: Context
        get() = pageCore.context

    override val androidCanvas: Canvas
        get() {
            val surface = requireNotNull(surface) { "call androidCanvas before onSurfaceCreated or after onSurfaceDestroyed" }
            // The Canvas is locked once and reused until release posts it. Each new lock is
            // cleared to transparent and scaled by density, so callers draw in logical units.
            if (canvas == null) {
                canvas = surface.lockCanvas(null)
                canvas?.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
                canvas?.scale(densityX, densityY)
            }
            return canvas!!
        }

    override val screenType: Int
        get() = 0

    override fun onDestroy() {
    }

    override fun onSurfaceCreated(surface: Surface?) {
        this.surface = surface
        finCanvasManager.addCanvas(this)
        // The page gets the ready event on the main thread, after the manager has registered this
        // canvas.
        MainHandler.getHandler().post {
            pageCore.sendToPageView(
                EmbeddedManager.getTongcengReadyEvent(canvasId),
                JSONObject().put("errMsg", "insertCanvas:ok").toString()
            )
        }
    }

    override fun onSurfaceDestroyed(surface: Surface?) {
        finCanvasManager.removeCanvas(this)
        this.surface = null
    }

    override fun onRectChanged(rect: Rect?) {
        if (rect == null) return
        val newWidth = rect.width().dpToPixels(androidContext)
        val newHeight = rect.height().dpToPixels(androidContext)
        // Only a change in either dimension updates the size and triggers a redraw.
        if (newWidth != physicalSize.width || newHeight != physicalSize.height) {
            updatePhysicalSize(newWidth, newHeight)
            canvasContext.requestRedraw()
        }
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        return false
    }

    override fun onVisibilityChanged(visible: Boolean) {
    }

    override fun onActive() {
    }

    override fun onDeactive() {
    }

    override fun isAvailable(): Boolean {
        // This is false before onSurfaceCreated, after onSurfaceDestroyed, or once the surface
        // stops being valid.
        return surface?.isValid ?: false
    }

    override fun onRequestRedraw() {
    }

    override fun release() {
        if (canvas != null) {
            // This posts the drawn frame; clearing canvas makes the next androidCanvas read lock
            // again.
            surface?.unlockCanvasAndPost(canvas)
            canvas = null
        }
    }

    fun isSizeValid(): Boolean {
        return sizeValid
    }

    fun updatePhysicalSize(width: Int, height: Int) {
        val densityX = densityX
        val densityY = densityY
        physicalSize = Size(width, height)
        // The logical size follows as pixels divided by density, for example 300 px at density 2
        // gives 150, unless sizeValid has been cleared.
        if (isSizeValid()) {
            (logicSize as MutableSizeF).set(width / densityX, height / densityY)
        }
    }

    override fun translate(dx: Float, dy: Float) {
        (logicSize as MutableSizeF).set(dx, dy)
        sizeValid = false
    }

    companion object
}
