/*
 * Reads a pixel font size out of a CSS-like font string and sets it as the paint's text size when
 * the step draws. The family and any other parts of the string are not used.
 */
package com.syvonix.lib.applet.page.components.canvas._2d

import com.syvonix.lib.applet.page.components.canvas._2d.step.DrawStep
import org.json.JSONArray

internal class FontFactory(private val canvas2DContext: Canvas2DContext): (String, JSONArray) -> DrawStep {
    override fun invoke(method: String, data: JSONArray): DrawStep {
        // Takes the last space-separated token containing digits followed by "px", strips "px" and
        // parses the rest. "10px sans-serif" gives 10f. With no match the result is -1f.
        return Canvas2DContext.CreateExtraAction.builder<Float> {
            // 10px sans-serif
            data.optString(0, "").trim().split(" ")
                .filter {
                    it.isNotEmpty()
                }.lastOrNull {
                    // The pattern only has to occur somewhere in the token, so "12.5px" matches
                    // through its "5px" and parses to 12.5f.
                    it.contains("\\d+px".toRegex())
                }?.replace("px", "", true)?.toFloat() ?: -1f
        }
            .onDraw { canvas, paint, value ->
                if (value > 0) {
                    // This skips the -1f fallback, so an unparsed font keeps the paint's earlier
                    // text size; a zero size is skipped as well.
                    paint.textSize = value
                }
            }
            .createStep(canvas2DContext)
    }
}
