/*
 * TimerTask holding id, flags and timing; each run passes the task itself to callback.
 */
package com.syvonix.lib.applet.service.j2v8.timer

import java.util.TimerTask

internal class AppTimerTask(
    val id: Int,
    val flags: Int,
    val delay: Long,
    val period: Long,
    private val callback: (AppTimerTask) -> Unit
) : TimerTask() {

    override fun run() {
        callback.invoke(this)
    }
}
