/*
 * Wraps a JSON array as a no-argument function that returns the array's first element as a string,
 * read each time the function is called.
 */
package com.syvonix.lib.applet.page.components.canvas._2d

import org.json.JSONArray

internal class PaintFactoryMap2Item6Lambda(private val data: JSONArray): Function0<String> {
    override fun invoke(): String {
        return data.optString(0)
    }
}
