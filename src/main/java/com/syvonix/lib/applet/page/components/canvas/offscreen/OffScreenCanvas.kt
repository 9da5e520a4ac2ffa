/*
 * Provides an off-screen drawing surface backed by its own ARGB bitmap. The Canvas draws into that
 * bitmap. renderer clears it, lets the attached OffScreenCanvasContext draw onto this canvas, then
 * passes the context to a debug helper. getBitmap returns a copy, so callers never hold the live
 * buffer. The Android context is held only weakly, and getContext throws once it has been
 * collected. The nested debugger can put an ImageView on the activity's decor view and show the
 * live bitmap in it, but only while its own checks allow.
 */
package com.syvonix.lib.applet.page.components.canvas.offscreen

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import com.syvonix.lib.applet.modules.ext.density
import com.syvonix.lib.applet.modules.ext.dpToPixels
import com.syvonix.lib.applet.page.components.canvas.ICanvas
import com.syvonix.lib.applet.page.components.canvas.ICanvasContext
import com.syvonix.lib.applet.page.components.canvas._2d.clear
import org.json.JSONObject
import java.lang.ref.WeakReference

/**
 * The context must be an Activity, because init casts it. width and height are in pixels and fix
 * the bitmap size for the canvas's lifetime; a zero or negative size makes Bitmap.createBitmap
 * throw.
 */
class OffScreenCanvas(
    override val canvasId: String,
    context: Context,
    width: Int,
    height: Int,
) : Canvas(), ICanvas {

    companion object {
        private const val TAG = "OffScreenCanvas"
    }

    /**
     * Held weakly so the canvas does not keep the activity alive. Once the activity is gone,
     * widthDp and heightDp throw NullPointerException through !!, while getContext throws
     * IllegalStateException.
     */
    private val contextRef = WeakReference(context)

    /**
     * Built during construction with this, before drawingBitmap is assigned and before setBitmap
     * has run.
     */
    override val canvasContext: OffScreenCanvasContext = OffScreenCanvasContext(this)

    /**
     * setBitmap binds this Canvas to the new bitmap at once, so every draw call made on the canvas
     * lands in drawingBitmap.
     */
    private val drawingBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).apply {
        setBitmap(this)
    }

    /**
     * Clears the debug flag, then asks the debugger to attach its preview view. install does
     * nothing twice for the same activity, because it first looks up the tagged view.
     */
    init {
        OffScreenDebugger.setDebuggable(false)
        OffScreenDebugger.install(context as Activity)
    }

    /**
     * Builds an immutable bitmap from the mutable drawing buffer, so later drawing does not change
     * what the caller received.
     */
    override fun getBitmap(): Bitmap = Bitmap.createBitmap(drawingBitmap)

    override fun getContext(): Context = contextRef.get() ?: throw IllegalStateException("Do not use a destroyed Canvas")

    /**
     * Divides pixels by screen density; for example, 300 px at density 2.0 gives 150 dp.
     */
    override val heightDp: Float
        get() = height.toFloat() / contextRef.get()!!.density

    override val widthDp: Float
        get() = width.toFloat() / contextRef.get()!!.density

    /**
     * Order matters: clear wipes the previous frame, then the context draws, and only then does
     * the debugger pick up the finished frame.
     */
    override fun renderer() {
        clear()
        canvasContext.onDraw(this)
        OffScreenDebugger.display(canvasContext)
    }

    /**
     * type and options are ignored, and every call returns the same context instance.
     */
    override fun getContext(type: String, options: JSONObject?): ICanvasContext {
        return canvasContext
    }

    /**
     * A single object shared by every OffScreenCanvas in the process. The preview view is not
     * stored; each activity's decor view is searched for it by tag.
     */
    object OffScreenDebugger {
        private var isDebuggable = false

        private const val DISPLAY_VIEW_TAG = "FIN_OFFSCREEN_CANVAS_DISPLAY_TAG"

        fun setDebuggable(debuggable: Boolean) {
            isDebuggable = debuggable
        }

        private fun getDisplayView(activity: Activity): ImageView? {
            return activity.window.decorView.findViewWithTag(DISPLAY_VIEW_TAG)
        }

        /**
         * Adds a centred, wrap-content ImageView over the decor view, which it casts to
         * FrameLayout. The view has a dashed light-grey 1 dp border with 4 dp dashes and 2 dp
         * gaps.
         */
        fun install(activity: Activity) {
            if (!isActive()) {
                return
            }

            if (isInstalled(activity)) {
                return
            }

            val imageView = ImageView(activity)
            imageView.tag = DISPLAY_VIEW_TAG
            imageView.background = GradientDrawable().apply {
                setStroke(1.dpToPixels(imageView.context), Color.LTGRAY, 4.dpToPixels(imageView.context).toFloat(), 2.dpToPixels(imageView.context).toFloat())
            }
            val lp = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER
            )
            (activity.window.decorView as FrameLayout).addView(imageView, lp)
        }

        /**
         * Needs install to have run for the same activity, or it returns without doing anything.
         * It shows the live drawing bitmap itself, not a copy.
         */
        fun display(context: OffScreenCanvasContext) {
            if (!isActive()) {
                return
            }

            val activity = context.context as Activity
            if (!isInstalled(activity)) {
                return
            }

            getDisplayView(activity)?.let {
                it.setImageBitmap((context.getICanvas() as OffScreenCanvas).drawingBitmap)
            }
        }

        // The on-screen debug preview is switched off.
        private fun isActive(): Boolean = false

        /**
         * The tag lookup is the only record that installation happened.
         */
        private fun isInstalled(activity: Activity): Boolean = getDisplayView(activity) != null
    }

}
