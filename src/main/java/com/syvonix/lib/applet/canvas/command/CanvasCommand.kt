/*
 * Turns positional JSON argument arrays into typed values and applies them to a WebCanvasContext2D
 * as canvas commands. Parsers read the array into a value wrapped in ParseResult, and appliers
 * pass that value to one context method. PairedCommandFactory and LazyCommandFactory join a parser
 * and an applier into a CommandSpec, whose parse result is the input to apply, so parse runs
 * first. ImageDataParserFactory and GlobalAlphaFactory define their own CommandSpec classes.
 * FileMappingTask and FileNameMapper rename a file inside its own directory through FileRenamer,
 * as a Callable.
 */
package com.syvonix.lib.applet.canvas.command

import com.syvonix.lib.applet.canvas.context.WebCanvasContext2D
import android.graphics.Bitmap
import android.graphics.RectF
import android.util.Base64
import com.syvonix.lib.applet.canvas.context.PaintStyle
import com.syvonix.lib.applet.canvas.context.WebPaint
import com.syvonix.lib.applet.canvas.image.BitmapSource
import com.syvonix.lib.applet.modules.ext.nullToEmpty
import com.syvonix.lib.applet.modules.ext.orDefault
import com.syvonix.lib.applet.modules.ext.orZero
import com.syvonix.lib.applet.modules.log.FLog
import com.syvonix.lib.applet.utils.FileRenamer
import java.io.File
import java.nio.ByteBuffer
import java.util.concurrent.Callable
import org.json.JSONArray

/**
 * 一些通用的命令定义
 */
object CanvasCommand {

    /**
     * 一个矩形的描述
     *
     * > 对应于 x y width height
     */
    object RectParser : (JSONArray) -> ParseResult<RectF> {
        /**
         * Missing or non-numeric entries become 0, and width and height become the right and
         * bottom edges. For example, [10, 20, 30, 40] gives RectF(10, 20, 40, 60). This parser
         * never fails, and a negative width gives right < left.
         */
        override fun invoke(data: JSONArray): ParseResult<RectF> {
            val x = data.optDouble(0, .0).toFloat()
            val y = data.optDouble(1, .0).toFloat()
            val width = data.optDouble(2, .0).toFloat()
            val height = data.optDouble(3, .0).toFloat()
            return ParseResult.success(RectF(x, y, x + width, y + height))
        }
    }

    object TextParser : (JSONArray) -> ParseResult<TextParams> {
        /**
         * Text comes from index 0 and x and y from indices 1 and 2. Unlike RectParser, the
         * coordinates are read without an explicit default and passed through orZero.
         */
        override fun invoke(data: JSONArray): ParseResult<TextParams> {
            return ParseResult.success(
                TextParams(
                    text = data.optString(0).nullToEmpty(),
                    x = data.optDouble(1).toFloat().orZero(),
                    y = data.optDouble(2).toFloat().orZero()
                )
            )
        }
    }

    object PointParser : (JSONArray) -> ParseResult<PointF2> {
        override fun invoke(data: JSONArray): ParseResult<PointF2> {
            // Unlike RectParser, fewer than two entries gives a failure instead of zeros. [5]
            // fails, and [5, 7, 9] gives (5, 7) with the extra entry ignored.
            if (data.length() < 2) {
                return ParseResult.failure()
            }
            val x = data.optDouble(0, .0).toFloat()
            val y = data.optDouble(1, .0).toFloat()
            return ParseResult.success(PointF2(x, y))
        }
    }

    object FloatParser : (JSONArray) -> ParseResult<Float> {
        override fun invoke(data: JSONArray): ParseResult<Float> {
            // Only the first entry is read, and an empty array gives 0.
            return ParseResult.success(data.optDouble(0, .0).toFloat())
        }
    }

    class DelegatingCommandFactory(
        private val factory: () -> CommandSpec<*>
    ) : CommandFactory {
        /**
         * Runs the wrapped lambda on every create, so whether specs are shared depends on that
         * lambda.
         */
        override fun create(): CommandSpec<*> {
            return factory()
        }
    }

    /**
     * 命令工厂，把解析函数和应用函数配对组成一条命令
     */
    class PairedCommandFactory<T>(
        private val parser: (JSONArray) -> ParseResult<T>,
        private val applier: (context: WebCanvasContext2D, param: T) -> Unit
    ) : CommandFactory {
        /**
         * Each call builds a new anonymous spec that delegates parse and apply. T ties the
         * parser's output type to the applier's input type at compile time.
         */
        override fun create(): CommandSpec<*> {
            return object : CommandSpec<T> {
                override fun parse(data: JSONArray): ParseResult<T> {
                    return parser(data)
                }

                override fun apply(context: WebCanvasContext2D, params: T) {
                    applier(context, params)
                }
            }
        }
    }

    /**
     * 无参数的命令，解析结果固定为 Unit
     */
    class LazyCommandFactory(
        private val applier: (context: WebCanvasContext2D, param: Unit) -> Unit
    ) : () -> CommandSpec<Unit> {
        /**
         * Parse ignores its data and always succeeds, so any argument array, empty or not, is
         * accepted. This class implements () -> CommandSpec<Unit> rather than CommandFactory.
         */
        override fun invoke(): CommandSpec<Unit> {
            return object : CommandSpec<Unit> {
                override fun parse(data: JSONArray): ParseResult<Unit> {
                    return ParseResult.success(Unit)
                }

                override fun apply(context: WebCanvasContext2D, params: Unit) {
                    applier(context, params)
                }
            }
        }
    }

    /**
     * Every applier object keeps the context call in apply and forwards invoke to it. This lets
     * the object be passed wherever a (context, param) function is expected, such as
     * PairedCommandFactory.
     */
    object StrokeRectApplier : (WebCanvasContext2D, RectF) -> Unit {
        fun apply(context: WebCanvasContext2D, params: RectF) {
            // RectF holds edges, so width() and height() recover the parsed size. RectF(10, 20,
            // 40, 60) becomes strokeRect(10, 20, 30, 40).
            context.strokeRect(params.left, params.top, params.width(), params.height())
        }

        override fun invoke(context: WebCanvasContext2D, params: RectF) = apply(context, params)
    }

    object FillRectApplier : (WebCanvasContext2D, RectF) -> Unit {
        fun apply(context: WebCanvasContext2D, params: RectF) {
            context.fillRect(params.left, params.top, params.width(), params.height())
        }

        override fun invoke(context: WebCanvasContext2D, params: RectF) = apply(context, params)
    }

    object StrokeTextApplier : (WebCanvasContext2D, TextParams) -> Unit {
        fun apply(context: WebCanvasContext2D, params: TextParams) {
            context.strokeText(params.text, params.x, params.y)
        }

        override fun invoke(context: WebCanvasContext2D, params: TextParams) = apply(context, params)
    }

    object FillTextApplier : (WebCanvasContext2D, TextParams) -> Unit {
        fun apply(context: WebCanvasContext2D, params: TextParams) {
            context.fillText(params.text, params.x, params.y)
        }

        override fun invoke(context: WebCanvasContext2D, params: TextParams) = apply(context, params)
    }

    /**
     * The Unit parameter is ignored and only matches the applier type that LazyCommandFactory
     * expects.
     */
    object RestoreApplier : (WebCanvasContext2D, Unit) -> Unit {
        fun apply(context: WebCanvasContext2D, params: Unit) {
            context.restore()
        }

        override fun invoke(context: WebCanvasContext2D, params: Unit) = apply(context, params)
    }

    object ClosePathApplier : (WebCanvasContext2D, Unit) -> Unit {
        fun apply(context: WebCanvasContext2D, params: Unit) {
            context.closePath()
        }

        override fun invoke(context: WebCanvasContext2D, params: Unit) = apply(context, params)
    }

    object ClearRectApplier : (WebCanvasContext2D, RectF) -> Unit {
        fun apply(context: WebCanvasContext2D, params: RectF) {
            // Uses the same edge-to-size conversion as StrokeRectApplier.
            context.clearRect(params.left, params.top, params.width(), params.height())
        }

        override fun invoke(context: WebCanvasContext2D, params: RectF) = apply(context, params)
    }

    object LineWidthApplier : (WebCanvasContext2D, Float) -> Unit {
        fun apply(context: WebCanvasContext2D, params: Float) {
            context.setLineWidth(params)
        }

        override fun invoke(context: WebCanvasContext2D, params: Float) = apply(context, params)
    }

    object StrokeStyleApplier : (WebCanvasContext2D, String) -> Unit {
        fun apply(context: WebCanvasContext2D, params: String) {
            // Forwards the raw string, whereas StrokeStyleSetter takes an already parsed
            // PaintStyle.
            context.setStrokeColor(params)
        }

        override fun invoke(context: WebCanvasContext2D, params: String) = apply(context, params)
    }

    object FillStyleApplier : (WebCanvasContext2D, String) -> Unit {
        fun apply(context: WebCanvasContext2D, params: String) {
            context.setFillColor(params)
        }

        override fun invoke(context: WebCanvasContext2D, params: String) = apply(context, params)
    }

    object FontApplier : (WebCanvasContext2D, String) -> Unit {
        fun apply(context: WebCanvasContext2D, params: String) {
            context.setFontString(params)
        }

        override fun invoke(context: WebCanvasContext2D, params: String) = apply(context, params)
    }

    object DrawImageApplier : (WebCanvasContext2D, DrawImageParams) -> Unit {
        fun apply(context: WebCanvasContext2D, params: DrawImageParams) {
            // With no image, nothing is drawn and no error is raised. The source rectangle (sx,
            // sy, sWidth, sHeight) is mapped onto the destination rectangle (dx, dy, dWidth,
            // dHeight).
            val bitmap = params.image
            if (bitmap != null) {
                context.drawImage(
                    bitmap,
                    params.sx,
                    params.sy,
                    params.sWidth,
                    params.sHeight,
                    params.dx,
                    params.dy,
                    params.dWidth,
                    params.dHeight
                )
            }
        }

        override fun invoke(context: WebCanvasContext2D, params: DrawImageParams) = apply(context, params)
    }

    class FileMappingTask(
        private val mapper: FileNameMapper,
        private val file: File
    ) : Callable<File> {
        override fun call(): File {
            // Does the rename only when called, for example by an executor, and returns the file
            // that the mapper produces.
            return mapper(file)
        }
    }

    class FileNameMapper(private val name: String) : (File) -> File {
        override fun invoke(file: File): File {
            // Passes the target name, the file's parent directory path and its current name to
            // FileRenamer. For a path with no parent directory, File.parent is null.
            return FileRenamer().rename(name, file.parent, file.name)
        }
    }

    object MatrixApplier : (WebCanvasContext2D, WebPaint.Font) -> Unit {
        fun apply(context: WebCanvasContext2D, params: WebPaint.Font) {
            // Replaces the whole font object in one call.
            context.setFont(params)
        }

        override fun invoke(context: WebCanvasContext2D, params: WebPaint.Font) = apply(context, params)
    }

    object ScaledApplier : (WebCanvasContext2D, Float) -> Unit {
        fun apply(context: WebCanvasContext2D, params: Float) {
            // Reads the current font, swaps in only the new text size and writes the result back,
            // so the text size replaces that of the font the context holds at this moment.
            context.setFont(
                context.getFont().withTextSize(params)
            )
        }

        override fun invoke(context: WebCanvasContext2D, params: Float) = apply(context, params)
    }

    object ImageDataParserFactory : () -> ImageDataParserFactory.ImageDataParser {
        class ImageDataParser : CommandSpec<ImageParams> {
            override fun parse(data: JSONArray): ParseResult<ImageParams> {
                val params = data.optJSONObject(0)
                // imgData with width, height and data, plus x and y, are read with get* calls,
                // which throw JSONException when a key is missing. Only the dirty fields are
                // optional.
                val imgData = params.getJSONObject("imgData")
                val imgWidth = imgData.getInt("width")
                val imgHeight = imgData.getInt("height")
                val imgDataString = imgData.getString("data")

                val x = params.getDouble("x").orDefault(0.0).toFloat()
                val y = params.getDouble("y").orDefault(0.0).toFloat()

                // 脏区域，默认覆盖整幅图像
                val dirtyX = params.optInt("dirtyX", 0)
                val dirtyY = params.optInt("dirtyY", 0)
                // When the dirty size is not given, it covers the full image, so with no dirty
                // fields the whole bitmap is written at (x, y).
                val dirtyWidth = params.optInt("dirtyWidth", imgWidth)
                val dirtyHeight = params.optInt("dirtyHeight", imgHeight)

                // Base64 解码后的原始像素直接拷贝进 ARGB_8888 位图
                val decoded = Base64.decode(imgDataString, Base64.NO_WRAP)
                // The decoded bytes must hold exactly 4 bytes per pixel. The product is computed
                // as Long so that large dimensions cannot overflow Int. A 2x3 image needs 24
                // bytes, so 23 or 25 bytes fails, as does any size ≤ 0.
                if (imgWidth <= 0 || imgHeight <= 0 ||
                    imgWidth.toLong() * imgHeight.toLong() * 4L != decoded.size.toLong()
                ) {
                    return ParseResult.failure()
                }
                val bitmap = Bitmap.createBitmap(imgWidth, imgHeight, Bitmap.Config.ARGB_8888)
                // Copies the bytes into the bitmap's own pixel layout without conversion. The size
                // check above guarantees the buffer exactly fills the bitmap.
                bitmap.copyPixelsFromBuffer(ByteBuffer.wrap(decoded))
                return ParseResult.success(
                    ImageParams(
                        source = BitmapSource(bitmap),
                        x = x,
                        y = y,
                        dirtyX = dirtyX,
                        dirtyY = dirtyY,
                        dirtyWidth = dirtyWidth,
                        dirtyHeight = dirtyHeight
                    )
                )
            }

            override fun apply(context: WebCanvasContext2D, params: ImageParams) {
                // The coordinates are truncated toward zero, so 3.9 becomes 3 and -1.5 becomes -1.
                context.putImageData(
                    params.source,
                    params.x.toInt(),
                    params.y.toInt(),
                    params.dirtyX,
                    params.dirtyY,
                    params.dirtyWidth,
                    params.dirtyHeight
                )
            }
        }

        /**
         * Returns a new parser instance on each call.
         */
        override fun invoke(): ImageDataParser {
            return ImageDataParser()
        }
    }

    object GlobalAlphaFactory : () -> GlobalAlphaFactory.GlobalAlphaCommand {
        class GlobalAlphaCommand : CommandSpec<Float> {

            override fun parse(data: JSONArray): ParseResult<Float> {
                // Maps a 0–255 value onto 0–1, so 255 gives 1.0 and 128 gives about 0.502. Values
                // outside 0–255 are passed on unclamped.
                return ParseResult.success(data.optDouble(0).toFloat() / 255)
            }

            override fun apply(context: WebCanvasContext2D, params: Float) {
                context.setGlobalAlpha(params)
            }
        }

        /**
         * Returns a new command on each call.
         */
        override fun invoke(): GlobalAlphaCommand {
            return GlobalAlphaCommand()
        }
    }

    object StrokeStyleSetter : (WebCanvasContext2D, PaintStyle) -> Unit {
        fun apply(context: WebCanvasContext2D, params: PaintStyle) {
            // Takes a parsed PaintStyle, unlike StrokeStyleApplier, which forwards a colour
            // string.
            context.setStrokeStyle(params)
        }

        override fun invoke(context: WebCanvasContext2D, params: PaintStyle) = apply(context, params)
    }

    object FillStyleSetter : (WebCanvasContext2D, PaintStyle) -> Unit {
        fun apply(context: WebCanvasContext2D, params: PaintStyle) {
            // This is the PaintStyle counterpart of FillStyleApplier's string colour.
            context.setFillStyle(params)
        }

        override fun invoke(context: WebCanvasContext2D, params: PaintStyle) = apply(context, params)
    }

    object StringSetter : (WebCanvasContext2D, String) -> Unit {
        fun apply(context: WebCanvasContext2D, params: String) {
            // Passes the string to setTextAlign unchanged.
            context.setTextAlign(params)
        }

        override fun invoke(context: WebCanvasContext2D, params: String) = apply(context, params)
    }

    object LineDashApplier : (WebCanvasContext2D, WebPaint.LineDash) -> Unit {
        fun apply(context: WebCanvasContext2D, params: WebPaint.LineDash) {
            // Only dash patterns with at least two intervals reach the context. A shorter one is
            // dropped with a warning, and the context's dash setting is not touched by this
            // command.
            if (params.intervals.size >= 2) {
                context.setLineDash(params)
            } else {
                FLog.w("WebCanvasContext2D", "lineDash illegal arguments")
            }
        }

        override fun invoke(context: WebCanvasContext2D, params: WebPaint.LineDash) = apply(context, params)
    }
}
