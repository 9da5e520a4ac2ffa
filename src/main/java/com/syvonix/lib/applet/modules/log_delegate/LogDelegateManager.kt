package com.syvonix.lib.applet.modules.log_delegate

/**
 * Where the host may take the runtime's logs by category: a set delegate is offered each log line first
 * and keeps it when it answers true.
 */
object LogDelegateManager {

    @Volatile
    var categoryLogDelegate: ((level: String, tag: String, message: String) -> Boolean)? = null

    @JvmStatic
    fun handleCategoryLog(level: String, tag: String, message: String): Boolean =
        categoryLogDelegate?.invoke(level, tag, message) ?: false
}
