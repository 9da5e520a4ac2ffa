/*
 * Holds the mutable logging settings that FLog fills in and then passes to the backend.
 */
package com.syvonix.lib.applet.modules.log

import com.syvonix.xlog.XLogLevel

internal class FLogConfig {

    var appId: String? = null

    var enableLog: Boolean = false

    var enableXLogConsole = true

    var logLevel: XLogLevel = XLogLevel.LEVEL_NONE

    var logPath: String? = null

    var logMaxAliveSec: Long = 0L
}
