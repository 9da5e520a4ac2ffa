/*
 * Declares the two-step contract for canvas drawing commands and the typed argument values passed
 * between the two steps. A spec turns an action's JSON argument array into a value wrapped in
 * ParseResult, and only a successful result is handed to apply together with the context. A
 * factory gives a fresh spec for each action. The data classes are those typed values: text,
 * point, rectangle, curve, arc and image arguments.
 */
package com.syvonix.lib.applet.canvas.command

import com.syvonix.lib.applet.canvas.context.WebCanvasContext2D
import com.syvonix.lib.applet.canvas.image.BitmapSource
import com.syvonix.lib.applet.canvas.image.ImageSource
import org.json.JSONArray

/**
 * One drawing command of a canvas: [parse] reads its JSON arguments, [apply] draws them.
 */
interface CommandSpec<T> {
    fun parse(data: JSONArray): ParseResult<T>

    fun apply(context: WebCanvasContext2D, params: T)
}

/** Makes a new [CommandSpec] for each action. */
interface CommandFactory {
    fun create(): CommandSpec<*>
}

/** The parsed arguments of a command, or a failure when they are not usable. */
class ParseResult<T> private constructor(val isSuccess: Boolean, val value: T?) {
    companion object {
        fun <T> success(value: T) = ParseResult(true, value)
        fun <T> of(value: T) = success(value)
        fun <T> failure() = ParseResult<T>(false, null)
    }
}

data class TextParams(val text: String, val x: Float, val y: Float)

data class PointF2(var x: Float, var y: Float)

data class FourFloats(val x: Float, val y: Float, val width: Float, val height: Float)

data class FiveFloats(val controlX: Float, val controlY: Float, val x: Float, val y: Float, val extra: Float)

data class SixFloats(val cp1x: Float, val cp1y: Float, val cp2x: Float, val cp2y: Float, val x: Float, val y: Float)

data class ArcArgs(
    val x: Float, val y: Float, val radius: Float,
    val startAngle: Float, val endAngle: Float, val anticlockwise: Boolean
)

data class ImageParams(
    val source: BitmapSource, val x: Float, val y: Float,
    val dirtyX: Int, val dirtyY: Int, val dirtyWidth: Int, val dirtyHeight: Int
)

data class DrawImageParams(
    val image: ImageSource?, val sx: Int, val sy: Int, val sWidth: Int, val sHeight: Int,
    val dx: Int, val dy: Int, val dWidth: Int, val dHeight: Int
)
