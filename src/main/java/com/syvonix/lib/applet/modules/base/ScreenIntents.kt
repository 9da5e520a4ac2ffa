/*
 * Holds the intent extra keys shared by the runtime's screens and a helper that opens a screen
 * with string extras. appId reads the id back, giving an empty string when it is absent.
 */
package com.syvonix.lib.applet.modules.base

import android.content.Context
import android.content.Intent

/**
 * The extras the runtime's own screens read and write, under the same keys as main's launchers
 * (IntentsKt), so a screen opened by either reads the same values.
 */
internal object ScreenIntents {
    const val EXTRA_APP_ID = "EXTRA_APP_ID"
    const val EXTRA_APP_TITLE = "EXTRA_APP_TITLE"

    /**
     * A missing extra reads as "", so callers never get null.
     */
    fun appId(intent: Intent): String = intent.getStringExtra(EXTRA_APP_ID).orEmpty()

    fun open(context: Context, screen: Class<*>, vararg extras: Pair<String, String?>) {
        val intent = Intent(context, screen)
        // A null value is still stored under its key, and a later getStringExtra for that key
        // returns null.
        for ((key, value) in extras) {
            intent.putExtra(key, value)
        }
        context.startActivity(intent)
    }
}
