/*
 * Runs a batch of canvas drawing actions, sent as JSON, against a Painter2D that draws onto one
 * canvas target. draw looks up each action's method name in a fixed table of command factories,
 * lets a fresh spec parse the action's data array, and then applies the result to this context.
 * Every CanvasContext call on this context is forwarded to the painter. A frame clears the logical
 * canvas unless told to keep it, runs the actions in order until one fails, and releases the
 * target once the loop has begun. The last request is kept so it can be replayed.
 */
package com.syvonix.lib.applet.canvas.context

import com.syvonix.lib.applet.canvas.command.ApplyTransformApplier
import com.syvonix.lib.applet.canvas.command.ArcApplier
import com.syvonix.lib.applet.canvas.command.ArcParser
import com.syvonix.lib.applet.canvas.command.BeginPathOp
import com.syvonix.lib.applet.canvas.command.CanvasCommand
import com.syvonix.lib.applet.canvas.command.ClosePathOp
import com.syvonix.lib.applet.canvas.command.CommandFactory
import com.syvonix.lib.applet.canvas.command.CommandSpec
import com.syvonix.lib.applet.canvas.command.CubicApplier
import com.syvonix.lib.applet.canvas.command.CubicParser
import com.syvonix.lib.applet.canvas.command.LineWidthApplier2
import com.syvonix.lib.applet.canvas.command.MatrixParser
import com.syvonix.lib.applet.canvas.command.MoveToApplier
import com.syvonix.lib.applet.canvas.command.QuadApplier
import com.syvonix.lib.applet.canvas.command.QuadParser
import com.syvonix.lib.applet.canvas.command.RectArrayParser
import com.syvonix.lib.applet.canvas.command.RestoreOp
import com.syvonix.lib.applet.canvas.command.SaveOp
import com.syvonix.lib.applet.canvas.command.ScaleDefaultsApplier
import com.syvonix.lib.applet.canvas.command.SetTransformApplier
import com.syvonix.lib.applet.canvas.command.StrokeOp
import com.syvonix.lib.applet.canvas.command.TextParser2
import com.syvonix.lib.applet.canvas.command.TransformParser
import com.syvonix.lib.applet.canvas.command.TranslateApplier
import com.syvonix.lib.applet.canvas.command.applyFourFloats
import com.syvonix.lib.applet.canvas.command.applyOffset
import com.syvonix.lib.applet.canvas.image.BitmapSource
import com.syvonix.lib.applet.canvas.painter.Painter2D
import com.syvonix.lib.applet.canvas.target.CanvasTarget
import com.syvonix.lib.applet.utils.ColorUtil
import org.json.JSONArray
import org.json.JSONObject

/**
 * The context of a canvas target: runs the JSON draw actions an applet sends ({"method", "data"})
 * through the command table onto a [Painter2D].
 */
open class WebCanvasContext2D private constructor(
    private val target: CanvasTarget,
    private val painter: Painter2D
) : CanvasContext by painter {

    /**
     * The public constructor builds a Painter2D over the same target. The private constructor
     * exists so that "by painter" delegates to that exact instance.
     */
    constructor(target: CanvasTarget) : this(target, Painter2D(target))

    private var available = false

    /** The last frame's draw call, run again when the target asks for a redraw (its size changed). */
    private var lastDraw: JSONObject? = null

    /**
     * Replays the stored params through draw in full, clearing again unless reserve was set, and
     * does nothing before the first draw. Because draw stores params before checking them, a
     * request that failed is replayed too.
     */
    fun requestRedraw() {
        lastDraw?.let { draw(it) }
    }

    fun setAvailable(available: Boolean) {
        this.available = available
    }

    fun beginFrame() {
    }

    /** Posts what the frame drew to the target. */
    fun endFrame() {
        target.release()
    }

    fun setStrokeColor(color: String) {
        setStrokeStyle(PaintStyle.SolidColorStyle(ColorUtil.parseColor(color)))
    }

    fun setFillColor(color: String) {
        setFillStyle(PaintStyle.SolidColorStyle(ColorUtil.parseColor(color)))
    }

    fun setFontString(font: String) {
        setFont(FontDelegate.parse(font).toFont(target.androidContext))
    }

    /**
     * Runs params' "actions" in order; without "reserve" the canvas is cleared first. Answers null
     * when all ran, or the message of the first action that failed (the rest are not run).
     */
    fun draw(params: JSONObject): String? {
        lastDraw = params
        // This return happens before the try, so a request with no actions neither clears the
        // canvas nor releases the target.
        val actions = params.optJSONArray("actions") ?: return "actions is null"
        if (!params.optBoolean("reserve", false)) {
            // Unless reserve is true, the whole logical area is cleared and each frame starts
            // blank; with reserve true, the frame draws on top of the previous one.
            clearRect(0f, 0f, target.logicSize.width, target.logicSize.height)
        }
        beginFrame()
        try {
            for (i in 0 until actions.length()) {
                // An early return still runs the finally, so actions drawn before the bad one are
                // released to the target. The message carries the index, for example "action 2 is
                // not an object".
                val action = actions.optJSONObject(i) ?: return "action $i is not an object"
                val method = action.optString("method")
                // optString gives an empty string when method is missing, and no key matches it,
                // so the reply is " is not supported" with a leading space.
                val factory = commands[method] ?: return "$method is not supported"
                // A missing data array becomes an empty one, so commands without arguments, such
                // as beginPath or fill, need none.
                val data = action.optJSONArray("data") ?: JSONArray()
                @Suppress("UNCHECKED_CAST")
                val spec = factory.create() as CommandSpec<Any?>
                val result = spec.parse(data)
                if (!result.isSuccess) {
                    return "$method - illegal arguments"
                }
                // Exceptions from apply are not caught. They leave draw after endFrame has run,
                // and the remaining actions are skipped.
                spec.apply(this, result.value)
            }
        } finally {
            endFrame()
        }
        return null
    }

    /** The pixels of the given rectangle, in logical units. */
    fun getImageData(x: Int, y: Int, width: Int, height: Int): BitmapSource = cropBitmap(x, y, width, height)

    /**
     * Subclasses that can read pixels override this. In this class getImageData always throws, and
     * the message names the canvas id.
     */
    protected open fun cropBitmap(x: Int, y: Int, width: Int, height: Int): BitmapSource {
        throw UnsupportedOperationException("getImageData is not supported by canvas ${target.canvasId}")
    }

    companion object {
        /**
         * Inside this companion, calls to lazy resolve to this helper and not to the standard lazy
         * delegate. It adapts an operation that takes no arguments, so such a command receives
         * only a Unit.
         */
        private fun lazy(apply: (WebCanvasContext2D, Unit) -> Unit): CommandFactory =
            CanvasCommand.DelegatingCommandFactory(CanvasCommand.LazyCommandFactory(apply))

        /**
         * Keys are the method names that applets send and are matched exactly. For example,
         * {"method":"fill"} with no data gets an empty array and a lazy spec, and ends in
         * c.fill(), which reaches the painter through CanvasContext delegation. The map is built
         * once and shared by all contexts.
         */
        private val commands: Map<String, CommandFactory> = mapOf(
            "fillRect" to CanvasCommand.PairedCommandFactory(CanvasCommand.RectParser, CanvasCommand.FillRectApplier),
            "strokeRect" to CanvasCommand.PairedCommandFactory(CanvasCommand.RectParser, CanvasCommand.StrokeRectApplier),
            "clearRect" to CanvasCommand.PairedCommandFactory(CanvasCommand.RectParser, CanvasCommand.ClearRectApplier),
            "rect" to CanvasCommand.PairedCommandFactory(RectArrayParser, ::applyFourFloats),
            "fillText" to CanvasCommand.PairedCommandFactory(CanvasCommand.TextParser, CanvasCommand.FillTextApplier),
            "strokeText" to CanvasCommand.PairedCommandFactory(CanvasCommand.TextParser, CanvasCommand.StrokeTextApplier),
            "beginPath" to lazy(BeginPathOp::applyBeginPath),
            "closePath" to lazy(ClosePathOp::applyClosePath),
            "stroke" to lazy(StrokeOp::applyStroke),
            "fill" to lazy { c, _ -> c.fill() },
            "clip" to lazy { c, _ -> c.clip() },
            "save" to lazy(SaveOp::applySave),
            "restore" to lazy(RestoreOp::applyRestore),
            "moveTo" to CanvasCommand.PairedCommandFactory(CanvasCommand.PointParser, MoveToApplier::applyMoveTo),
            "lineTo" to CanvasCommand.PairedCommandFactory(CanvasCommand.PointParser, ::applyOffset),
            "bezierCurveTo" to CanvasCommand.PairedCommandFactory(CubicParser, CubicApplier::applyCubic),
            "quadraticCurveTo" to CanvasCommand.PairedCommandFactory(QuadParser, QuadApplier::applyQuad),
            "arc" to CanvasCommand.PairedCommandFactory(ArcParser, ArcApplier::applyArc),
            "translate" to CanvasCommand.PairedCommandFactory(CanvasCommand.PointParser, TranslateApplier::applyTranslate),
            "scale" to CanvasCommand.PairedCommandFactory(CanvasCommand.PointParser, ScaleDefaultsApplier::applyScaleDefaults),
            "rotate" to CanvasCommand.PairedCommandFactory(CanvasCommand.FloatParser) { c, a -> c.rotate(a) },
            "setTransform" to CanvasCommand.PairedCommandFactory(MatrixParser, SetTransformApplier::applySetTransform),
            "transform" to CanvasCommand.PairedCommandFactory(TransformParser, ApplyTransformApplier::applyTransform),
            "setLineWidth" to CanvasCommand.PairedCommandFactory(CanvasCommand.FloatParser, LineWidthApplier2::applyLineWidth),
            "setStrokeStyle" to CanvasCommand.PairedCommandFactory(TextParser2, CanvasCommand.StrokeStyleApplier),
            "setFillStyle" to CanvasCommand.PairedCommandFactory(TextParser2, CanvasCommand.FillStyleApplier),
            "setFont" to CanvasCommand.PairedCommandFactory(TextParser2, CanvasCommand.FontApplier),
            "setTextAlign" to CanvasCommand.PairedCommandFactory(TextParser2, CanvasCommand.StringSetter),
            "setGlobalAlpha" to CanvasCommand.DelegatingCommandFactory(CanvasCommand.GlobalAlphaFactory),
            "putImageData" to CanvasCommand.DelegatingCommandFactory(CanvasCommand.ImageDataParserFactory),
        )
    }
}
