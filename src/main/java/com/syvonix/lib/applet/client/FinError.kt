package com.syvonix.lib.applet.client

/**
 * Error codes the runtime reports to its callers.
 */
object FinError {
    const val FRAMEWORK_DOWNLOAD_ERROR = 13000
}
