/*
 * Draws its image clipped to a centred circle, with up to two stroked rings and an optional tint,
 * and can rotate itself continuously. onSizeChanged stores the size and computes the radius and
 * bounding square. onDraw works in an offscreen layer: it shrinks the content by the ring widths,
 * clips and masks it to the circle, tints it, restores the canvas, and then strokes the rings at
 * full scale. Setting a border or mask value triggers a redraw. setAnimation and the attach and
 * detach callbacks share the animator and resumeOnAttach, so a running rotation pauses while
 * detached and resumes on reattach.
 */
package com.zenbefen.android.lib_hogeview.view

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.annotation.TargetApi
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.graphics.Xfermode
import android.os.Build
import android.util.AttributeSet
import android.view.animation.LinearInterpolator
import androidx.annotation.ColorInt
import androidx.appcompat.widget.AppCompatImageView
import com.zenbefen.android.lib_hogeview.R

class HogeCircleImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    AppCompatImageView(context, attrs, defStyleAttr) {

    private var animator: ObjectAnimator? = null
    private var resumeOnAttach = false
    /**
     * These hold the size from onSizeChanged and are 0 before the first layout, so the radius
     * stays 0 until then.
     */
    private var width = 0
    private var height = 0

    /**
     * Half the smaller side, written only by updateRect.
     */
    var radius = 0f
        private set
    var borderWidth = 0
        set(borderWidth) {
            field = borderWidth
            invalidate()
        }
    var borderColor = Color.BLACK
        set(@ColorInt borderColor) {
            field = borderColor
            invalidate()
        }
    /**
     * A second ring drawn just inside the first one.
     */
    var borderWidth2 = 0
        set(borderWidth2) {
            field = borderWidth2
            invalidate()
        }
    var borderColor2 = Color.BLACK
        set(@ColorInt borderColor2) {
            field = borderColor2
            invalidate()
        }
    /**
     * A value of 0 skips the tint in onDraw.
     */
    var maskColor = 0
        set(@ColorInt maskColor) {
            field = maskColor
            invalidate()
        }

    private val rect = RectF()
    private val paint = Paint()
    /**
     * This path is shared by onDraw and drawRing and is reset before each use.
     */
    private val path = Path()


    private var xfermode: Xfermode? = null
    private var maskPath: Path? = null


    init {
        // Each attribute found goes through its setter; missing attributes keep the defaults
        // above.
        context.obtainStyledAttributes(attrs, R.styleable.CircleImageView, 0, 0).apply {
            for (i in 0 until indexCount) {
                when (val index =  getIndex(i)) {
                    R.styleable.CircleImageView_border_width -> {
                        borderWidth = getDimensionPixelSize(index, borderWidth)
                    }
                    R.styleable.CircleImageView_border_color -> {
                        borderColor = getColor(index, borderColor)
                    }
                    R.styleable.CircleImageView_border_width2 -> {
                        borderWidth2 = getDimensionPixelSize(index, borderWidth2)
                    }
                    R.styleable.CircleImageView_border_color2 -> {
                        borderColor2 = getColor(index, borderColor2)
                    }
                    R.styleable.CircleImageView_mask_color -> {
                        maskColor = getColor(index, maskColor)
                    }
                }
            }
            recycle()
        }

        // Both branches keep only the inside of the circle: up to API 27 DST_IN paints the circle,
        // and above that DST_OUT erases a rectangle-minus-circle path.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O_MR1) {
            xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)

        } else {
            xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_OUT)
            maskPath = Path()

        }
    }

    private fun drawBorders(canvas: Canvas) {
        if (borderWidth > 0) {
            // A stroke is centred on its path, so subtracting half the width puts the ring's outer
            // edge on the circle: radius 50 and width 4 give 48, stroking 46 to 50.
            val radius = radius - borderWidth.toFloat() / 2f
            drawRing(canvas, borderWidth, borderColor, radius)
        }
        if (borderWidth2 > 0) {
            // The inner ring sits inside the outer border
            val radius = radius - borderWidth.toFloat() - borderWidth2.toFloat() / 2f
            drawRing(canvas, borderWidth2, borderColor2, radius)
        }
    }

    private fun drawRing(canvas: Canvas, borderWidth: Int, borderColor: Int, radius: Float) {
        setupPaint(borderWidth, borderColor)
        // setupPaint resets the path first, so the rings never accumulate circles.
        path.addCircle(width / 2f, height / 2f, radius, Path.Direction.CCW)
        canvas.drawPath(path, paint)
    }

    private fun setupPaint(borderWidth: Int, borderColor: Int) {
        path.reset()
        paint.strokeWidth = borderWidth.toFloat()
        paint.color = borderColor
        paint.style = Paint.Style.STROKE
    }

    private fun updateRect() {
        // A 200 x 100 view gives radius 50 and the square (50, 0, 150, 100).
        radius = Math.min(width, height) / 2f
        rect[width / 2f - radius, height / 2f - radius, width / 2f + radius] =
            height / 2f + radius
    }

    override fun onDraw(canvas: Canvas) {
        // The layer confines the xfermode to this view's pixels inside rect, until restore
        // composites the layer back.
        canvas.saveLayer(rect, null, Canvas.ALL_SAVE_FLAG)

        val w = width.toFloat()
        val h = height.toFloat()

        // This scales the content about the centre to make room for the rings: w 100, borderWidth
        // 4 and borderWidth2 2 give (100 - 8 - 4) / 100 = 0.88.
        val sx = (w - (borderWidth * 2).toFloat() - (borderWidth2 * 2).toFloat()) * 1f / w
        val sy = (h - (borderWidth * 2).toFloat() - (borderWidth2 * 2).toFloat()) * 1f / h
        canvas.scale(sx, sy, w / 2f, h / 2f)

        // Resetting clears the previous draw's xfermode, colour and stroke style.
        paint.reset()
        path.reset()
        path.addCircle(width / 2f, height / 2f, radius, Path.Direction.CCW)
        canvas.clipPath(path)

        super.onDraw(canvas)

        paint.isAntiAlias = true
        paint.style = Paint.Style.FILL
        paint.xfermode = xfermode

        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O_MR1) {
            canvas.drawPath(path, paint)
        } else {
            // The rectangle minus the circle is painted with DST_OUT to erase whatever lies
            // outside the circle.
            maskPath!!.apply {
                addRect(rect, Path.Direction.CCW)
                op(path, Path.Op.DIFFERENCE)
                canvas.drawPath(this, paint)
            }
        }

        paint.xfermode = null

        // The tint is drawn after the xfermode is cleared, so it fills the circle normally.
        if (maskColor != 0) {
            paint.color = maskColor
            canvas.drawPath(path, paint)
        }

        // Restoring first draws the rings unscaled and outside the masked layer.
        canvas.restore()

        drawBorders(canvas)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        width = w
        height = h
        updateRect()
    }

    //旋转动画
    @TargetApi(Build.VERSION_CODES.KITKAT)
    fun setAnimation(status: Boolean) {
        // The first call always creates the animator and starts it only when status is true;
        // later calls start, resume or pause it.
        animator.let {
            // The rotation runs from -1 to 359 degrees over 20 seconds, linear and repeating
            // forever.
            if (it == null) {
                ObjectAnimator.ofFloat(
                    this,
                    "rotation",
                    -1.toFloat(),
                    359.toFloat()
                ).apply {
                    animator = this
                    this.duration = 20 * 1000
                    this.interpolator = LinearInterpolator()
                    this.repeatCount = ValueAnimator.INFINITE
                    this.repeatMode = ValueAnimator.RESTART
                    if (status) {
                        this.start()
                    }
                }
            } else {
                if (status) {
                    // isStarted stays true while the animator is paused, so a paused animator is
                    // resumed rather than restarted.
                    if (it.isStarted) {
                        it.resume()
                    } else {
                        it.start()
                    }
                } else {
                    // Clearing the flag keeps a later reattach from resuming a rotation that was
                    // paused on request.
                    resumeOnAttach = false
                    it.pause()
                }
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (resumeOnAttach) {
            resumeOnAttach = false
            animator?.resume()
        }
    }

    override fun onDetachedFromWindow() {
        animator?.let {
            // Only an animator that is actually running gets paused and marked to resume on
            // reattach.
            if (it.isStarted && !it.isPaused) {
                resumeOnAttach = true
                it.pause()
            }
        }
        super.onDetachedFromWindow()
    }
}
