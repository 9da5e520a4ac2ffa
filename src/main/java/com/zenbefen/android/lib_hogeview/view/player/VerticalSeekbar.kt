/*
 * Shows a SeekBar vertically: it measures with swapped specs, reports the swapped size and rotates
 * the canvas before the stock drawing. Touch y becomes progress with the top at max, and tracking
 * start and stop go to the listener kept in seekListener. setProgress also moves the stored thumb
 * drawable, a step skipped while no thumb is stored.
 */
package com.zenbefen.android.lib_hogeview.view.player

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatSeekBar

/**
 * 这是一个垂直方向上的SeekBar
 * 其原理就是用一个带旋转属性的Seekbar来做到的
 * 为了效果,还得自定义下各个View
 * @param context 当前的上下文
 * @param attrs 对应的属性
 */
class VerticalSeekbar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatSeekBar(context, attrs) {

    private var seekListener: OnSeekBarChangeListener? = null
    private var thumb: Drawable? = null

    /**
     * 移动到指定位置
     *
     * @param position 需要移动的位置
     * @param fromUser 是否来自用户行为
     */
    private fun moveThumbTo(position: Int, fromUser: Boolean) {
        // Clamps into 0..max; with max 100, a position of 130 becomes 100.
        var newPos = position
        if (newPos < 0) newPos = 0
        if (newPos > max) newPos = max
        thumb?.let {
            positionThumb(it, newPos)
            invalidate()
        }
    }

    /**
     * 设置Position
     * @param d Drawable
     * @param offset Int
     */
    private fun positionThumb(d: Drawable, offset: Int) {
        val bounds = progressDrawable.bounds
        val range: Int = bounds.right - bounds.left + paddingLeft
        val iWidth = d.intrinsicWidth
        val iHeight = d.intrinsicHeight
        // Integer division comes first: range 200, intrinsic height 20, max 100, offset 50 gives
        // 90, and adding 0.5 still truncates to 90; a max of 0 makes the division throw.
        val dx0 = (offset * (range - iHeight) / max + 0.5f).toInt()
        var left = if (dx0 < bounds.left) bounds.left else dx0
        if (left > bounds.right) left = bounds.right
        val x = d.bounds
        d.setBounds(left, x.top, left + iWidth, x.bottom)
        if (background != null) background.setVisible(false, false)
    }

    /**
     * 设置画板
     * @param canvas Canvas
     */
    override fun onDraw(canvas: Canvas) {
        canvas.rotate(-90f)
        // After the -90° rotation the content would sit above the view; shifting by -height brings
        // it back inside, with 0 at the bottom.
        canvas.translate(-height.toFloat(), 0f)
        super.onDraw(canvas)
    }

    /**
     * 回去外面的View将其进行旋转
     */
    @Synchronized
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The stock bar measures as if horizontal, taking its length from the height spec, and the
        // result is swapped back.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec)
        setMeasuredDimension(measuredHeight, measuredWidth)
    }

    /**
     * 监听该View的监听事件
     * @param event MotionEvent
     * @return Boolean
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!isEnabled) {
            return false
        }
        when (event.action) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP, MotionEvent.ACTION_MOVE -> {
                // Top maps to max and bottom to 0: max 100, height 400, y 100 gives 100 - 25 = 75.
                super.setProgress(max - (max * event.y / height).toInt())
                onSizeChanged(width, height, 0, 0)
            }
        }
        when (event.action) {
            MotionEvent.ACTION_DOWN -> seekListener?.onStartTrackingTouch(this)
            MotionEvent.ACTION_CANCEL,
            MotionEvent.ACTION_UP -> seekListener?.onStopTrackingTouch(this)
        }
        return true
    }

    override fun setOnSeekBarChangeListener(listener: OnSeekBarChangeListener?) {
        super.setOnSeekBarChangeListener(listener)
        seekListener = listener
    }

    override fun setProgress(progress: Int) {
        super.setProgress(progress)
        moveThumbTo(progress, false)
    }

    override fun setThumb(thumb: Drawable) {
        this.thumb = thumb
        super.setThumb(thumb)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        // Width and height reach the stock bar swapped, so it lays out its drawables along the
        // view's height.
        super.onSizeChanged(h, w, oldh, oldw)
    }

}
