/*
 * Error callback for a share task trigger, logging the throwable's message as an error under the
 * CommonMethods tag.
 */
package com.zenbefen.android.lib_architecture.util

import app.log.Logger2

internal object ShareTaskErrorHandler : Function1<Throwable, Unit> {

    override fun invoke(throwable: Throwable) {
        Logger2.logError("CommonMethods", "share taskTrigger failed !!! ${throwable.message}")
    }
}
