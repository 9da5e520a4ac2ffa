/*
 * Adapts a lambda to OnDrawActionFactory. Every DrawStep the lambda returns has its name set to
 * the method it was created for before it is handed back.
 */
package com.syvonix.lib.applet.page.components.canvas._2d

import com.syvonix.lib.applet.page.components.canvas._2d.step.DrawStep
import com.syvonix.lib.applet.page.components.canvas._2d.step.OnDrawActionFactory
import org.json.JSONArray

class Canvas2DContextFactory1(private val block: (method: String, data: JSONArray) -> DrawStep) : OnDrawActionFactory {

    override fun create(method: String, data: JSONArray): DrawStep {
        return block(method, data).apply {
            name = method
        }
    }
}
