/*
 * Turns a method call into a step that carries an UnsupportedAction, built from the method name
 * and its raw JSON arguments.
 */
package com.syvonix.lib.applet.page.components.canvas._2d

import com.syvonix.lib.applet.page.components.canvas._2d.step.DrawStep
import org.json.JSONArray

internal class UnsupportedStepFactory(private val owner: Canvas2DContextCanvasFactoryMap2) : (String, JSONArray) -> DrawStep {

    override fun invoke(method: String, data: JSONArray): DrawStep {
        return owner.context2D.newStep(Canvas2DContext.UnsupportedAction(method, data))
    }

}
