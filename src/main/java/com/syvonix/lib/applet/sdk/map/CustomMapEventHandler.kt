/*
 * Lets a host answer map events itself. Each method returns a Result, and an InsertResult also
 * carries the fragment that shows the host's map.
 */
package com.syvonix.lib.applet.sdk.map

import androidx.fragment.app.Fragment

/**
 * A host's own map (set through CustomMapEventHelper): answers the page's map events in place of
 * the map plug-in. A result with an errMsg fails the event.
 */
interface CustomMapEventHandler {

    open class Result(val errMsg: String? = null)

    class InsertResult(val mapFragment: Fragment?, errMsg: String? = null) : Result(errMsg)

    fun handleInsertMap(params: String): InsertResult?

    fun handleRemoveMap(mapIds: List<String>): Result?

    fun handleUpdateMapMarkers(params: String): Result?

    fun handleUpdateMap(params: String): Result?
}
