/*
 * Adds drawing and touch handling for embedded widgets that render into a Surface. The surface is
 * held from onSurfaceCreated until onSurfaceDestroyed. drawFrame, or the lockCanvas and
 * unlockAndPost pair, locks it, lets the subclass draw and posts the frame; with no valid surface,
 * nothing is drawn. Incoming touches are copied with coordinates converted by scaleEvent, then
 * passed to dispatchTouch on the main thread. Density, SDK version and the handler are computed
 * lazily, and onDestroy clears the handler's queue only if the handler was created.
 */
package com.syvonix.lib.applet.embedded

import android.graphics.Canvas
import android.os.Handler
import android.os.Looper
import android.view.MotionEvent
import android.view.Surface
import androidx.fragment.app.FragmentActivity
import com.syvonix.lib.applet.page.PageCore
import com.syvonix.lib.applet.modules.ext.getDensity
import com.tencent.smtt.export.external.embeddedwidget.interfaces.IEmbeddedWidget
import com.tencent.smtt.sdk.QbSdk

internal abstract class BaseEmbeddedWidget(
    pageCore: PageCore,
    params: Map<String, String>,
    widget: IEmbeddedWidget
) : BaseEmbeddedClient(pageCore, params, widget) {

    private val activity = pageCore.activity

    /**
     * Kept as Lazy objects rather than by-lazy properties, so onDestroy can check isInitialized
     * and avoid creating a handler just to clear it.
     */
    private val densityDelegate = lazy { activity.getDensity() }
    private val tbsVersionDelegate = lazy { QbSdk.getTbsVersion(activity) }
    private val handlerDelegate = lazy { Handler(Looper.getMainLooper()) }

    /**
     * Null before onSurfaceCreated and after onSurfaceDestroyed; the drawing methods treat null
     * like an invalid surface.
     */
    private var surface: Surface? = null

    fun getDensity(): Float {
        return densityDelegate.value
    }

    fun getTbsVersion(): Int {
        return tbsVersionDelegate.value
    }

    fun getHandler(): Handler {
        return handlerDelegate.value
    }

    fun getActivity(): FragmentActivity {
        return activity
    }

    fun getEmbeddedManager(): EmbeddedManager {
        return getPageCore().embeddedManager
    }

    internal abstract fun onDraw(canvas: Canvas, surface: Surface)

    /**
     * 坐标系转换
     */
    fun scaleEvent(ev: MotionEvent): MotionEvent {
        val x: Float
        val y: Float
        // Example: with density 3.0 and a version below 46600, a touch at (300, 150) becomes (100,
        // 50); at 46600 or above it stays (300, 150).
        if (getTbsVersion() >= 46600) {
            x = ev.x
            y = ev.y
        } else {
            x = ev.x / getDensity()
            y = ev.y / getDensity()
        }
        // Builds a new event that keeps the original timing, action and flags but uses the
        // converted coordinates; this overload carries a single pointer only.
        @Suppress("DEPRECATION") val event = MotionEvent.obtain(
            ev.downTime,
            ev.eventTime,
            ev.action,
            x,
            y,
            ev.pressure,
            ev.size,
            ev.metaState,
            ev.xPrecision,
            ev.yPrecision,
            ev.deviceId,
            ev.edgeFlags
        )
        return event
    }

    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        if (ev != null) {
            val event = scaleEvent(ev)
            // Dispatch runs later on the main looper, so this method returns false whatever
            // dispatchTouch returns.
            getHandler().post { dispatchTouch(event) }
        }
        return false
    }

    abstract fun dispatchTouch(ev: MotionEvent): Boolean

    fun drawFrame(surface: Surface? = null): Boolean {
        // Falls back to the current surface when none is given
        val surface = surface ?: this.surface
        if (surface != null && surface.isValid) {
            // lockCanvas may throw; a failure counts as no canvas, and drawFrame then returns
            // false.
            val canvas = try {
                surface.lockCanvas(null)
            } catch (e: Exception) {
                null
            }
            if (canvas != null) {
                onDraw(canvas, surface)
                // The surface can become invalid while onDraw runs; posting is then skipped, but
                // true is still returned because onDraw ran.
                if (surface.isValid) {
                    try {
                        surface.unlockCanvasAndPost(canvas)
                    } catch (e: Exception) {
                        // ignore
                    }
                }
                return true
            }
        }
        return false
    }

    /**
     * Must be paired with unlockAndPost on the same canvas once drawing is done.
     */
    fun lockCanvas(): Canvas? {
        val surface = this.surface
        return if (surface != null && surface.isValid) {
            try {
                surface.lockCanvas(null)
            } catch (e: Exception) {
                null
            }
        } else {
            null
        }
    }

    fun unlockAndPost(canvas: Canvas?) {
        if (canvas == null) return
        try {
            val surface = surface
            // If the surface was destroyed after locking, the canvas is dropped without posting.
            if (surface != null && surface.isValid) {
                surface.unlockCanvasAndPost(canvas)
            }
        } catch (e: Exception) {
        }
    }

    override fun onSurfaceCreated(surface: Surface?) {
        super.onSurfaceCreated(surface)
        this.surface = surface
    }

    override fun onSurfaceDestroyed(surface: Surface?) {
        super.onSurfaceDestroyed(surface)
        this.surface = null
    }

    override fun onDestroy() {
        super.onDestroy()
        if (handlerDelegate.isInitialized()) {
            getHandler().removeCallbacksAndMessages(null)
        }
    }

}
