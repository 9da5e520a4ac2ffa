/*
 * Turns an arc call's JSON arguments into a draw step by giving ArcParamsSource, which reads the
 * arguments, and ArcDrawer to the owner's owner.
 */
package com.syvonix.lib.applet.page.components.canvas._2d

import com.syvonix.lib.applet.page.components.canvas._2d.step.DrawStep
import org.json.JSONArray

internal class ArcFactory(private val owner: Canvas2DContextPathFactoryMap2) : Function2<String, JSONArray, DrawStep> {



    /**
     * Builds a draw step from the raw JSON arguments; the method name is ignored, so the mapping
     * key alone picks this behaviour.
     */
    operator override fun invoke(method: String, data: JSONArray): DrawStep {
        val argsFactory = ArcParamsSource(data)
        val drawAction= ArcDrawer
        // thePath takes the parameter source and the drawer and returns the step that replays
        // them.
        val result = owner.owner.thePath(argsFactory, drawAction)
        return result
    }
}
