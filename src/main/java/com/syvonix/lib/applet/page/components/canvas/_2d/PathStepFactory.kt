/*
 * Builds draw-step groups for a path call and the state steps that transform a path. A group runs
 * its parsed steps on one path object. A state step records the current state in the context's
 * onDrawStates. The group's final step applies the last recorded state to the canvas matrix,
 * strokes the path, and clears the state.
 */
package com.syvonix.lib.applet.page.components.canvas._2d

import android.graphics.Matrix
import com.syvonix.lib.applet.page.components.canvas._2d.step.DrawStep
import com.syvonix.lib.applet.page.components.canvas._2d.step.DrawStepGroup
import org.json.JSONArray

internal class PathStepFactory(private val context: Canvas2DContext) : (String, JSONArray) -> DrawStepGroup {
    override fun invoke(method: String, data: JSONArray): DrawStepGroup {
        val steps = ArrayList<DrawStep>(context.parse(data))
        if (steps.isNotEmpty()) {
            // A reset step is prepended unless the group opens with beginPath, so drawing starts
            // from an empty path.
            if (steps[0].name != "beginPath") {
                steps.add(0, context.thePath { _, _, path ->
                    path.reset()
                })
            }
            // This step is also inserted at index 0 after the reset step, so it runs first and
            // sets the canvas matrix to the context scale alone.
            if (with(context) { steps.hasAction("state") }) {
                steps.add(0, Canvas2DContext.CreateExtraAction.builder<Matrix> { Matrix() }
                    .onDraw { canvas, _, matrix ->
                        canvas.getMatrix(matrix)
                        matrix.reset()
                        matrix.postScale(context.xScale, context.yScale)
                        canvas.setMatrix(matrix)
                    }
                    .createStep(context)
                )
            }
            steps.add(context.thePath { canvas, paint, path ->
                context.onDrawStates.lastState?.also { state ->
                    val matrix = state.matrix
                    canvas.getMatrix(matrix)
                    matrix.reset()
                    // The order is scale, then skew, then translate. Translation is multiplied
                    // only by the context scale, so translateX 10 with xScale 2 moves the drawing
                    // 20 pixels, whatever the state's own scale.
                    matrix.postScale(state.scaleX * context.xScale, state.scaleY * context.yScale)
                    matrix.postSkew(state.skewX, state.skewY)
                    matrix.postTranslate(state.translateX * context.xScale, state.translateY * context.yScale)
                    canvas.setMatrix(matrix)
                }
                canvas.drawPath(path, paint.toStrokePaint())
                // Clearing the state here means the next group starts with no recorded state.
                context.onDrawStates.lastState = null
            })
        }

        return DrawStepGroup(steps).also { group ->
            group.name = method
        }
    }
}

internal class StateStepFactory(
        private val owner: Canvas2DContextPathFactoryMap2
) : (String, JSONArray) -> DrawStep {
    override fun invoke(method: String, data: JSONArray): DrawStep {
        val canvas = owner.canvas
        return canvas.thePath(StateParamsProvider(data)) { _, _, path, params->
            // 矩阵变换,需要计算之前的矩阵以及当前矩阵
            // JS设置的矩阵是相对于上一个矩阵
            val state = canvas.onDrawStates.lastState
            // The path built so far is transformed by the matrix held in the previously recorded
            // state, if there is one, before that state is replaced.
            if (state != null) {
                path.transform(state.matrix)
            }
            // PathStepFactory's closing step applies this recorded state to the canvas and then
            // clears it.
            canvas.onDrawStates.lastState = params
        }.also { it.name = method }
    }
}
