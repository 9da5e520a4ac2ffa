/*
 * A path that does not exist counts as deleted and returns true.
 */
package com.syvonix.lib.applet.utils

import java.io.File

/**
 * Deletes the directory at this path with everything in it; true when it is gone.
 */
fun String.delFolder(): Boolean {
    val dir = File(this)
    return !dir.exists() || dir.deleteRecursively()
}
