/*
 * Runs periodic tasks on one shared daemon thread, passing each run the current time and the
 * executor.
 */
package com.syvonix.lib.applet.utils

import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

/**
 * Runs a task on one background thread after [schedule]'s delay and then at its period (in ms); the
 * task gets the time of the run and the executor it runs on.
 */
object PeriodicTaskScheduler {

    /**
     * Daemon, so this thread never keeps the process from exiting; every scheduled task shares it,
     * so a slow task delays the rest.
     */
    private val executor: ScheduledExecutorService by lazy {
        Executors.newSingleThreadScheduledExecutor { runnable ->
            Thread(runnable, "PeriodicTaskScheduler").apply { isDaemon = true }
        }
    }

    @JvmStatic
    fun schedule(task: (Long, ScheduledExecutorService) -> Unit, initialDelayMillis: Long, periodMillis: Long) {
        // Fixed rate: a run that overruns its period makes the next one start late, never overlap.
        executor.scheduleAtFixedRate({
            try {
                task(System.currentTimeMillis(), executor)
            } catch (e: Exception) {
                // A failed run must not cancel the later ones.
            }
        }, initialDelayMillis, periodMillis, TimeUnit.MILLISECONDS)
    }
}
