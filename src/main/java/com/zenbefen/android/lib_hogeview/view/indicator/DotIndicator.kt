/*
 * A single indicator dot that draws one rounded rectangle and animates between two shapes.
 * Unselected, it is a circle at the bottom of a maxDotHeight-tall box; selected, it is a pill
 * filling the whole height. setSelectedState starts a 350 ms animation of the rectangle's top
 * offset only when the state actually changes, and each animation frame triggers a redraw.
 * Measuring reserves room for the full pill height plus padding.
 */
package com.zenbefen.android.lib_hogeview.view.indicator

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import app.log.Logger2
import kotlin.math.max
import kotlin.math.min

/**
 *
 * 圆点指示器
 *
 */
class DotIndicator(context: Context) : Indicator(context) {

    private val logTag = "DotIndicator"

    //style
    var selectedColor: Int = Color.parseColor("#FF0A82FF")
    var unselectedColor: Int = Color.parseColor("#FFD3D3D3")
    var radius = 14f
    var maxDotHeight = 45f

    //state
    private var isSelected = false
    /**
     * Top offset of the drawn rectangle. An unselected dot gets 45 - 14*2 = 17 px, leaving a 28 px
     * circle at the bottom; a selected dot gets 0, the full 45 px pill.
     */
    private var animatedOffset = if (isSelected) 0f else (maxDotHeight - radius * 2)

    //ui
    private val dotRect = RectF(
        0f,
        0f,
        radius * 2,  // 宽度为两个半径
        maxDotHeight
    )

    /**
     * The colour is copied from selectedColor when the paint is built, so assigning selectedColor
     * or unselectedColor afterwards does not change what is drawn.
     */
    private val selectedPaint = Paint().apply {
        color = selectedColor
        this.isAntiAlias = true
        style = Paint.Style.FILL
    }

    private val unselectedPaint = Paint().apply {
        color = unselectedColor
        this.isAntiAlias = true
        style = Paint.Style.FILL
    }

    override fun setSelectedState(isSelected: Boolean) {
        updateSelectedValue(isSelected)
    }

    private fun updateSelectedValue(selected: Boolean) {
        // The paint swaps on the next draw while the offset animates. Repeated calls with the same
        // state start no animation.
        if (this.isSelected != selected) {
            this.isSelected = selected
            animateSelection(selected)

        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec))
    }

    /**
     * 测量宽
     */
    fun measureWidth(widthMeasureSpec: Int): Int {
        val mode = MeasureSpec.getMode(widthMeasureSpec)
        val size = MeasureSpec.getSize(widthMeasureSpec)

        // Content width is one diameter plus horizontal padding, for example 14*2 + 0 + 0 = 28 px.
        var volume = (radius*2+paddingLeft+paddingRight).toInt()

        when(mode){
            MeasureSpec.EXACTLY -> {
                // EXACTLY keeps the larger of content and given size; UNSPECIFIED matches no
                // branch and keeps the content size.
                volume = max(volume,size)
            }
            MeasureSpec.AT_MOST -> {
                //内容不能大于给定值
                volume = min(volume,size)
            }
        }
        Logger2.log(logTag,"测量宽度为： ${volume}")
        return volume
    }

    /**
     * 测量高
     */
    fun measureHeight(heightMeasureSpec: Int): Int {
        val mode = MeasureSpec.getMode(heightMeasureSpec)
        val size = MeasureSpec.getSize(heightMeasureSpec)

        var volume = (maxDotHeight+paddingBottom+paddingTop).toInt()

        when(mode){
            MeasureSpec.EXACTLY -> {
                volume = max(volume,size)
            }
            MeasureSpec.AT_MOST -> {
                //内容不能大于给定值
                volume = min(volume,size)
            }
        }
        Logger2.log(logTag,"测量高度为： ${volume}")
        return volume
    }

    /**
     * 平滑变化缩放
     */
    fun animateSelection(isSelected: Boolean) {
        // Selecting runs the offset from 17 down to 0, so the circle grows upward into a pill;
        // deselecting runs 0 back to 17. Each call starts a new animator from these fixed ends.
        val animator = if (isSelected) ValueAnimator.ofFloat(maxDotHeight-radius*2, 0f)
            else ValueAnimator.ofFloat(0f, maxDotHeight-radius*2)

        animator.apply {
            duration = 350L
            addUpdateListener { animation ->
                animatedOffset = animation.animatedValue as Float
                invalidate()
            }
            start()
        }
        Logger2.log(logTag,"绘制圆点,选中状态为: $isSelected")
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val paint = if (isSelected) selectedPaint else unselectedPaint
        // Only the top edge moves; the bottom stays at maxDotHeight, so the shape grows and
        // shrinks upward.
        dotRect.apply {
            // 动画控制上下
            top = 0f + animatedOffset
        }
        canvas.drawRoundRect(dotRect, radius, radius, paint)
    }
}
