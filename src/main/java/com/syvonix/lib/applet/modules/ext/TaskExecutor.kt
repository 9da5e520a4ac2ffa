/*
 * One shared pool whose thread count is twice the number of available processors. submit wraps a
 * lambda in FunctionCallable, so its return value or its exception comes back through the Future.
 */
package com.syvonix.lib.applet.modules.ext

import java.util.concurrent.Executors
import java.util.concurrent.Future

/** ScheduledThreadPool */
class TaskExecutor private constructor() {

    fun <T> submit(task: () -> T): Future<T> {
        return executor.submit(FunctionCallable(task))
    }

    companion object {
        val instance = TaskExecutor()

        private val executor = Executors.newScheduledThreadPool(Runtime.getRuntime().availableProcessors() * 2)
    }

}
