/*
 * Boolean callback whose invoke ignores the value and does nothing.
 */
package com.zenbefen.android.lib_architecture.util

internal object VersionUpdateNoopBoolean : (Boolean) -> Unit {
    override fun invoke(value: Boolean) {
    }
}
