package com.syvonix.lib.applet.utils

/** Header helpers of the network APIs. */
object HeaderUtils {

    /** Whether [headers] names [name] under any casing. */
    fun containsHeader(headers: Map<String, *>, name: String): Boolean =
        headers.keys.any { it.equals(name, ignoreCase = true) }
}
