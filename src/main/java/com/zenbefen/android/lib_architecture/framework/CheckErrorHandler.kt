/*
 * Logs a failed config check's message under the ConfigCenter tag and does not rethrow the error.
 */
package com.zenbefen.android.lib_architecture.framework

import app.log.Logger2

object CheckErrorHandler : Function1<Throwable, Unit>{

    override fun invoke(e:Throwable) {
        Logger2.error("ConfigCenter", "check config failed !!! " + e.message)
    }
}
