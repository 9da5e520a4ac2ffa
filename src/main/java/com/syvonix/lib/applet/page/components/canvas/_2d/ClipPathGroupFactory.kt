/*
 * Turns a clip command into a named group of draw steps. Nested path commands are parsed into
 * steps on the shared canvas. The group may gain a leading matrix-reset step and a closing step.
 * It always ends with a step that applies the pending state transform, clips to the built path,
 * and then clears both the path and the state.
 */
package com.syvonix.lib.applet.page.components.canvas._2d

import android.graphics.Matrix
import com.syvonix.lib.applet.page.components.canvas._2d.step.DrawStepGroup
import org.json.JSONArray

/*
      "clip": [
        [
          "moveTo",
          [
            306.4718663144112,
            139.57291573286057
          ]
        ],
        [
          "bezierCurveTo",
          [
            329.4847200512886,
            124.21869751811028,
            340.9911469197273,
            135.68512438428402,
            356.3453651219606,
            158.69797816872597
          ]
        ],
        [
          "closePath",
          []
        ],
        [
          "restore",
          []
        ]
      ],
 */
internal class ClipPathGroupFactory(
        private val owner: Canvas2DContextPathFactoryMap2
) : (String, JSONArray) -> DrawStepGroup {

    override fun invoke(method: String, data: JSONArray): DrawStepGroup {
        val canvas = owner.canvas
        canvas.isClipping = true
        // Empties the shared clip path before the new commands are parsed.
        canvas.clipPath.reset()

        // The parsed steps are copied into a mutable list so that steps can be inserted at the
        // front and appended at the end. An empty result gives an empty group with no clip step.
        val list = ArrayList(canvas.parse(data))

        if (list.isNotEmpty()) {

            if (with(canvas) { list.hasAction("state") }) {
                // This step is inserted first so that, before any state is applied, the canvas
                // matrix holds only the canvas scale of xScale by yScale.
                list.add(0, Canvas2DContext.CreateExtraAction.builder<Matrix>(PathFactoryMap2Lambda3Matrix)
                        .onDraw { c, _, matrix ->
                            c.getMatrix(matrix)
                            matrix.reset()
                            matrix.postScale(canvas.xScale, canvas.yScale)
                            c.setMatrix(matrix)
                        }
                        .createStep(canvas)
                )
            }

            if (!with(canvas) { list.hasAction("closePath") }) {
                // TODO thePath 这里如果有 state, 不知道会不会有问题
                if (list.first().name != "closePath") {
                    list.add(canvas.thePath(PathFactoryMap2Lambda3Close))
                }
            }

            list.add(canvas.thePath { c, _, path ->

                // 一次性 canvas 绘制画布的 clip 之后将画布还原
                val saveCount = c.save()
                // Only the first save since the field was last negative is recorded, which keeps
                // the earliest save level.
                if (canvas.clipSaveCount < 0) {
                    canvas.clipSaveCount = saveCount
                }

                val state = canvas.onDrawStates.lastState
                if (state != null) {
                    val matrix = state.matrix
                    c.getMatrix(matrix)
                    matrix.reset()
                    // State scale and translation are both multiplied by the canvas scale. For
                    // example, scaleX 2 with xScale 1.5 gives a scale of 3, and translateX 10
                    // becomes 15.
                    matrix.postScale(state.scaleX * canvas.xScale, state.scaleY * canvas.yScale)
                    matrix.postSkew(state.skewX, state.skewY)
                    matrix.postTranslate(state.translateX * canvas.xScale, state.translateY * canvas.yScale)
                    c.setMatrix(matrix)
                }
                c.clipPath(path)

                // The path and the pending state are cleared after clipping, so later steps start
                // fresh.
                path.reset()

                canvas.onDrawStates.lastState = null
            })
        }
        canvas.isClipping = false
        return DrawStepGroup(list).also { it.name = method }
    }
}
