/*
 * Drops the layout in from above and lets it bounce to rest with a simple per-frame physics step.
 * startBounce turns bouncing on and runs a long ValueAnimator whose frames act only as ticks. On
 * each tick, updateBounce adds gravity to the velocity, moves the offset, and applies it as
 * translationY. The offset starts one screen height up, but it is applied only from the first
 * tick.
 */
package com.zenbefen.android.lib_hogeview.custom

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.animation.DecelerateInterpolator
import android.widget.RelativeLayout
import kotlin.math.abs

class BouncingRelativeLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    private val gravity = 9.8f // 重力加速度
    private val damping = 0.55f // 阻尼系数
    private val stopThreshold = 1.0f // 停止阈值

    private var offsetY = 0f
    private var velocity = 0f
    private var bouncing = false

    private val screenHeight = resources.displayMetrics.heightPixels.toFloat()

    init {
        // 初始化时将 RelativeLayout 移动到屏幕上方
        offsetY = -screenHeight
    }

    private fun updateBounce(animation: ValueAnimator) {
        if (!bouncing) return

        // 更新速度和位置
        velocity += gravity * 0.15f
        offsetY += velocity

        // 如果位置超出了屏幕底部，则归位并反向衰减速度
        if (offsetY >= 0f) {
            offsetY = 0f
            // At rest position the velocity is reversed and scaled by 0.55, so 20 becomes -11.
            // Bouncing ends once the rebound speed drops below 1.
            velocity = -velocity * damping
            if (abs(velocity) < stopThreshold) {
                bouncing = false
            }
        }

        // 更新位置
        translationY = offsetY
        invalidate()
    }

    fun startAnimator() {
        val animator = ValueAnimator.ofFloat(0f, 1f)
        animator.addUpdateListener { updateBounce(it) }
        animator.interpolator = DecelerateInterpolator()
        animator.duration = 100000 // 设置一个较大的值，因为我们不会停止动画
        animator.start()
    }

    fun startBounce() {
        bouncing = true
        startAnimator()
    }
}
