/*
 * Draws a thin divider across the top edge of every child shown in the search list, inset by 16 dp
 * on both sides.
 */
package com.syvonix.mop.plugins.maps.location.chooseopen.search

import android.graphics.Canvas
import android.graphics.Paint
import androidx.recyclerview.widget.RecyclerView
import com.syvonix.mop.plugins.maps.R

internal class DividerDecoration(view: RecyclerView) : RecyclerView.ItemDecoration() {

    private val paint: Paint = Paint()
    /**
     * 16 dp in pixels; for example, a density of 2.0 gives a 32 px inset at each end of the line.
     */
    private val padding: Float = 16 * view.resources.displayMetrics.density

    init {
        paint.strokeWidth = 0.5f
        paint.isAntiAlias = true
        paint.color = view.resources.getColor(R.color.fin_mop_plugins_color_divider)
    }

    /**
     * Drawn after the children, so the line sits over each child's top edge, including the first
     * visible row. Nothing is drawn if the list or canvas is null.
     */
    override fun onDrawOver(c: Canvas?, parent: RecyclerView?) {
        parent?.let { view ->
            for (i in 0 until view.childCount) {
                val child = view.getChildAt(i)
                c?.drawLine(
                    child.left + padding,
                    child.top.toFloat(),
                    child.right - padding,
                    child.top.toFloat(),
                    paint
                )
            }
        }
    }
}
