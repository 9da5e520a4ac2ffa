/*
 * Hashes text to MD5 hex, treating null as the empty string.
 */
package com.syvonix.lib.applet.utils

/**
 * MD5 of a string, as the page and media code name their cache files.
 */
object MD5Utils {

    @JvmStatic
    fun getMD5String(text: String?): String = Md5Utils.md5(text.orEmpty())
}
