/*
 * A failure always carries an IllegalStateException rather than a general Throwable.
 */
package com.zenbefen.android.mod_flutter

/**
 * What a task tells its caller when it ends: done, or failed with the reason.
 */
interface TaskCallback {
    fun onCompleted()
    fun onFailed(error: IllegalStateException)
}
