package com.syvonix.lib.applet.utils

import android.os.Handler

/** The main looper's handler, for callbacks that must reach the UI thread. */
val handler: Handler get() = MainHandler.getHandler()
