/*
 * Threshold filter: isEnabled(level) passes levels at or above the threshold, so a threshold of 3
 * passes 3 to 5.
 */
package com.nornezo.log

class LogLevel(private val level: Int) {
    companion object {
        const val VERBOSE = 1
        const val DEBUG = 2
        const val INFO = 3
        const val WARNING = 4
        const val ERROR = 5
    }

    fun isEnabled(level: Int): Boolean = this.level <= level
}
