/*
 * Contract for one render thread: its lifecycle, posting and cancelling work, and checking which
 * thread runs.
 */
package com.syvonix.lib.applet.render.thread

/**
 * A thread that rendering work is posted to.
 */
interface RenderScheduler {
    fun isRunning(): Boolean
    fun start()
    fun stop()
    fun post(r: Runnable)
    fun cancel(r: Runnable)
    fun isRenderThread(): Boolean
    fun runOrPost(r: Runnable)
}
