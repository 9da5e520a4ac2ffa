/*
 * Draws a horizontal progress bar with centered text, and recolors the part of the text left of
 * the progress width from the start color to the end color. The text is a state label or the
 * percentage, chosen through setStateType, which also redraws. onDraw paints the text in the start
 * color and repeats it on an offscreen bitmap. It then fills a progress-wide rectangle with
 * SRC_IN, so only glyph pixels take the end color, and draws that bitmap on top. The finished
 * state skips the bitmap and draws all of the text in the end color.
 */
package com.zenbefen.android.lib_hogeview.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.ProgressBar
import app.util.DpUtils
import com.zenbefen.android.lib_hogeview.R

class ProgressTextBar : ProgressBar {
    private var progressWidth = 0F
    /**
     * Local copy of the progress value, written in setProgress and read by onDraw for both the
     * percentage and the recolored width.
     */
    private var progress = 0
    private var stateType = 0//0 下载 1 暂停 2 显示进度 3 完成
    private var textColor_start = Color.parseColor("#0085FF")
    private var textColor_end = Color.parseColor("#FFFFFF")
    private var textSize = DpUtils.dpToPx(17).toFloat()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val pauseText by lazy {
        "暂停"
    }
    private val defaultText by lazy {
        "下载"
    }
    private val finishText by lazy {
        "完成"
    }

    private val srcInXfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)


    /**
     * Both shorter constructors pass progressBarStyleHorizontal, so the bar is horizontal by
     * default.
     */
    constructor(context: Context) : this(context, null, android.R.attr.progressBarStyleHorizontal) {}
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, android.R.attr.progressBarStyleHorizontal)


    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        // Without attrs the field defaults stay, and the finally block recycles the TypedArray
        // even if a read throws.
        if (attrs != null) {
            val a = context.theme.obtainStyledAttributes(
                attrs,
                R.styleable.ProgressTextBar, 0, 0
            )
            try {
                textColor_start = a.getColor(
                    R.styleable.ProgressTextBar_textColor_start,
                    textColor_start
                )
                textColor_end = a.getColor(
                    R.styleable.ProgressTextBar_textColor_end,
                    textColor_end
                )
                textSize = a.getDimension(R.styleable.ProgressTextBar_textSize, textSize)
            } finally {
                a.recycle()
            }
        }
        paint.isAntiAlias = true;  // 设置画笔为抗锯齿
        paint.color = textColor_start;  // 设置画笔颜色
        paint.textSize = textSize;    // 设置中间文字字体大小
        paint.style = Paint.Style.FILL_AND_STROKE;  //设置画笔的风格为填充并描边
        paint.textAlign = Paint.Align.LEFT;  // 设置对齐方式
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Progress is read as a percent of 100. Width 300 and progress 40 give 12000 / 100f = 120
        // pixels.
        progressWidth = width * progress / 100.toFloat()
        var text = "$progress%"
        text =
            when (stateType) {
                0 -> defaultText
                1 -> pauseText
                2 -> text
                3 -> finishText
                else -> defaultText
            }
        //计算文字起始横坐标，使文字水平居中
        val baseX = (width - paint.measureText(text)) / 2
        //计算基线，使文字垂直居中
        val baseY = height / 2 - (paint.descent() + paint.ascent()) / 2
        // baseY uses height / 2 in integer division. With ascent -40 and descent 10, for example,
        // it is height / 2 + 15, which centers the glyph box vertically.
        if (stateType == 3) {
            //如果完成，文本显示结束颜色，居中
            paint.color = textColor_end
            canvas.drawText(text, baseX, baseY, paint)
        } else {
            // 1、 先创建一个与控件大小相同的透明bitmap
            val bitmap =
                Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            val bitmapCanvas = Canvas(bitmap)
            // 2、将不同效果的字体图层在bitmap上进行叠加
            paint.color = textColor_start
            //绘制底部文字初始状态的字
            canvas.drawText(text, baseX, baseY, paint)
            //在这一层叠加上字体的效果
            bitmapCanvas.drawText(text, baseX, baseY, paint)
            // 3、设置src_in的模式
            paint.xfermode = srcInXfermode
            // 4、在特效层的基础上画一个矩形，矩形的宽度根据百分比改变,
            // 则表现出画了矩形的部分显示字体的特效，而没有画矩形的部分被融掉
            paint.color = textColor_end
            // Under SRC_IN the rectangle only keeps pixels where the bitmap already has text.
            // Glyphs left of progressWidth therefore become the end color and the rest of the
            // bitmap stays transparent, and at progress 0 the rectangle has zero width so nothing
            // is recolored.
            bitmapCanvas.drawRect(RectF(0f, 0f, progressWidth, height.toFloat()), paint)
            // 5、清除src_in的模式
            paint.xfermode = null
            // 6、最后将画好的图层复制到原来的画布上，就完成了整个字体画的过程
            canvas.drawBitmap(bitmap, 0f, 0f, null)
            // Puts the paint back in the start color, the state it has after construction.
            paint.color = textColor_start
        }
    }

    /**
     * The local copy is stored exactly as passed, before super applies its own handling.
     */
    override fun setProgress(progress: Int) {
        this.progress = progress
        super.setProgress(progress)
    }

    fun getTextColor_start(): Int {
        return textColor_start
    }

    /**
     * The color setters do not invalidate, so a new color shows on the next draw. onDraw reassigns
     * paint.color every time, so the paint needs no update here.
     */
    fun setTextColor_start(textColor: Int) {
        this.textColor_start = textColor
    }

    fun getTextColor_end(): Int {
        return textColor_end
    }

    fun setTextColor_end(textColor: Int) {
        this.textColor_end = textColor
    }

    fun getTextSize(): Float {
        return textSize
    }

    fun setTextSize(textSize: Float) {
        // This updates the field and the paint used for drawing.
        this.textSize = textSize
        paint.textSize = textSize
    }

    /**
     * Values outside 0..3 show defaultText, and invalidate draws the change at once.
     */
    fun setStateType(type: Int) {
        stateType = type
        invalidate()
    }
}
