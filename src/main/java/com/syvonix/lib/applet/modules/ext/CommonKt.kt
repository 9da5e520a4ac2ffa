/*
 * Small helpers for checking the thread, testing membership when the value may be null, and
 * casting.
 */
package com.syvonix.lib.applet.modules.ext

import android.os.Looper

fun isMainThread(): Boolean {
    val mainLooper = Looper.getMainLooper()
    val currentThread = Thread.currentThread()
    return mainLooper.thread == currentThread
}

/**
 * A null obj always gives false, even when values contains null; otherwise members are compared
 * with equals.
 */
internal fun <T> containsAny(obj: T?, vararg values: T): Boolean {
    if (obj == null) {
        return false
    }
    return values.any { it == obj }
}

/**
 * T is erased, so this cast is not checked here; a wrong type fails later, where the caller uses
 * the value as a T.
 */
internal fun <T : Any> Any.justAs(): T {
    @Suppress("UNCHECKED_CAST")
    return this as T
}

/**
 * Casts to T; a receiver of another type throws ClassCastException here.
 */
internal inline fun <reified T> Any.cast(): T = this as T
