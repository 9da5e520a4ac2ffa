/*
 * Draws text rows around a selected index and turns vertical drags into selection changes. The
 * state is held in selected (the middle row), offset (leftover drag in pixels) and settled (the
 * last reported position). Dragging moves selected as whole rows pass. Release rounds to the
 * nearest row, clears the offset and reports only if the result differs from settled. setData and
 * setSelectedPosition reset all three without calling the listener.
 */
package com.syvonix.lib.applet.externallib.wheel

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import androidx.annotation.ColorRes
import com.syvonix.lib.applet.externallib.wheel.adapter.WheelAdapter
import com.syvonix.lib.applet.externallib.wheel.format.Formatter
import com.syvonix.lib.applet.externallib.wheel.listener.OnItemSelectedListener
import kotlin.math.abs
import kotlin.math.roundToInt

/**
 * A wheel of items: the selected one in the middle between dividers, visibleItems rows in all.
 * Dragging moves the wheel; on release it settles on the nearest item and tells the listener.
 */
open class WheelView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {

    /**
     * Holds the items and gives their display text; the wheel reads both only through it.
     */
    private val adapter = WheelAdapter<Any?>(null)

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { textAlign = Paint.Align.CENTER }

    private var listener: OnItemSelectedListener? = null

    /**
     * Index of the middle row, kept within 0 to size-1, or 0 for empty data.
     */
    private var selected = 0

    /** The position last settled on, which the listener was told or which was set. */
    private var settled = 0

    /** How far the wheel is dragged from the selected item, in pixels. */
    private var offset = 0f

    private var lastY = 0f

    private var normalTextColor = Color.GRAY

    private var selectedTextColor = Color.BLACK

    private var dividerColor = Color.LTGRAY

    private var dividerHeight = 1f

    private var showDivider = false

    private var lineSpacing = 0f

    private var autoFitTextSize = false

    private var curved = false

    var visibleItems: Int = 5
        set(value) {
            // An odd count keeps the selected item in the middle.
            field = if (value % 2 == 0) value + 1 else value
            requestLayout()
        }

    /** Text size in pixels. */
    var textSize: Float = dp(16f)
        set(value) {
            field = value
            requestLayout()
            invalidate()
        }

    private fun dp(value: Float): Float =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, resources.displayMetrics)

    /**
     * Row height: for example, 48 px text with 12 px spacing gives 60 px rows.
     */
    private val itemHeight: Float
        get() = textSize + lineSpacing

    val selectedItem: Any?
        get() = adapter.getItemAt(selected)

    val selectedPosition: Int
        get() = selected

    fun setData(data: List<Any?>) {
        adapter.setData(data)
        // Keeps the old position if it still fits. For example, position 7 with a 3-item list
        // becomes 2, and an empty list gives 0.
        selected = selected.coerceIn(0, (data.size - 1).coerceAtLeast(0))
        adapter.setCurrentIndex(selected)
        settled = selected
        offset = 0f
        invalidate()
    }

    fun getData(): List<Any?> = List(adapter.size) { adapter.getItemAt(it) }

    fun setSelectedPosition(position: Int) {
        selected = position.coerceIn(0, (adapter.size - 1).coerceAtLeast(0))
        settled = selected
        adapter.setCurrentIndex(selected)
        // Clears any drag in progress so the chosen row is drawn centred.
        offset = 0f
        invalidate()
    }

    fun setTextFormatter(formatter: Formatter?) {
        adapter.setTextProvider(formatter)
        invalidate()
    }

    fun setOnItemSelectedListener(listener: OnItemSelectedListener?) {
        this.listener = listener
    }

    fun getOnItemSelectedListener(): OnItemSelectedListener? = listener

    fun setAutoFitTextSize(autoFit: Boolean) {
        autoFitTextSize = autoFit
        invalidate()
    }

    fun setCurved(curved: Boolean) {
        this.curved = curved
        invalidate()
    }

    fun setNormalTextColor(color: Int) {
        normalTextColor = color
        invalidate()
    }

    fun setNormalTextColorRes(@ColorRes colorRes: Int) {
        setNormalTextColor(context.getColor(colorRes))
    }

    fun setSelectedTextColor(color: Int) {
        selectedTextColor = color
        invalidate()
    }

    fun setSelectedTextColorRes(@ColorRes colorRes: Int) {
        setSelectedTextColor(context.getColor(colorRes))
    }

    fun setShowDivider(show: Boolean) {
        showDivider = show
        invalidate()
    }

    fun setDividerColorRes(@ColorRes colorRes: Int) {
        dividerColor = context.getColor(colorRes)
        invalidate()
    }

    /** Divider height in dp. */
    fun setDividerHeight(height: Float) {
        // Stored in pixels; this setter takes dp, while textSize takes pixels.
        dividerHeight = dp(height)
        invalidate()
    }

    /** Space between rows in dp. */
    fun setLineSpacing(spacing: Float) {
        lineSpacing = dp(spacing)
        requestLayout()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // For example, five 60 px rows ask for 300 px; resolveSize lets the parent's spec cap or
        // fix that.
        val height = (itemHeight * visibleItems).roundToInt()
        setMeasuredDimension(
            getDefaultSize(suggestedMinimumWidth, widthMeasureSpec),
            resolveSize(height, heightMeasureSpec)
        )
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val centerY = height / 2f
        // One extra row on each side, so rows sliding in during a drag are drawn; 5 visible items
        // give rows -3 to 3.
        val half = visibleItems / 2 + 1
        for (row in -half..half) {
            val index = selected + row
            if (index < 0 || index >= adapter.size) continue
            val y = centerY + row * itemHeight + offset
            // Distance in rows from the centre. Under 0.5 the row gets the selected colour. On a
            // curved wheel the distance also sets alpha: a row 2 away with half = 3 gives 255 × (1
            // - 2/4), about 127.
            val distance = abs(y - centerY) / itemHeight
            val text = adapter.getItemText(index)
            paint.textSize = fittedTextSize(text)
            paint.color = if (distance < 0.5f) selectedTextColor else normalTextColor
            // A curved wheel fades rows as they turn away from the middle.
            paint.alpha = if (curved) (255 * (1f - (distance / (half + 1)).coerceAtMost(1f))).toInt() else 255
            // Shifts the baseline by half the text's height, so the text is centred vertically on
            // y.
            canvas.drawText(text, width / 2f, y - (paint.descent() + paint.ascent()) / 2, paint)
        }
        if (showDivider) {
            paint.color = dividerColor
            paint.alpha = 255
            // The dividers sit just outside the middle row: one ends at its top edge, the other
            // starts at its bottom edge.
            val top = centerY - itemHeight / 2
            val bottom = centerY + itemHeight / 2
            canvas.drawRect(0f, top - dividerHeight, width.toFloat(), top, paint)
            canvas.drawRect(0f, bottom, width.toFloat(), bottom + dividerHeight, paint)
        }
    }

    private fun fittedTextSize(text: String): Float {
        // No shrinking before layout, while the width is still 0.
        if (!autoFitTextSize || width == 0) return textSize
        paint.textSize = textSize
        val textWidth = paint.measureText(text)
        // Shrinks in proportion; for example, 20 px text measuring 300 px in a 240 px wheel is
        // drawn at 16 px.
        return if (textWidth > width) textSize * width / textWidth else textSize
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (adapter.size == 0) return false
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                lastY = event.y
                parent?.requestDisallowInterceptTouchEvent(true)
            }
            MotionEvent.ACTION_MOVE -> {
                offset += event.y - lastY
                lastY = event.y
                // Whole rows dragged past move the selection, within the data.
                val rows = (-offset / itemHeight).toInt()
                if (rows != 0) {
                    // For example, at selected 4 with 60 px rows, an offset of -130 passes 2 rows,
                    // so selected becomes 6 and the offset -10. At the ends the clamp leaves the
                    // extra offset in place.
                    val target = (selected + rows).coerceIn(0, adapter.size - 1)
                    offset += (target - selected) * itemHeight
                    selected = target
                }
                invalidate()
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // Rounds the leftover to the nearest row: an offset of -35 with 60 px rows adds 1,
                // while +25 adds 0.
                val target = (selected + (-offset / itemHeight).roundToInt()).coerceIn(0, adapter.size - 1)
                offset = 0f
                // Compared with settled, so a drag that ends on the last reported row tells no
                // one.
                val changed = target != settled
                selected = target
                settled = target
                adapter.setCurrentIndex(target)
                invalidate()
                if (changed) {
                    listener?.onItemSelected(this, adapter, target)
                }
            }
        }
        return true
    }
}
