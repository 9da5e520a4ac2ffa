/*
 * Draws a centered row of round dots, one per page, with the dot at pageIndex in the select color
 * and the rest in the unselect color. Assigning pageCount or pageIndex redraws the view. Radius,
 * spacing and colors are read once from styled attributes, and the view is one dot diameter tall.
 */
package com.syvonix.lib.applet.page.view.moremenu

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import com.syvonix.lib.applet.R

class PageMoreMenuIndicator : View {

    private val selectPaint: Paint = Paint()

    private val unselectPaint: Paint = Paint()

    private var dotRadius = 30f

    private var dotSpace = 30f

    /**
     * Dot count; any value below 2 draws nothing.
     */
    var pageCount = 0
        set(value) {
            field = value
            invalidate()
        }

    /**
     * Index of the highlighted dot; outside 0 until pageCount, every dot is drawn unselected.
     */
    var pageIndex = 0
        set(value) {
            field = value
            invalidate()
        }

    private var selectColor = Color.BLUE
    private var unselectColor = Color.GRAY

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        val typedArray =
            context.obtainStyledAttributes(attrs, R.styleable.PageMoreMenuIndicator)
        // The attribute default radius is 12, and both constructors pass through here, so the
        // field's initial 30 is always replaced.
        dotRadius = typedArray.getDimension(
            R.styleable.PageMoreMenuIndicator_fin_page_more_menu_indicator_dot_radius,
            12f
        )
        dotSpace = typedArray.getDimension(
            R.styleable.PageMoreMenuIndicator_fin_page_more_menu_indicator_dot_space,
            30f
        )
        selectColor = typedArray.getColor(
            R.styleable.PageMoreMenuIndicator_fin_page_more_menu_indicator_dot_select_color,
            Color.BLUE
        )
        unselectColor = typedArray.getColor(
            R.styleable.PageMoreMenuIndicator_fin_page_more_menu_indicator_dot_unselect_color,
            Color.GRAY
        )
        typedArray.recycle()

        selectPaint.color = selectColor
        unselectPaint.color = unselectColor
    }

    constructor(context: Context) : this(context, null)

    override fun onDraw(canvas: Canvas?) {
        if (canvas != null) {
            if (pageCount < 2) {
                return
            }

            // Example: 3 pages, radius 12, space 30 and width 300 give d = 24, totalWidth = 132
            // and startX = 84, so the dots start at x 84, 138 and 192.
            val d = dotRadius * 2
            val totalWidth = d * pageCount + dotSpace * (pageCount - 1)
            val startX = (width - totalWidth) / 2

            for (i in 0 until pageCount) {
                val l = startX + i * (dotSpace + d)
                val t = height / 2f - dotRadius
                val r = l + d
                val b = height / 2f + dotRadius
                canvas.drawOval(
                    l,
                    t,
                    r,
                    b,
                    if (i == pageIndex) {
                        selectPaint
                    } else {
                        unselectPaint
                    }
                )

            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Width is the spec size whatever its mode; height ignores the spec and fits exactly one
        // dot.
        val width = MeasureSpec.getSize(widthMeasureSpec)
        val height = 2 * dotRadius
        setMeasuredDimension(width, height.toInt())
    }

}
