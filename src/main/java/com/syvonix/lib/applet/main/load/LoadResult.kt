/*
 * Holds optional data and an optional error; hasData checks data only.
 */
package com.syvonix.lib.applet.main.load

open class LoadResult<out T, out E>(
    val data: T?,
    val error: E?
) {
    val hasData get() = data != null
}
