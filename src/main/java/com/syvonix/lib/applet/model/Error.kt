/*
 * Describes one entry on the error screen and decides, by its code, whether the applet's cached
 * files should be cleared.
 */
package com.syvonix.lib.applet.model

import java.io.Serializable

/**
 * An error shown on the applet's error screen: its code, title and message.
 */
data class Error(val code: Int, val title: String, val message: String) : Serializable {
    /**
     * Builds an error without a title; a null message becomes empty.
     */
    constructor(code: Int, message: String?) : this(code, "", message.orEmpty())

    /** The code as the state classes read it. */
    val errCode: Int
        get() = code

    companion object {
        /**
         * Codes that say the files on disk are bad (md5 mismatch, unzip failure, page missing from
         * the package): after one of them the applet's cached files are dropped so a reload fetches
         * them again.
         */
        private val DISK_CACHE_ERROR_CODES = setOf(12018, 12019, 12020, 13001, 13004, 13006)

        /**
         * A null error counts as no cache error. Example: code 12019 returns true, while 12021
         * returns false.
         */
        @JvmStatic
        fun shouldClearDiskCacheWithErrorCode(error: Error?): Boolean =
            error != null && error.code in DISK_CACHE_ERROR_CODES
    }
}
