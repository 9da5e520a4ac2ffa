/*
 * Keeps one process-wide IHooExpandMethod. Each registerDelegate call replaces the previous one,
 * and getHooExpandMethod returns null until the first registration.
 */
package com.zenbefen.android.lib_architecture.framework

import com.zenbefen.android.lib_architecture.interfaces.IHooExpandMethod

/**
 * Holds the host's expand-method handler that HooService hands HooApp calls to; null until a module
 * registers one.
 */
object HooExpandManager {
    private var delegate: IHooExpandMethod? = null

    @JvmStatic
    fun registerDelegate(delegate: IHooExpandMethod) {
        this.delegate = delegate
    }

    @JvmStatic
    fun getHooExpandMethod(): IHooExpandMethod? = delegate
}
