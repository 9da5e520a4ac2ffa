/*
 * Hosts a drawing view that a V8 JavaScript runtime sees as the global canvas object, and that a
 * per-activity CanvasManager2 tracks. initRuntime must run first, because it stores the runtime
 * that v8, myBinding and createBinding read. Attaching and detaching add the view to the manager
 * and remove it, while setCanvasId registers the view once under its id. The style callback turns
 * width or height changes from script into layout sizes. createBinding reports the viewport size
 * in dp back to script.
 */
package com.syvonix.lib.applet.canvas2

import android.content.Context
import android.graphics.Bitmap
import com.eclipsesource.v8.V8
import com.eclipsesource.v8.V8Object
import com.syvonix.lib.applet.canvas.CanvasBaseView
import com.syvonix.lib.applet.canvas.binding.BindingTarget
import com.syvonix.lib.applet.canvas.canvas2.binding.annotations.FieldBinding
import com.syvonix.lib.applet.canvas.canvas2.bridge.V8ObjectBridge
import com.syvonix.lib.applet.main.FinAppHomeActivity
import com.syvonix.lib.applet.modules.ext.cast
import com.syvonix.lib.applet.modules.ext.px2dip
import com.syvonix.lib.applet.render.Renderer
import com.syvonix.lib.applet.utils.MutableSizeF

internal class CanvasView(context: Context) : CanvasBaseView(context), CanvasBinder, BindingTarget {

    companion object

    private lateinit var canvasContext: Renderer
    private lateinit var v8inner: V8
    private var canvasId: String = ""
    /**
     * Lists the two style keys that the style callback below reacts to.
     */
    override val careForFieldKeys: Array<String>
        get() = arrayOf("width", "height")

    @FieldBinding(binding = true)
    override val style: CanvasStyle = CanvasStyle { dimension, key ->
        when (key) {
            "width" -> {
                // Each branch resizes one axis and keeps the other at the view's current pixel
                // size, so a width change leaves the height as it was laid out.
                val size = dimension.widthPx(context)
                setSize(size, height)
            }
            "height" -> {
                val size = dimension.heightPx(context)
                setSize(width, size)
            }
        }
    }

    fun initRuntime(v8: V8) {
        v8inner = v8
        val canvas = V8Object(v8)
        V8ObjectBridge.bind(canvas, this)
        v8.add("canvas", canvas)

        // The global keeps the object reachable from script, so the Java handle is released right
        // after it is added.
        canvas.close()

        val console = V8Object(v8)
        V8ObjectBridge.bind(console, CanvasCache())
        v8.add("console", console)
        console.close()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        CanvasManager2.getCanvasManager(context.cast<FinAppHomeActivity>()).addCanvas(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        val activity = context.cast<FinAppHomeActivity>()
        // The manager is left untouched when the activity is already destroyed.
        if (!activity.isDestroyed) {
            CanvasManager2.getCanvasManager(context.cast<FinAppHomeActivity>()).removeCanvas(this)
        }
    }

    fun setCanvasId(value: String) {
        // The id can be set only once; a second call throws, even with the same value.
        if (canvasId.isNotEmpty()) {
            throw IllegalArgumentException("Changing canvas id is not allowed")
        }
        canvasId = value
        CanvasManager2.getCanvasManager(context.cast<FinAppHomeActivity>()).putCanvas(this)
    }

    private fun setSize(width: Int, height: Int) {
        // The change is posted to the view's message queue, so callers on other threads can resize
        // the view.
        post {
            layoutParams.let {
                it.width = width
                it.height = height
            }
            requestLayout()
        }
    }

    override fun createBinding(v8: V8): V8Object {
        val binding = super<BindingTarget>.createBinding(v8)
        val widthDp = viewport.width
        val heightDp = viewport.height

        "getMyBinding apply widthDp=${widthDp.toDouble()} heightDp=${heightDp.toDouble()}"

        // A binding without a type has not been filled in yet, so id and type are written only
        // then; the sizes below are rewritten on every call.
        if (!binding.contains("type") && canvasId.isNotEmpty()) {
            binding.add("id", canvasId)
        }
        if (!binding.contains("type")) {
            binding.add("type", "canvas")
        }
        binding.add("width", widthDp.toDouble())
        binding.add("height", heightDp.toDouble())
        binding.add("clientWidth", widthDp.toDouble())
        binding.add("clientHeight", heightDp.toDouble())
        return binding
    }

    val bitmap: Bitmap
        get() = canvasContext.getBitmap()!!

    override fun getCanvasId(): String {
        return canvasId
    }

    val myBinding: V8Object
        get() = createBinding(v8)

    val pixelRatioX: Float
        get() = width / viewport.width

    val pixelRatioY: Float
        get() = height / viewport.height

    val v8: V8
        get() = v8inner

    // View size in dp, taken the first time it is needed
    private val viewport: MutableSizeF by lazy { MutableSizeF(context.px2dip(width), context.px2dip(height)) }

    override fun performClick(): Boolean {
        return super.performClick()
    }

}
