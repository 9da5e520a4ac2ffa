package com.syvonix.lib.applet.utils

import android.app.Activity

/**
 * Helpers bound to the activity a host runs in.
 */
class ActivityHelper(private val activity: Activity)
