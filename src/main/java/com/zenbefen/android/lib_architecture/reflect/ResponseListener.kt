/*
 * A callback pair: a request reports either its response text to onSuccess or the throwable to
 * onError.
 */
package com.zenbefen.android.lib_architecture.reflect

/**
 * Answer of the reflect helpers' requests: the response text, or what failed.
 */
interface ResponseListener {
    fun onSuccess(data: String)

    fun onError(e: Throwable)
}
