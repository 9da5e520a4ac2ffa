/*
 * Declares the drawing calls a canvas context must offer, on top of what WebPaint provides. The
 * path calls, from beginPath through closePath, build a shape that stroke, fill and clip then use.
 * The transform calls change how the coordinates of later calls are mapped. Save and restore
 * bracket those changes.
 */
package com.syvonix.lib.applet.canvas.context

import com.syvonix.lib.applet.canvas.image.BitmapSource
import com.syvonix.lib.applet.canvas.image.ImageSource
import org.json.JSONObject

/**
 * The 2D drawing calls of a canvas (the web's CanvasRenderingContext2D), in logical units.
 */
interface CanvasContext : WebPaint {
    fun beginPath()
    fun moveTo(x: Float, y: Float)
    fun lineTo(x: Float, y: Float)
    fun bezierCurveTo(cp1x: Float, cp1y: Float, cp2x: Float, cp2y: Float, x: Float, y: Float)
    fun quadraticCurveTo(cpx: Float, cpy: Float, x: Float, y: Float)
    fun arc(x: Float, y: Float, r: Float, sAngle: Float, eAngle: Float, anticlockwise: Boolean)
    fun arcTo(x1: Float, y1: Float, x2: Float, y2: Float, radius: Float)
    fun rect(x: Float, y: Float, width: Float, height: Float)
    fun clearRect(x: Float, y: Float, width: Float, height: Float)
    fun stroke()
    fun fill()
    fun closePath()
    fun translate(x: Float, y: Float)
    fun rotate(angle: Float)
    fun scale(sx: Float, sy: Float)
    fun setTransform(a: Float, b: Float, c: Float, d: Float, e: Float, f: Float)
    fun transform(a: Float, b: Float, c: Float, d: Float, e: Float, f: Float)
    fun fillText(text: String, x: Float, y: Float)
    fun strokeText(text: String, x: Float, y: Float)
    fun fillRect(x: Float, y: Float, width: Float, height: Float)
    fun strokeRect(x: Float, y: Float, width: Float, height: Float)
    fun createImageData(sx: Int, sy: Int, sw: Int, sh: Int): BitmapSource
    /**
     * Unlike the Float drawing calls, image data uses whole-pixel Int positions, and the dirty
     * rectangle limits which part of imageData is written at dx, dy.
     */
    fun putImageData(imageData: BitmapSource, dx: Int, dy: Int, dirtyX: Int, dirtyY: Int, dirtyWidth: Int, dirtyHeight: Int)
    /**
     * Copies the source rectangle (sx, sy, sWidth, sHeight) into the destination rectangle (dx,
     * dy, dWidth, dHeight), scaling when the sizes differ.
     */
    fun drawImage(image: ImageSource, sx: Int, sy: Int, sWidth: Int, sHeight: Int, dx: Int, dy: Int, dWidth: Int, dHeight: Int)
    fun save()
    fun restore()
    fun clip()
    fun reset()
    fun toJsonString(params: JSONObject): String
    fun measureText(text: String): TextMetrics
}
