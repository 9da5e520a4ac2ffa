/*
 * Provides an HTML-canvas-style 2D drawing API on top of the Android Canvas supplied by a
 * CanvasTarget. Path calls only build up an ArcPath in memory, and stroke, fill and clip later
 * draw that path under whatever canvas matrix is current at that moment. Every call that touches
 * the canvas goes through drawOnCanvas, which drops the call while the target is unavailable and
 * logs anything thrown. Style setters change CanvasPaint, which supplies the fill and stroke
 * paints at draw time. save and restore keep the canvas, paint and path stacks in step.
 */
package com.syvonix.lib.applet.canvas.painter

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.PorterDuff
import android.graphics.Rect
import android.graphics.RectF

import com.syvonix.lib.applet.canvas.context.CanvasContext
import com.syvonix.lib.applet.canvas.image.BitmapSource
import com.syvonix.lib.applet.canvas.image.ImageSource
import com.syvonix.lib.applet.canvas.target.CanvasTarget
import com.syvonix.lib.applet.canvas.target.geometry.ArcPath
import com.syvonix.lib.applet.canvas.target.paint.CanvasPaint
import com.syvonix.lib.applet.canvas.context.PaintStyle
import com.syvonix.lib.applet.canvas.context.TextMetrics
import com.syvonix.lib.applet.canvas.context.WebPaint
import com.syvonix.lib.applet.modules.log.FLog

import java.util.Stack

import org.json.JSONObject

class Painter2D(private val provider: CanvasTarget, private val paint: CanvasPaint = CanvasPaint()) :
    CanvasContext,
    WebPaint {

    /**
     * Holds the paths saved by save(). Only restore pops it, and only when the canvas has
     * something to restore, so its depth follows the canvas save count above the base level.
     */
    private val pathStack = Stack<ArcPath>()
    private var path = ArcPath()
    /**
     * Reusable scratch path for recordPath. It is reset before each use, so only the newly
     * recorded shape is appended to path.
     */
    private val tempPath = ArcPath()
    private inline fun recordPath(record: (path: ArcPath) -> Unit) {
        tempPath.reset()
        record(tempPath)
        path.addPath(tempPath)
    }

    /**
     * Scratch objects reused on every call instead of allocating new ones. They are used only on
     * the calling thread between set and draw.
     */
    private val bounds = RectF()
    private val sourceRect = Rect()
    private val destRect = Rect()
    private val matrix = Matrix()

    override fun beginPath() {
        path.reset()
    }

    override fun moveTo(x: Float, y: Float) {
        path.moveTo(x, y)
    }

    override fun lineTo(x: Float, y: Float) {
        path.lineTo(x, y)
    }

    override fun bezierCurveTo(cp1x: Float, cp1y: Float, cp2x: Float, cp2y: Float, x: Float, y: Float) {
        path.cubicTo(cp1x, cp1y, cp2x, cp2y, x, y)
    }

    override fun quadraticCurveTo(cpx: Float, cpy: Float, x: Float, y: Float) {
        path.quadTo(cpx, cpy, x, y)
    }

    override fun arc(x: Float, y: Float, r: Float, sAngle: Float, eAngle: Float, anticlockwise: Boolean) {
        // Canvas angles arrive in radians, but Path.arcTo takes degrees.
        val startAngle = (sAngle / Math.PI * 180).toFloat()
        val endAngle = (eAngle / Math.PI * 180).toFloat()
        bounds.set(x - r, y - r, x + r, y + r)
        var sweep = endAngle - startAngle
        // A sweep that is a nonzero multiple of 360 is split, e.g. start 90 and end 450 give a
        // sweep of 360, drawn as 90→270 and 270→450.
        if (sweep != 0f && sweep % 360f == 0f) {
            // a full turn is drawn as two half arcs
            val half = if (sweep < 0) -180f else 180f
            path.arcTo(bounds, startAngle, half)
            path.arcTo(bounds, startAngle + half, half)
        } else {
            if (anticlockwise) {
                // An anticlockwise arc needs a negative sweep, e.g. start 0 and end 90 become a
                // sweep of 90 − 360 = −270.
                if (endAngle > startAngle) {
                    sweep -= 360f
                }
            } else if (endAngle < startAngle) {
                // A clockwise arc that ends below its start wraps forward, e.g. start 270 and end
                // 90 give 90 + 360 − 270 = 180.
                sweep = endAngle + 360 - startAngle
            }
            path.arcTo(bounds, startAngle, sweep)
        }
    }

    override fun arcTo(x1: Float, y1: Float, x2: Float, y2: Float, radius: Float) {
        path.addRoundedCorner(x1, y1, x2, y2, radius)
    }

    override fun rect(x: Float, y: Float, width: Float, height: Float) {
        // The rectangle is built on its own and appended, so it becomes a separate subpath of the
        // current path.
        recordPath { tempPath ->
            tempPath.addRectAlternating(x, y, width, height)
        }
    }

    override fun clearRect(x: Float, y: Float, width: Float, height: Float) {
        drawOnCanvas { canvas ->
            canvas.save()
            // The clip rectangle is in current user coordinates. Drawing TRANSPARENT with CLEAR
            // sets those pixels to fully transparent, and restore removes the clip again.
            canvas.clipRect(x, y, x + width, y + height)
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
            canvas.restore()
        }
    }

    override fun stroke() {
        // The stored path has no transform of its own, so a translate, rotate or scale made after
        // the path was built still moves the whole stroke.
        drawOnCanvas { canvas ->
            canvas.drawPath(path, paint.createStrokePaint())
        }
    }

    override fun fill() {
        drawOnCanvas { canvas ->
            canvas.drawPath(path, paint.createFillPaint())
        }
    }

    override fun closePath() {
        path.close()
    }

    override fun translate(x: Float, y: Float) {
        drawOnCanvas { canvas ->
            canvas.translate(x, y)
        }
    }

    override fun rotate(angle: Float) {
        // Converts radians to degrees, e.g. π/2 becomes 90.
        drawOnCanvas { canvas ->
            canvas.rotate((angle / Math.PI * 180).toFloat())
        }
    }

    override fun scale(sx: Float, sy: Float) {
        drawOnCanvas { canvas ->
            canvas.scale(sx, sy)
        }
    }

    override fun setTransform(a: Float, b: Float, c: Float, d: Float, e: Float, f: Float) {
        // Replaces the whole canvas matrix, so earlier translate, scale and rotate calls are
        // discarded. For example, setTransform(1,0,0,1,10,20) at density 2×2 ends up as a
        // translation of 20,40.
        matrix.reset()
        // The whole matrix, translation included, is then scaled x by horizontal and y by
        // vertical density.
        matrix.setValues(floatArrayOf(a, c, e, b, d, f, 0f, 0f, 1f))
        matrix.postScale(provider.densityX, provider.densityY)
        drawOnCanvas { canvas ->
            canvas.setMatrix(matrix)
        }
    }

    override fun transform(a: Float, b: Float, c: Float, d: Float, e: Float, f: Float) {
        // Reads the current canvas matrix, which already includes density, so no density scaling
        // is added here.
        drawOnCanvas { canvas ->
            canvas.getMatrix(matrix)
        }
        // preConcat applies the new transform in the current user space, before the existing
        // matrix.
        matrix.preConcat(Matrix().apply { setValues(floatArrayOf(a, c, e, b, d, f, 0f, 0f, 1f)) })
        drawOnCanvas { canvas ->
            canvas.setMatrix(matrix)
        }
    }

    override fun fillText(text: String, x: Float, y: Float) {
        drawOnCanvas { canvas ->
            canvas.drawText(text, x, paint.alignBaseline(y), paint.createFillPaint())
        }
    }

    override fun strokeText(text: String, x: Float, y: Float) {
        drawOnCanvas { canvas ->
            canvas.drawText(text, x, paint.alignBaseline(y), paint.createStrokePaint())
        }
    }

    /**
     * Synchronized on this painter, so canvas, paint and path-stack updates from different threads
     * do not interleave. While the target is unavailable, every call is silently skipped,
     * including save and restore.
     */
    @Synchronized
    private fun drawOnCanvas(draw: (Canvas) -> Unit) {
        if (!provider.isAvailable()) {
            return
        }
        try {
            val canvas = getCanvas()
            draw(canvas)
        } catch (t: Throwable) {
            FLog.w("Painter2D", null, t)
        }
    }

    override fun fillRect(x: Float, y: Float, width: Float, height: Float) {
        drawOnCanvas { canvas ->
            canvas.drawRect(x, y, x + width, y + height, paint.createFillPaint())
        }
    }

    override fun strokeRect(x: Float, y: Float, width: Float, height: Float) {
        drawOnCanvas { canvas ->
            canvas.drawRect(x, y, x + width, y + height, paint.createStrokePaint())
        }
    }

    override fun createImageData(sx: Int, sy: Int, sw: Int, sh: Int): BitmapSource {
        TODO("Not yet implemented")
    }

    override fun putImageData(
        imageData: BitmapSource,
        dx: Int,
        dy: Int,
        dirtyX: Int,
        dirtyY: Int,
        dirtyWidth: Int,
        dirtyHeight: Int
    ) {
        // The dirty rectangle is in image coordinates and is moved by dx,dy on the canvas without
        // scaling, e.g. dx 10, dirtyX 5 and dirtyWidth 20 map source 5..25 to destination 15..35.
        sourceRect.set(dirtyX, dirtyY, dirtyX + dirtyWidth, dirtyY + dirtyHeight)
        destRect.set(dx + dirtyX, dy + dirtyY, dx + dirtyWidth + dirtyX, dy + dirtyHeight + dirtyY)
        drawOnCanvas { canvas ->
            canvas.drawBitmap(imageData.bitmap, sourceRect, destRect, paint.paint)
        }
    }

    override fun drawImage(
        image: ImageSource,
        sx: Int,
        sy: Int,
        sWidth: Int,
        sHeight: Int,
        dx: Int,
        dy: Int,
        dWidth: Int,
        dHeight: Int
    ) {
        drawOnCanvas { canvas ->
            val source: Bitmap? = image.bitmap
            if (source != null) {
                // Only the source is clamped to the image size, so an overrun is stretched over
                // the full destination. For example, with a 100-wide image, sx 80 and sWidth 50,
                // source 80..100 fills all of dWidth.
                sourceRect.set(sx, sy, Math.min(sWidth + sx, image.width), Math.min(sy + sHeight, image.height))
                destRect.set(dx, dy, dWidth + dx, dHeight + dy)
                canvas.drawBitmap(source, sourceRect, destRect, paint.paint)
            }
        }
    }

    private fun getCanvas() = provider.androidCanvas

    override fun save() {
        drawOnCanvas { canvas ->
            canvas.save()
            // The paint state and the path are saved together with the canvas. The path then
            // starts empty until restore brings back the earlier one.
            paint.save()
            pathStack.push(path)
            path = ArcPath()
        }
    }

    override fun restore() {
        drawOnCanvas { canvas ->
            if (canvas.saveCount > 1) {
                canvas.restore()
                paint.restore()
                path = pathStack.pop()
            }
        }
    }

    override fun clip() {
        // Intersects the canvas clip with the current path in current coordinates. The clip stays
        // until a restore undoes it.
        drawOnCanvas { canvas ->
            canvas.clipPath(path)
        }
    }

    override fun reset() {
        drawOnCanvas { canvas ->
            canvas.restoreToCount(1)
            paint.reset()
            pathStack.clear()
            path.reset()
        }
    }

    override fun toJsonString(params: JSONObject): String {
        throw UnsupportedOperationException("Do not call this method. This method only available in WebCanvasContext2D")
    }

    /**
     * Setters only change the paint state, and they take effect from the next draw call on.
     */
    override fun setGlobalAlpha(alpha: Float) {
        paint.setGlobalAlpha(alpha)
    }

    override fun setGlobalCompositeOperation(value: String) {
        paint.setGlobalCompositeOperation(value)
    }

    override fun setShadowBlur(value: Float) {
        paint.setShadowBlur(value)
    }

    override fun setShadowColor(value: Int) {
        paint.setShadowColor(value)
    }

    override fun setShadowOffsetX(value: Float) {
        paint.setShadowOffsetX(value)
    }

    override fun setShadowOffsetY(value: Float) {
        paint.setShadowOffsetY(value)
    }

    override fun setFillStyle(fillStyle: PaintStyle) {
        paint.setFillStyle(fillStyle)
    }

    override fun getFont(): WebPaint.Font {
        return paint.getFont()
    }

    override fun setFont(font: WebPaint.Font) {
        paint.setFont(font)
    }

    override fun setTextBaseline(textBaseline: String) {
        paint.setTextBaseline(textBaseline)
    }

    override fun setTextAlign(textAlign: String) {
        paint.setTextAlign(textAlign)
    }

    override fun setLineWidth(lineWidth: Float) {
        paint.setLineWidth(lineWidth)
    }

    override fun setStrokeStyle(strokeStyle: PaintStyle) {
        paint.setStrokeStyle(strokeStyle)
    }

    override fun setLineCap(lineCap: String) {
        paint.setLineCap(lineCap)
    }

    override fun setMiterLimit(miterLimit: Float) {
        paint.setMiterLimit(miterLimit)
    }

    override fun setLineJoin(lineJoin: String) {
        paint.setLineJoin(lineJoin)
    }

    override fun measureText(text: String): TextMetrics {
        return paint.measureText(text)
    }

    override fun setLineDash(lineDash: WebPaint.LineDash?) {
        paint.setLineDash(lineDash)
    }

    companion object
}
