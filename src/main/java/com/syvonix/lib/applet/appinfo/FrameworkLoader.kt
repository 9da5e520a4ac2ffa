/*
 * Holds only the listener told whether loading a framework succeeded.
 */
package com.syvonix.lib.applet.appinfo

/**
 * Loading a base library (framework) the host gives by path.
 */
object FrameworkLoader {

    interface LoadListener {
        fun onResult(success: Boolean)
    }
}
