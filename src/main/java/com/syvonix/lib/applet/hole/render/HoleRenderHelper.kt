/*
 * Helpers for hole rendering: a tag check against three fixed hole names, a JSON object that flags
 * each of those names as true, a view's bounds on screen, and a breadth-first collection of
 * descendant views of one class.
 */
package com.syvonix.lib.applet.hole.render

import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import com.syvonix.lib.applet.R
import org.json.JSONObject
import java.util.ArrayDeque

internal object HoleRenderHelper {

    private val HOLE_NAMES = listOf(
        "livePlayerHole",
        "livePusherHole",
        "videoHole"
    )

    /**
     * Uses getLocationOnScreen plus the current size, so a view at (10, 200) sized 100x50 gives
     * Rect(10, 200, 110, 250).
     */
    fun View.getRectOnScreen(): Rect {
        val position = IntArray(2)
        getLocationOnScreen(position)
        val left = position[0]
        val top = position[1]
        return Rect(left, top, left + width, top + height)
    }

    fun View.isSupportHoleRender(): Boolean {
        return (getTag(R.id.fin_can_hole_render_type) as? String)?.let { value ->
            HOLE_NAMES.contains(value)
        } ?: false
    }

    /**
     * Breadth-first. The root itself is never added, and only ViewGroups are queued, so the cast
     * never fails.
     */
    fun <T> ViewGroup.getAllChildViews(viewType: Class<T>): List<View> {
        val result = ArrayList<View>()
        val queue = ArrayDeque<View>()
        queue.add(this)
        while (queue.isNotEmpty()) {
            val current = queue.removeFirst() as ViewGroup
            for (i in 0 until current.childCount) {
                val child = current.getChildAt(i)
                if (viewType.isInstance(child)) {
                    result.add(child)
                }
                if (child is ViewGroup) {
                    queue.add(child)
                }
            }
        }
        return result
    }

    fun buildHoleJson(): String {
        val json = JSONObject()
        HOLE_NAMES.forEach {
            json.put(it, true)
        }
        return json.toString()
    }

}
