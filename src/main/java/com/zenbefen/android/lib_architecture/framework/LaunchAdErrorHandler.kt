/*
 * Failure handler for the launch ad request that logs a warning with the error message.
 */
package com.zenbefen.android.lib_architecture.framework

import app.log.Logger2

internal object LaunchAdErrorHandler : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        Logger2.warn("ConfigCenter", "launcher ad failed !!! ${it.message}")
    }
}
