/*
 * Answers the lineDashOffset call with a placeholder step rather than a dash offset, so the paint
 * is left as it is.
 */
package com.syvonix.lib.applet.page.components.canvas._2d

import com.syvonix.lib.applet.page.components.canvas._2d.step.DrawStep
import org.json.JSONArray

internal class LineDashOffsetFactory(private val canvas2DContext: Canvas2DContext): (String, JSONArray) -> DrawStep {
    /**
     * The arguments are passed on as received and are not parsed.
     */
    override fun invoke(method: String, data: JSONArray): DrawStep {
        // The method name and raw arguments are wrapped in UnsupportedAction, so the call still
        // yields a step.
        return canvas2DContext.newStep(Canvas2DContext.UnsupportedAction(method, data))
    }
}
