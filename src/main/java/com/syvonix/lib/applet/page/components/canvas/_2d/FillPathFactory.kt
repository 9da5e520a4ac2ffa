/*
 * Turns a fill call's nested drawing commands into one named group of steps. The owner parses the
 * commands, then this factory wraps them with a path reset, a base-scale step when state steps
 * appear, a closing step, and a final step that applies the last saved transform and fills.
 */
package com.syvonix.lib.applet.page.components.canvas._2d

import android.graphics.Matrix
import com.syvonix.lib.applet.page.components.canvas._2d.step.DrawStepGroup
import org.json.JSONArray

/**
 * Returns a DrawStepGroup rather than a single step, because one fill becomes several steps run in
 * order.
 */
internal class FillPathFactory(private val owner: Canvas2DContextPathFactoryMap2) : Function2<String, JSONArray, DrawStepGroup> {



    operator override fun invoke(method: String, data: JSONArray): DrawStepGroup {
        // An empty parse result skips all wrapping and yields an empty group named after the
        // method.
        val list = owner.owner.parse(data).toMutableList()
        if (list.isNotEmpty()) {
            // Without a leading beginPath, a reset is prepended so segments from earlier drawing
            // do not leak into this fill.
            if (list[0].name != "beginPath") {
                // E.g. parsed [moveTo, lineTo] ends as [reset, moveTo, lineTo, close, fill].
                list.add(0, owner.owner.thePath { canvas, paint, path ->
                    path.reset()
                })
            }
            // Inserted at index 0 after the reset, so this scale step runs first; it reapplies the
            // base xScale and yScale before state-changing steps.
            if (with(owner.owner) { list.hasAction("state") }) {
                list.add(
                    0, Canvas2DContext.CreateExtraAction.builder({ Matrix() }).onDraw { canvas, paint, t ->
                        canvas.getMatrix(t)
                        t.reset()
                        // Sets the canvas to the base scale alone, replacing whatever matrix it
                        // held.
                        t.postScale(owner.owner.xScale, owner.owner.yScale)
                        canvas.setMatrix(t)
                    }.createStep(owner.owner)
                )
            }
            // Closes the subpath unless the list already ends with closePath, so the fill always
            // sees a closed outline.
            if (list.last().name != "closePath") {
                list.add(owner.owner.thePath { canvas, paint, path ->
                    path.close()
                })
            }
            // Apply the last saved transform, fill the path, then drop that state
            list.add(owner.owner.thePath { canvas, paint, path ->
                val state = owner.owner.onDrawStates.lastState
                // Order matters: scale, then skew, then translate; translation is multiplied by
                // the canvas scale, e.g. translateX 10 with xScale 2 moves 20.
                if (state != null) {
                    // The state's own Matrix object is overwritten and reused, not a fresh one.
                    val m = state.matrix
                    canvas.getMatrix(m)
                    m.reset()
                    // E.g. state scaleX 1.5 with xScale 2 scales x by 3; skew is not multiplied by
                    // the canvas scale.
                    m.postScale(state.scaleX * owner.owner.xScale, state.scaleY * owner.owner.yScale)
                    m.postSkew(state.skewX, state.skewY)
                    m.postTranslate(
                        state.translateX * owner.owner.xScale,
                        state.translateY * owner.owner.yScale
                    )
                    canvas.setMatrix(m)
                }
                // With no saved state, the fill uses the canvas matrix as it stands.
                canvas.drawPath(path, paint.toFillPaint())
                // Clearing the state keeps the next group from reusing this transform.
                owner.owner.onDrawStates.lastState = null
            })
        }
        return DrawStepGroup(list).apply {
            name = method
        }
    }
}
