package com.syvonix.lib.applet.page.components.canvas._2d

import com.syvonix.lib.applet.page.components.canvas._2d.step.DrawStep
import org.json.JSONArray

internal class PathStepFactory(
        private val owner: PathFactoryMapLambda
) : (String, JSONArray) -> DrawStep {
    override fun invoke(method: String, data: JSONArray): DrawStep {
        val canvas = owner.canvas
        // Transforms the current path by the previous state's matrix, then stores this step's
        // state for the next one.
        return canvas.thePath(StateParamsProvider(data)) { _, _, path, params->
            // 矩阵变换,需要计算之前的矩阵以及当前矩阵
            // JS设置的矩阵是相对于上一个矩阵
            val state = canvas.onDrawStates.lastState
            if (state != null) {
                path.transform(state.matrix)
            }
            canvas.onDrawStates.lastState = params
        }.also { it.name = method }
    }
}
