/*
 * Callback told once, when an unzip ends, how it went.
 */
package com.syvonix.lib.applet.utils

/**
 * The end of an unzip: every entry written, or the reason it stopped.
 */
interface UnzipListener {
    fun onSuccess()

    fun onFailure(error: String)
}
