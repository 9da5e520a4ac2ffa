/*
 * Draws the image's bitmap clipped to a circle that fills a square view. onMeasure shrinks the
 * view to a square on its shorter side and stores half of that side as the radius. onDraw uses
 * that radius to scale the bitmap through a shader and paint the circle. Drawables that are not
 * bitmaps, including no drawable at all, fall back to normal image drawing.
 */
package com.zenbefen.android.lib_architecture.floatview

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Shader
import android.graphics.drawable.BitmapDrawable
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatImageView

/**
 * 悬浮播放，播放头像
 */
class FloatCircleImageView : AppCompatImageView {
    private lateinit var paint: Paint
    // 图片缩放比例
    private var scale = 0f
    //半径
    private var radius = 0
    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    @SuppressLint("DrawAllocation")
    override fun onDraw(canvas: Canvas) {
        paint = Paint()
        val drawable = drawable
        if (drawable !is BitmapDrawable) {
            super.onDraw(canvas)
        }
        if (drawable is BitmapDrawable) {
            val bitmap = drawable.bitmap
            val bitmapShader = BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
            // 按图片的大小进行缩放，使图片填充整个控件
            scale = 2f * radius / Math.min(bitmap.height, bitmap.width)
            val matrix = Matrix()
            matrix.setScale(scale, scale)
            bitmapShader.setLocalMatrix(matrix)
            paint.shader = bitmapShader
            canvas.drawCircle(radius.toFloat(), radius.toFloat(), radius.toFloat(), paint)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val width = measuredWidth
        val height = measuredHeight
        val min = Math.min(width, height)
        // Integer division, so a 101-pixel side gives radius 50.
        radius = min / 2
        setMeasuredDimension(min, min)
    }
}
