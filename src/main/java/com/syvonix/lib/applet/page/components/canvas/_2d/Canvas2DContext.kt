/*
 * Records 2D canvas drawing commands that arrive as JSON and replays them onto an Android Canvas
 * when the view draws. newDrawEvent parses each action into a DrawStep through a factory map, and
 * performDraw merges those steps with the cached ones, prepares them and asks the owning ICanvas
 * to render. onDraw then runs the pending steps once, moves them into backupSteps, and replays
 * that backup on later frames that bring nothing new. Every step pairs an OnDrawAction with the
 * shared paint and goes through create, prepare, draw and recycle callbacks, while OnDrawStates
 * exposes save-count and transform state only during onDraw. Pixel readback and writeback convert
 * between RGBA byte arrays and the ARGB ints that Bitmap uses.
 */
package com.syvonix.lib.applet.page.components.canvas._2d

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.RectF
import com.eclipsesource.v8.V8
import com.syvonix.lib.applet.render.context.ContextAttributes
import com.syvonix.lib.applet.modules.ext.dpToPixels
import com.syvonix.lib.applet.modules.log.FLog
import com.syvonix.lib.applet.page.components.canvas.ICanvas
import com.syvonix.lib.applet.page.components.canvas.ICanvasContext
import com.syvonix.lib.applet.page.components.canvas._2d.step.DrawStep
import com.syvonix.lib.applet.page.components.canvas._2d.step.OnDrawAction
import com.syvonix.lib.applet.page.components.canvas._2d.step.OnDrawActionAdapter
import com.syvonix.lib.applet.page.components.canvas._2d.step.OnDrawActionFactory
import com.syvonix.lib.applet.render.path.ArcPath
import com.syvonix.lib.applet.utils.AsyncTasks
import com.syvonix.lib.applet.utils.MainHandler
import org.json.JSONArray
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.Stack
import kotlin.math.min

/**
 * Bound to a single ICanvas, whose renderer, size in dp, context and bitmap it reads.
 */
open class Canvas2DContext(
    private val iCanvas: ICanvas
) : ICanvasContext {

    companion object {
        private const val TAG = "Canvas2DContext"

        /**
         * Canvas keyword strings for line caps, line joins and text alignment, shared inside the
         * module.
         */
        internal val LINE_CAPS = arrayOf("butt", "round", "square")
        internal val LINE_JOINS = arrayOf("miter", "round", "bevel")
        internal val TEXT_ALIGNS = arrayOf("start", "end", "left", "center", "right")
    }

    /**
     * Ratio of canvas pixels to logical size, set by the size step while drawing and reset to 1 in
     * onPreDraw; for example, a canvas 1080 pixels wide with a logical width of 360 gives xScale
     * 3. getImageData and canvasToTempFilePath use it to map logical coordinates to pixels.
     */
    internal var xScale = 1F
    internal var yScale = 1F

    // ==================================================
    // Various states
    // ==================================================

    internal val onDrawStates = OnDrawStates()

    class Arc(
        x: Float,
        y: Float,
        r: Float,
        val startDegrees: Float,
        val sweepDegrees: Float
    ) {
        // Bounding square of the circle, e.g. x=10, y=10, r=5 gives left 5, top 5, right 15,
        // bottom 15.
        val rect: RectF = RectF(x - r, y - r, x + r, y + r)
    }

    /**
     * Path that path steps build on while isClipping is false when the step is created.
     */
    private val thePath = ArcPath()

    /**
     * Path steps go here instead of thePath when isClipping is true at step creation.
     */
    internal val clipPath = ArcPath()

    internal var isClipping = false

    /**
     * -1 means no clip save was recorded; putImageData restores to this count only when it is
     * above initSaveCount.
     */
    internal var clipSaveCount: Int = -1

    /**
     * Save count taken at the start of onDraw and restored at its end, so no step can leave canvas
     * state behind after a frame.
     */
    private var initSaveCount: Int = 0

    // ==================================================
    // Draws
    // ==================================================

    private val paintFactoryMap by lazy {
        paintFactoryMapInit(this)
    }
    private val pathFactoryMap by lazy {
        pathFactoryMapInit(this)
    }
    private val canvasFactoryMap by lazy {
        canvasFactoryMapInit(this)
    }
    /**
     * Merged lazily on the first parse; because of the putAll order, a canvas factory replaces a
     * path factory, which replaces a paint factory, when they share a method name.
     */
    private val actionFactoryMap: HashMap<String, OnDrawActionFactory> by lazy {
        HashMap<String, OnDrawActionFactory>().also {
            it.putAll(paintFactoryMap)
            it.putAll(pathFactoryMap)
            it.putAll(canvasFactoryMap)
        }
    }

    /**
     * The one paint every step made through newStep(action) shares; onPreDraw resets it, so each
     * frame starts from defaults and the steps re-apply their paint state in order.
     */
    private val defaultPaint = MyPaint()

    /**
     * Steps waiting for the next onDraw; onDraw empties this list after drawing them.
     */
    private val allSteps = ArrayList<DrawStep>()

    /**
     * Last complete step list, used as the base when forceUpdate is set or when an empty action
     * list arrives.
     */
    private val cachedSteps = ArrayList<DrawStep>()

    /**
     * Steps from the last frame that drew new content, replayed when allSteps is empty.
     */
    private val backupSteps = ArrayList<DrawStep>()

    internal val savedPaints = Stack<MyPaint>()

    private var lastPaint: MyPaint? = null

    /**
     * Latest step named "setSize", put first in later non-forced draws so their scale still holds.
     */
    private var workingSizeStep: DrawStep? = null

    /**
     * Linear scan that matches step names exactly.
     */
    internal fun List<DrawStep>.hasAction(actionName: String): Boolean {
        forEach { step ->
            if (step.name == actionName) return true
        }
        return false
    }

    private fun lastPaint(): MyPaint {
        return defaultPaint
    }

    /**
     * onCreate runs here, so an action's create callback fires at parse time, before any prepare
     * or draw.
     */
    private fun newStep(paint: MyPaint, action: OnDrawAction): DrawStep {
        return DrawStepWrapper(action, paint).also {
            it.onCreate()
            lastPaint = paint
        }
    }

    internal fun newStep(action: OnDrawAction): DrawStep {
        return newStep(lastPaint(), action)
    }

    // ==================================================
    // Initializes
    // ==================================================

    override fun initV8Runtime(v8: V8) {
    }

    override fun isContextLost(): Boolean {
        return false
    }

    override fun getCanvasType(): ICanvasContext.Type {
        return ICanvasContext.Type.TWO_D
    }

    override fun getContextAttributes(): ContextAttributes {
        return ContextAttributes()
    }

    override fun getICanvas(): ICanvas {
        return iCanvas
    }

    val context: Context
        get() = iCanvas.getContext()

    /**
     * Adapts a lambda to OnDrawActionFactory; if the lambda returns null, parse falls back to an
     * UnsupportedAction step.
     */
    internal fun factory(block: (method: String, data: JSONArray) -> DrawStep?): OnDrawActionFactory {
        return object : OnDrawActionFactory {
            override fun create(method: String, data: JSONArray): DrawStep? {
                return block(method, data)
            }
        }
    }

    /**
     * Setting isDrawing opens the OnDrawStates accessors, which throw outside a draw.
     */
    private fun onPreDraw() {
        xScale = 1F
        yScale = 1F
        defaultPaint.reset()
        onDrawStates.isDrawing = true
    }

    /**
     * Each element must be an object with a "method" string and a "data" array, otherwise the JSON
     * getters throw and no step is returned. An unknown method becomes an UnsupportedAction step,
     * so the list keeps the same length and order as the input.
     */
    internal fun parse(actions: JSONArray): List<DrawStep> {
        val list = ArrayList<DrawStep>(actions.length())
        for (i in 0 until actions.length()) {
            val action = actions.getJSONObject(i)
            val method = action.getString("method")
            val data = action.getJSONArray("data")
            val drawAction = actionFactoryMap[method]?.create(method, data)
                ?: newStep(UnsupportedAction(method, data))
            list.add(drawAction)
        }
        return list
    }

    // ==================================================
    // On Draw Only
    // ==================================================

    internal fun onDrawOnly(block: (Canvas, MyPaint) -> Unit): DrawStep {
        return newStep(object : OnDrawActionAdapter() {
            override fun onDraw(canvas: Canvas, paint: MyPaint) {
                block(canvas, paint)
            }
        })
    }

    // ==================================================
    // Event
    // ==================================================

    private fun performDraw(list: List<DrawStep>, forceUpdate: Boolean) {
        allSteps.clear()
        if (forceUpdate) {
            allSteps.addAll(cachedSteps)
            allSteps.addAll(list)
        } else if (list.isEmpty()) {
            allSteps.addAll(cachedSteps)
        } else {
            allSteps.addAll(list)
            val workingSizeStep = workingSizeStep
            if (workingSizeStep == null) {
                // Worked example: widthDp 720 and density 2 give a logical width of 360 in
                // onPrepare, and a canvas 1080 pixels wide then sets xScale to 3 and scales by it
                // in onDraw.
                newStep(object : SizeChangeAction() {
                    override fun onDraw(canvas: Canvas, paint: MyPaint, size: SizeF) {
                        xScale = canvas.width / size.width
                        yScale = canvas.height / size.height
                        canvas.scale(xScale, yScale)
                    }

                    override fun onPrepare(paint: MyPaint, size: SizeF) {
                        val density = context.resources.displayMetrics.density
                        size.setSize(iCanvas.widthDp / density, iCanvas.heightDp / density)
                    }
                }).also {
                    it.name = "SizeInit"
                    allSteps.add(0, it)
                    // Prepared here because the loop below prepares only the steps that came in
                    // with list.
                    it.onPrepare()
                }
            } else {
                allSteps.add(0, workingSizeStep)
            }
        }

        // update allSteps cache
        if (allSteps.isNotEmpty()) {
            cachedSteps.clear()
            cachedSteps.addAll(allSteps)

            // Only the new steps are prepared, since cached steps were prepared when they first
            // came in; a "setSize" step is kept so later draws start from it.
            list.forEach {
                it.onPrepare()
                if ("setSize" == it.name) {
                    workingSizeStep = it
                }
            }
            invalidate()
        }
    }

    /**
     * Entry point for a batch of JSON draw actions; parsing and step creation run on the calling
     * thread.
     */
    fun newDrawEvent(actions: JSONArray, forceUpdate: Boolean) {
        performDraw(parse(actions), forceUpdate)
    }

    class SizeF(var width: Float, var height: Float) {

        /**
         * Mutable so one instance can be filled in onPrepare and read in onDraw.
         */
        fun setSize(width: Float, height: Float) {
            this.width = width
            this.height = height
        }
    }

    /**
     * Owns a single SizeF that onPrepare writes and onDraw reads, carrying the logical size from
     * prepare to draw.
     */
    abstract class SizeChangeAction : OnDrawAction {

        private val size = SizeF(0F, 0F)

        override fun onCreate(paint: MyPaint) {
        }

        final override fun onDraw(canvas: Canvas, paint: MyPaint) {
            onDraw(canvas, paint, size)
        }

        final override fun onPrepare(paint: MyPaint) {
            onPrepare(paint, size)
        }

        abstract fun onDraw(canvas: Canvas, paint: MyPaint, size: SizeF)

        abstract fun onPrepare(paint: MyPaint, size: SizeF)

        override fun onRecycle() {
        }
    }

    /**
     * Makes an extra value of type T in onCreate and hands it to the other callbacks. Because of
     * the not-null assertions, onDraw and onPrepare throw if they run before onCreate or after
     * onRecycle has cleared the value.
     */
    abstract class CreateExtraAction<T> : OnDrawAction {

        private var t: T? = null

        final override fun onCreate(paint: MyPaint) {
            t = onCreateExtra()
            onCreate(paint, t!!)
        }

        final override fun onDraw(canvas: Canvas, paint: MyPaint) {
            onDraw(canvas, paint, t!!)
        }

        final override fun onPrepare(paint: MyPaint) {
            onPrepare(paint, t!!)
        }

        /**
         * Clearing the value means a second recycle skips onRecycle(T), so a step released from
         * several lists frees its extra only once.
         */
        final override fun onRecycle() {
            t?.let {
                onRecycle(it)
            }
            t = null
        }

        open fun onCreate(paint: MyPaint, t: T) {
        }

        abstract fun onCreateExtra(): T

        open fun onDraw(canvas: Canvas, paint: MyPaint, t: T) {
        }

        open fun onPrepare(paint: MyPaint, t: T) {
        }

        open fun onRecycle(t: T) {
        }

        companion object {

            fun <T> builder(extraCreatorBlock: () -> T) = Builder(extraCreatorBlock)

        }

        /**
         * Collects callbacks for one action; the built action reads and clears this builder's own
         * fields, so actions built from the same builder share them.
         */
        @Suppress("DuplicatedCode")
        class Builder<T>(extraCreatorBlock: () -> T) {

            private var onCreate: ((MyPaint, T) -> Unit)? = null

            private var t: T? = null

            private var extraCreator: (() -> T)? = extraCreatorBlock

            private var onDraw: ((Canvas, MyPaint, T) -> Unit)? = null

            private var onPrepare: ((MyPaint, T) -> Unit)? = null

            private var onRecycle: ((T) -> Unit)? = null

            fun build(): CreateExtraAction<T> {
                return object : CreateExtraAction<T>() {

                    override fun onCreate(paint: MyPaint, t: T) {
                        onCreate?.invoke(paint, t)
                        // Cleared after the call, so the create callback runs at most once.
                        onCreate = null
                    }

                    override fun onCreateExtra(): T {
                        // The creator is cleared after use, so a second call on the same builder
                        // fails the not-null assertion.
                        return extraCreator!!.invoke()
                            .also {
                                extraCreator = null
                            }
                    }

                    override fun onPrepare(paint: MyPaint, t: T) {
                        onPrepare?.invoke(paint, t)
                        // Runs once only; a later prepare of the same step does nothing.
                        onPrepare = null
                    }

                    override fun onRecycle(t: T) {
                        // Cleared first so a recycled step draws nothing if it is drawn again.
                        onDraw = null
                        onRecycle?.invoke(t)
                        onRecycle = null
                    }

                    override fun onDraw(canvas: Canvas, paint: MyPaint, t: T) {
                        onDraw?.invoke(canvas, paint, t)
                    }

                }
            }

            /**
             * Goes through newStep, so the extra is created and onCreate runs right away with the
             * shared paint.
             */
            fun createStep(context: Canvas2DContext): DrawStep {
                return context.newStep(build())
            }

            fun onCreate(block: (MyPaint, T) -> Unit) = apply {
                this.onCreate = block
            }

            fun onDraw(block: (Canvas, MyPaint, T) -> Unit) = apply {
                this.onDraw = block
            }

            fun onPrepare(block: (MyPaint, T) -> Unit) = apply {
                this.onPrepare = block
            }

            fun onRecycle(block: (T) -> Unit) = apply {
                this.onRecycle = block
            }
        }
    }

    /**
     * Creates a step that draws on the current path, or on the clip path while clipping.
     */
    private fun <T> thePath(
        params: T,
        onDraw: (Canvas, MyPaint, ArcPath, T) -> Unit
    ): DrawStep {
        // The path is chosen when the step is created, not when it draws, so a step keeps its
        // target even if isClipping changes later.
        return CreateExtraAction.builder { (if (isClipping) clipPath else thePath) to params }
            .onDraw { canvas, paint, (path, value) -> onDraw(canvas, paint, path, value) }
            .createStep(this)
    }

    /**
     * Creates a step that draws on the current path, or on the clip path while clipping.
     */
    internal fun <T> thePath(
        onCreate: () -> T,
        onDraw: (Canvas, MyPaint, ArcPath, T) -> Unit
    ): DrawStep {
        return CreateExtraAction.builder { (if (isClipping) clipPath else thePath) to onCreate() }
            .onDraw { canvas, paint, (path, value) -> onDraw(canvas, paint, path, value) }
            .createStep(this)
    }

    /**
     * Creates a step that draws on the current path, or on the clip path while clipping.
     */
    internal fun thePath(onDraw: (Canvas, MyPaint, ArcPath) -> Unit): DrawStep {
        return CreateExtraAction.builder { if (isClipping) clipPath else thePath }
            .onDraw(onDraw)
            .createStep(this)
    }

    /**
     * Binds an action to the paint it was created with; name stays empty unless a factory or
     * performDraw sets it, as with "SizeInit".
     */
    class DrawStepWrapper(private val action: OnDrawAction, val paint: MyPaint) : DrawStep {

        override var name: String = ""

        override fun onCreate() {
            action.onCreate(paint)
        }

        override fun onDraw(canvas: Canvas) {
            action.onDraw(canvas, paint)
        }

        override fun onPrepare() {
            action.onPrepare(paint)
        }

        override fun onRecycle() {
            action.onRecycle()
        }
    }

    private fun onCreateOnly(block: (paint: MyPaint) -> Unit): DrawStep {
        return newStep(object : OnDrawActionAdapter() {
            override fun onCreate(paint: MyPaint) {
                block(paint)
            }
        })
    }

    private fun onPrepareOnly(block: (paint: MyPaint) -> Unit): DrawStep {
        return newStep(object : OnDrawActionAdapter() {
            override fun onPrepare(paint: MyPaint) {
                block(paint)
            }
        })
    }

    private fun onPrepareAndDraw(prepare: (paint: MyPaint) -> Unit, draw: (Canvas, MyPaint) -> Unit): DrawStep {
        return newStep(object : OnDrawActionAdapter() {
            override fun onPrepare(paint: MyPaint) {
                prepare(paint)
            }

            override fun onDraw(canvas: Canvas, paint: MyPaint) {
                draw(canvas, paint)
            }
        })
    }

    data class To(val x: Float, val y: Float)

    data class ArcTo(
        val x1: Float,
        val y1: Float,
        val x2: Float,
        val y2: Float,
        val radius: Float
    )

    data class BezierCurveTo(
        val cp1x: Float,
        val cp1y: Float,
        val cp2x: Float,
        val cp2y: Float,
        val x: Float,
        val y: Float
    )

    data class QuadraticCurveTo(
        val cpx: Float,
        val cpy: Float,
        val x: Float,
        val y: Float
    )

    /**
     * Converts x, y, width, height to edges, e.g. (10, 20, 30, 40) gives left 10, top 20, right
     * 40, bottom 60.
     */
    class Rect(x: Float, y: Float, w: Float, h: Float) {
        val rect = RectF(x, y, x + w, y + h)
    }

    data class Text(val text: String, val x: Float, val y: Float, val maxWidth: Float)

    data class ShadowLayer(val radius: Float, val dx: Float, val dy: Float, val shadowColor: Int)

    /**
     * Both getters reset and rebuild one Matrix instance on every read, so a matrix already
     * returned changes on the next read.
     */
    class State(
        val scaleX: Float,
        val scaleY: Float,
        val skewX: Float,
        val skewY: Float,
        val translateX: Float,
        val translateY: Float
    ) {
        val balanceMatrix = Matrix()
            get() {
                field.reset()
                // Built with reciprocal scale, negated skew, and a translation divided by the
                // scale.
                field.postScale(1 / scaleX, 1 / scaleY)
                field.postSkew(-skewX, -skewY)
                field.postTranslate(-translateX / scaleX, -translateY / scaleY)
                return field
            }

        val matrix = Matrix()
            get() {
                field.reset()
                field.postScale(scaleX, scaleY)
                field.postSkew(skewX, skewY)
                field.postTranslate(translateX, translateY)
                return field
            }
    }

    data class Transform(
        val scaleX: Float,
        val scaleY: Float,
        val skewX: Float,
        val skewY: Float,
        val translateX: Float,
        val translateY: Float,
        val matrix: Matrix
    )

    /**
     * Guards transform and save-count state: any read or write while isDrawing is false throws
     * IllegalStateException; onPreDraw and onPostDraw flip the flag around each frame.
     */
    class OnDrawStates {
        var isDrawing: Boolean = false

        var lastState: State? = null
            get() {
                checkState()
                return field
            }
            set(value) {
                checkState()
                field = value
            }

        private val saveCountStackReal = Stack<Int>()
        val saveCountStack: Stack<Int>
            get() {
                checkState()
                return saveCountStackReal
            }

        private fun checkState() {
            if (!isDrawing) {
                throw IllegalStateException("All fields are only accessible during drawing. Set isDrawing field before use fields.")
            }
        }
    }

    /**
     * Draws nothing and only logs the method and data at each lifecycle call, so an unknown
     * command keeps its place without failing the batch.
     */
    class UnsupportedAction(
        private val method: String,
        private val data: JSONArray
    ) : OnDrawActionAdapter() {
        override fun onCreate(paint: MyPaint) {
            FLog.e(TAG, "onCreate - Not supported action(method=$method, data=$data)")
        }

        override fun onDraw(canvas: Canvas, paint: MyPaint) {
            FLog.e(TAG, "onDraw - Not supported action(method=$method, data=$data)")
        }

        override fun onPrepare(paint: MyPaint) {
            FLog.e(TAG, "onPrepare - Not supported action(method=$method, data=$data)")
        }

        override fun onRecycle() {
            FLog.e(TAG, "onRecycle - Not supported action(method=$method, data=$data)")
        }
    }

    // ==================================================
    // Api
    // ==================================================

    fun invalidate() {
        iCanvas.renderer()
    }

    /**
     * Moves the fourth byte of each pixel to the front, so bytes R,G,B,A become A,R,G,B; the
     * length must be a multiple of 4.
     */
    private fun rgba2argb(rgba: ByteArray): ByteArray {
        if (rgba.size % 4 != 0) {
            throw IllegalArgumentException("Illegal argument argb, size must be times of 4")
        }
        val destArray = ByteArray(rgba.size)
        for (i in rgba.indices step 4) {
            val b1 = rgba[i]
            val b2 = rgba[i + 1]
            val b3 = rgba[i + 2]
            val b4 = rgba[i + 3]
            destArray[i] = b4
            destArray[i + 1] = b1
            destArray[i + 2] = b2
            destArray[i + 3] = b3
        }
        return destArray
    }

    class ImageData(val bytes: ByteArray, val width: Int, val height: Int)

    /**
     * Measures with the shared default paint, so the result follows whatever paint state steps
     * last set on it.
     */
    fun measureText(text: String): Float {
        return lastPaint().measureText(text)
    }

    /**
     * ByteBuffer is big-endian by default, so each ARGB int is written as the bytes A,R,G,B before
     * argb2rgba reorders them.
     */
    fun bitmap2RgbaBytes(bitmap: Bitmap): ByteArray {
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        val intBuffer = ByteBuffer.allocate(pixels.size * 4)
        intBuffer.asIntBuffer().put(pixels)
        val pixelData = intBuffer.array()
        return argb2rgba(pixelData)
    }

    /**
     * Inverse of rgba2argb: bytes A,R,G,B become R,G,B,A.
     */
    private fun argb2rgba(argb: ByteArray): ByteArray {
        if (argb.size % 4 != 0) {
            throw IllegalArgumentException("Illegal argument argb, size must be times of 4")
        }
        val destArray = ByteArray(argb.size)
        for (i in argb.indices step 4) {
            val b1 = argb[i]
            val b2 = argb[i + 1]
            val b3 = argb[i + 2]
            val b4 = argb[i + 3]
            destArray[i] = b2
            destArray[i + 1] = b3
            destArray[i + 2] = b4
            destArray[i + 3] = b1
        }
        return destArray
    }

    /**
     * Clamps the region to the canvas pixel size, e.g. a canvas 1080 pixels wide with x=1000 and
     * width=200 gives w=80, then crops from the bitmap scaled back down by xScale and yScale.
     */
    fun getImageData(x: Int, y: Int, width: Int, height: Int): ImageData {
        val maxW = dpToPixels(iCanvas.widthDp, context)
        val maxH = dpToPixels(iCanvas.heightDp, context)
        val w = min(maxW - x, width)
        val h = min(maxH - y, height)
        val src = iCanvas.getBitmap()
        val scale = Bitmap.createScaledBitmap(src, (src.width / xScale).toInt(), (src.height / yScale).toInt(), true)
        val bitmap = Bitmap.createBitmap(scale, x, y, w, h)
        // The bytes are copied out before the bitmaps are recycled below.
        val bytes = bitmap2RgbaBytes(bitmap)
        src.recycle()
        scale.recycle()
        bitmap.recycle()
        return ImageData(bytes, bitmap.width, bitmap.height)
    }

    /**
     * Recycles every step in all three lists and clears them; a step present in more than one list
     * is recycled each time.
     */
    fun release() {
        backupSteps.onReleaseAll()
        cachedSteps.onReleaseAll()
        allSteps.onReleaseAll()
        savedPaints.clear()
    }

    private fun MutableList<DrawStep>.onReleaseAll() {
        forEach {
            it.onRecycle()
        }
        clear()
    }

    fun onSizeChanged(w: Int, h: Int) {
    }

    private fun onPostDraw() {
        onDrawStates.isDrawing = false
    }

    /**
     * The source rect starts at (dw, dh) and is clipped to the image, and the destination is
     * offset by (dx, dy). E.g. a 100x100 image with dw=10, dh=10, dsw=200, dsh=50 gives source
     * (10,10,100,60) and destination (dx+10, dy+10, dx+100, dy+60).
     */
    fun putImageData(
        rgbaBytes: ByteArray, imageWidth: Int, imageHeight: Int,
        dx: Float, dy: Float,
        dw: Int, dh: Int,
        dsw: Int, dsh: Int
    ) {
        val rect = android.graphics.Rect(dw, dh, min(dsw + dw, imageWidth), min(dsh + dh, imageHeight))
        val dstR = RectF(dx + dw, dy + dh, dx + rect.right, dy + rect.bottom)
        val createAction = CreateExtraAction.builder {
            // Big-endian order makes each A,R,G,B byte group one ARGB int, the layout setPixels
            // expects.
            val buffer = ByteBuffer.wrap(rgba2argb(rgbaBytes)).order(ByteOrder.BIG_ENDIAN).asIntBuffer()
            val pixels = IntArray(rgbaBytes.size / 4)
            buffer.get(pixels)
            Bitmap.createBitmap(imageWidth, imageHeight, Bitmap.Config.ARGB_8888).apply {
                setPixels(pixels, 0, imageWidth, 0, 0, imageWidth, imageHeight)
            }
        }.onDraw { canvas, paint, bitmap ->
            // restore to the clip save point when a clip was saved after the initial save
            if (clipSaveCount > initSaveCount) {
                canvas.restoreToCount(clipSaveCount)
            }
            canvas.drawBitmap(bitmap, rect, dstR, paint.toImagePaint())
        }.onRecycle { bitmap -> bitmap.recycle() }.createStep(this)

        // forceUpdate appends the image after the cached steps, so the earlier drawing replays
        // underneath it.
        performDraw(listOf(createAction), true)
    }

    /**
     * Runs only on the main thread and draws nothing otherwise. New steps are drawn once and then
     * moved to backupSteps, and frames with no new steps replay that backup.
     */
    fun onDraw(canvas: Canvas) {
        if (!MainHandler.isMainThread()) {
            return
        }
        onPreDraw()
        initSaveCount = canvas.save()

        if (allSteps.isNotEmpty()) {
            allSteps.forEach {
                it.onDraw(canvas)
            }
            backupSteps.clear()
            backupSteps.addAll(allSteps)
            allSteps.clear()
        } else if (backupSteps.isNotEmpty()) {
            backupSteps.forEach {
                it.onDraw(canvas)
            }
        }
        // Restores everything the steps saved, including any clip save point.
        canvas.restoreToCount(initSaveCount)
        onPostDraw()
    }

    // ==================================================
    // Util
    // ==================================================

    open fun canvasToTempFilePath(
        tempDir: File,
        x: Float,
        y: Float,
        width: Float,
        height: Float,
        destWidth: Int,
        destHeight: Int,
        fileType: String,
        quality: Float,
        onSuccess: (File) -> Unit,
        onFail: (Throwable) -> Unit) {
        // The region is given in logical units and scaled by the current xScale and yScale; a
        // destination size of -1 keeps the region size, and quality 0.8 becomes 80 while 1.5 is
        // capped at 100.
        val compressFormat = Canvas2DContextCanvasToTempFilePath1(fileType)
        val w = (width * xScale).toInt()
        val h = (height * yScale).toInt()
        val dw = if (destWidth == -1) w else destWidth
        val dh = if (destHeight == -1) h else destHeight
        val q = (100 * quality).toInt().coerceIn(0, 100)
        val maxWidth = dpToPixels(iCanvas.widthDp, context)
        val maxHeight = dpToPixels(iCanvas.heightDp, context)
        val bitmap = Bitmap.createBitmap(maxWidth, maxHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)

        canvas.save()

        // Renders through the same onDraw as the screen, so pending steps move to backupSteps here
        // as well, and the bitmap stays blank when this is called off the main thread.
        onDraw(canvas)

        canvas.restore()

        // Cropping, scaling and file writing run through AsyncTasks, and the result or error goes
        // to onSuccess or onFail.
        AsyncTasks.create(Canvas2DContextCanvasToTempFilePath2(bitmap, (x * xScale).toInt(), (y * yScale).toInt(), w, h, dw, dh,
            tempDir, fileType, compressFormat, q))
            .onSuccess(Canvas2DContextCanvasToTempFilePath3(onSuccess)).onError(Canvas2DContextCanvasToTempFilePath4(onFail))
            .execute()
    }

}
