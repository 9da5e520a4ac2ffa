/*
 * Holds one Handler that posts work to the main thread's Looper.
 */
package com.syvonix.lib.applet.modules.ext

import android.os.Handler
import android.os.Looper

internal object MainHandler {
    val handler = Handler(Looper.getMainLooper())
}
