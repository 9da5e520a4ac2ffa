package com.syvonix.lib.applet.debugger.devtools

import android.os.Process

/**
 * Names of this process's local devtools sockets.
 */
object DevToolsUtils {

    /** The local socket of this process's devtools channel [suffix], e.g. "_ide_remote". */
    fun debugChannel(suffix: String): String = "fin_devtools_remote_" + Process.myPid() + suffix
}
