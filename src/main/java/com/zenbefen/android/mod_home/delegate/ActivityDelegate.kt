/*
 * Lifecycle contract: the owner calls onCreate first, then onDestroy.
 */
package com.zenbefen.android.mod_home.delegate

/**
 * A piece of a home screen's behaviour that follows its owner's creation and destruction.
 */
interface ActivityDelegate {
    fun onCreate()
    fun onDestroy()
}
