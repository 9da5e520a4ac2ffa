/*
 * Static checks that throw IllegalArgumentException or NullPointerException when a condition
 * fails, and otherwise return quietly or hand back the checked value.
 */
package com.nornezo.util

/**
 * 参数检查
 */
object Preconditions {
    @JvmStatic
    fun checkArgument(expression: Boolean) {
        if (!expression) throw IllegalArgumentException()
    }

    @JvmStatic
    fun checkArgument(expression: Boolean, errorMessage: Any?) {
        // A null errorMessage gives the message text null.
        if (!expression) throw IllegalArgumentException(errorMessage.toString())
    }

    @JvmStatic
    fun <T> checkNotNull(reference: T?, errorMessage: Any?): T {
        if (reference == null) throw NullPointerException(errorMessage.toString())
        return reference
    }

    @JvmStatic
    fun <T> checkNotNull(reference: T?): T {
        if (reference == null) throw NullPointerException()
        return reference
    }

    @JvmStatic
    fun checkNotEmpty(value: CharSequence?): CharSequence {
        // Only null and zero-length text fail; a value made of spaces passes.
        if (value.isNullOrEmpty()) throw IllegalArgumentException("empty")
        return value
    }
}
