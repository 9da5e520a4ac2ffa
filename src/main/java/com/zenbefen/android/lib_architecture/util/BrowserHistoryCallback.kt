/*
 * Singleton function that accepts any value and ignores it, so invoking it does nothing.
 */
package com.zenbefen.android.lib_architecture.util

internal object BrowserHistoryCallback : (Any?) -> Unit {
    override fun invoke(value: Any?) {
    }
}
