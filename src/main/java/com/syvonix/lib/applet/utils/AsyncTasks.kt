package com.syvonix.lib.applet.utils

import android.os.AsyncTask

/**
 * Background work with its outcome on the main thread: create { work }.onSuccess { }.onError { }
 * .onComplete { }.execute().
 */
object AsyncTasks {

    @JvmStatic
    fun <T> create(work: () -> T): Task<T> = Task(work)

    @Suppress("DEPRECATION")
    class Task<T> internal constructor(private val work: () -> T) : AsyncTask<Unit, Unit, Task.Outcome<T>>() {

        class Outcome<T>(val value: T?, val error: Throwable?)

        private var successAction: ((T) -> Unit)? = null
        private var errorAction: ((Throwable) -> Unit)? = null
        private var completeAction: (() -> Unit)? = null

        fun onSuccess(action: (T) -> Unit): Task<T> = apply { successAction = action }

        fun onError(action: (Throwable) -> Unit): Task<T> = apply { errorAction = action }

        fun onComplete(action: () -> Unit): Task<T> = apply { completeAction = action }

        fun execute(): Task<T> = apply { executeOnExecutor(THREAD_POOL_EXECUTOR) }

        override fun doInBackground(vararg params: Unit?): Outcome<T> = try {
            Outcome(work(), null)
        } catch (e: Throwable) {
            Outcome(null, e)
        }

        @Suppress("UNCHECKED_CAST")
        override fun onPostExecute(result: Outcome<T>) {
            if (result.error != null) errorAction?.invoke(result.error) else successAction?.invoke(result.value as T)
            completeAction?.invoke()
        }

        override fun onCancelled() {
            completeAction?.invoke()
        }
    }
}
