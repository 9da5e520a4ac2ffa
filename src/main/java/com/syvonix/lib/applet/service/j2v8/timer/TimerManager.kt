/*
 * Schedules AppTimerTasks on one lazily created Timer and keeps them by id so that cancel can stop
 * a single task. Scheduling exceptions are swallowed, and the task stays registered.
 */
package com.syvonix.lib.applet.service.j2v8.timer

import android.util.SparseArray
import java.util.Timer

internal class TimerManager {
    private val timer by lazy { Timer() }
    private val timerTasks by lazy { SparseArray<AppTimerTask>() }

    fun schedulePeriodic(timerTask: AppTimerTask) {
        timerTasks.put(timerTask.id, timerTask)
        try {
            timer.scheduleAtFixedRate(timerTask, timerTask.delay, timerTask.period)
        } catch (e: Exception) {
        }
    }

    fun scheduleOnce(timerTask: AppTimerTask) {
        timerTasks.put(timerTask.id, timerTask)
        try {
            timer.schedule(timerTask, timerTask.delay)
        } catch (e: Exception) {
        }
    }

    fun cancel(id: Int) {
        timerTasks[id]?.cancel()
        timerTasks.remove(id)
    }

    /**
     * Cancels the Timer itself, so later schedule calls throw inside their catch and the task
     * never runs.
     */
    fun cancelAll() {
        timer.cancel()
        timerTasks.clear()
    }

}
