/*
 * Error callback for the version check that logs the throwable's message under the CommonMethods
 * tag, then forwards the same throwable to onError.
 */
package com.zenbefen.android.lib_architecture.util

import app.log.Logger2

internal class VersionUpdateErrorHandler(
    private val onError: (Throwable) -> Unit
) : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        Logger2.log("CommonMethods", "checkoutVersionUpdate - onError: ${error.message}")
        onError(error)
    }
}
