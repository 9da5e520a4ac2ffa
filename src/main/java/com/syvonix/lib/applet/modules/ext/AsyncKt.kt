/*
 * Runs work on the main thread or on the shared TaskExecutor pool. Background tasks get a
 * WeakTarget receiver built on a weak reference to the caller, and their errors go to a handler
 * that prints stack traces by default.
 */
package com.syvonix.lib.applet.modules.ext

import android.content.Context
import android.os.Looper
import java.lang.ref.WeakReference
import java.util.concurrent.Future

private val defaultErrorHandler: (Throwable) -> Unit = PrintStackTraceAction.instance

fun Context.runOnUiThread(f: (Context) -> Unit) {
    if (Looper.getMainLooper() === Looper.myLooper()) {
        f(this)
    } else {
        MainHandler.handler.post { f(this) }
    }
}

fun <T> T.runAsync(onError: ((Throwable) -> Unit)? = defaultErrorHandler, task: WeakTarget<T>.() -> Unit): Future<Unit> {
    val context = WeakTarget(WeakReference(this))
    return TaskExecutor.instance.submit {
        try {
            context.task()
        } catch (e: Throwable) {
            // Errors are caught here, so the returned Future completes normally even when the task
            // throws; passing null for onError drops the error.
            onError?.invoke(e)
        }
    }
}
