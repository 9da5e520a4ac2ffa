/*
 * Wraps AsyncTask so the work runs on the shared thread pool and its result or exception is
 * delivered to callbacks on the main thread. The builder setters only store callbacks, which
 * onPostExecute reads later, so they belong before execute(). Like any AsyncTask, a Task runs only
 * once.
 */
package com.syvonix.lib.applet.utils

import android.os.AsyncTask

/**
 * Background work with its outcome on the main thread: create { work }.onSuccess { }.onError { }
 * .onComplete { }.execute().
 */
object AsyncTasks {

    @JvmStatic
    fun <T> create(work: () -> T): Task<T> = Task(work)

    /** Work on [input], handed the task that runs it. */
    @JvmStatic
    fun <I, T> createWithInput(input: I, work: (Task<T>, I) -> T): Task<T> {
        lateinit var task: Task<T>
        // The lambda reads task only when doInBackground runs, which is after this assignment, so
        // the lateinit is always set by then.
        task = Task { work(task, input) }
        return task
    }

    @Suppress("DEPRECATION")
    class Task<T> internal constructor(private val work: () -> T) : AsyncTask<Unit, Unit, Task.Outcome<T>>() {

        class Outcome<T>(val value: T?, val error: Throwable?)

        private var successAction: ((T) -> Unit)? = null
        private var errorAction: ((Throwable) -> Unit)? = null
        private var completeAction: (() -> Unit)? = null
        private var host: com.syvonix.lib.applet.main.host.Host? = null

        /** The outcome is dropped when the host's activity has finished by then. */
        fun bindHost(host: com.syvonix.lib.applet.main.host.Host): Task<T> = apply { this.host = host }

        private var preExecuteAction: (() -> Unit)? = null

        /** Run on the main thread before the work starts. */
        fun onPreExecute(action: () -> Unit): Task<T> = apply { preExecuteAction = action }

        override fun onPreExecute() {
            preExecuteAction?.invoke()
        }

        fun onSuccess(action: (T) -> Unit): Task<T> = apply { successAction = action }

        fun onError(action: (Throwable) -> Unit): Task<T> = apply { errorAction = action }

        fun onComplete(action: () -> Unit): Task<T> = apply { completeAction = action }

        /**
         * THREAD_POOL_EXECUTOR lets tasks run in parallel, rather than one at a time as plain
         * AsyncTask.execute does.
         */
        fun execute(): Task<T> = apply { executeOnExecutor(THREAD_POOL_EXECUTOR) }

        /**
         * Any Throwable from the work is captured in the Outcome instead of being thrown on the
         * pool thread, so it reaches onError.
         */
        override fun doInBackground(vararg params: Unit?): Outcome<T> = try {
            Outcome(work(), null)
        } catch (e: Throwable) {
            Outcome(null, e)
        }

        @Suppress("UNCHECKED_CAST")
        override fun onPostExecute(result: Outcome<T>) {
            // When the bound host's activity is finishing, every callback is skipped, onComplete
            // included. With no host bound, the outcome is always delivered.
            if (host?.activity?.isFinishing == true) return
            // A null error means success. The value is cast unchecked to T because Outcome stores
            // it as T?.
            if (result.error != null) errorAction?.invoke(result.error) else successAction?.invoke(result.value as T)
            completeAction?.invoke()
        }

        /**
         * A cancelled task never calls onSuccess or onError, only onComplete.
         */
        override fun onCancelled() {
            completeAction?.invoke()
        }
    }
}
