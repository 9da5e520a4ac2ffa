/*
 * Error callback that discards any throwable it receives, doing nothing.
 */
package com.zenbefen.android.lib_architecture.util

internal object VersionUpdateErrorIgnore : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
    }
}
