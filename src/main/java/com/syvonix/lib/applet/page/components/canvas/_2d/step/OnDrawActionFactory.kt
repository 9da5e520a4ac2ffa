/*
 * Defines a one-method interface for building canvas draw steps from actions described in JSON.
 */
package com.syvonix.lib.applet.page.components.canvas._2d.step

import org.json.JSONArray

/**
 * Turns one draw action of a canvas (its method and JSON arguments) into a step, or null.
 */
interface OnDrawActionFactory {
    fun create(method: String, data: JSONArray): DrawStep?
}
