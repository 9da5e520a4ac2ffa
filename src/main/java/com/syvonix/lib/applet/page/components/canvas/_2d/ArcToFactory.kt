/*
 * Turns an arcTo call into a path step. The first lambda reads five numbers from the JSON array
 * into an ArcTo value, and the second applies them to the shared path when the step draws.
 */
package com.syvonix.lib.applet.page.components.canvas._2d

import com.syvonix.lib.applet.page.components.canvas._2d.step.DrawStep
import org.json.JSONArray

internal class ArcToFactory(private val owner: Canvas2DContextPathFactoryMap2) : Function2<String, JSONArray, DrawStep> {



    operator override fun invoke(method: String, data: JSONArray): DrawStep {
        // Arguments are read in x1, y1, x2, y2, radius order; optDouble yields NaN for a missing
        // or non-numeric entry, which then flows into the path unchanged.
        val result = owner.owner.thePath({
                    // E.g. [10, 20, 50, 20, 15] gives x1 10, y1 20, x2 50, y2 20 and radius 15;
                    // each JSON number is read as a double, then narrowed to float.
                    Canvas2DContext.ArcTo(
                        data.optDouble(0).toFloat(),
                        data.optDouble(1).toFloat(),
                        data.optDouble(2).toFloat(),
                        data.optDouble(3).toFloat(),
                        data.optDouble(4).toFloat()
                    )
                }) { canvas, paint, path, params ->
                    path.addArcCorner(params.x1, params.y1, params.x2, params.y2, params.radius)
                }
        return result
    }
}
