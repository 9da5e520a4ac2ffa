/*
 * Runs posted work on a dedicated HandlerThread. Subclasses hook in when the looper is ready and
 * after stopping.
 */
package com.syvonix.lib.applet.render.thread

import android.os.Handler
import android.os.HandlerThread

open class RenderThread : RenderScheduler {

    companion object Defaults

    private val thread = object : HandlerThread("Rendering") {
        override fun onLooperPrepared() {
            super.onLooperPrepared()
            // onThreadReady runs on the render thread itself, before any posted work.
            onThreadReady()
        }
    }

    /**
     * The handler is built on first use from the thread's looper, so call start() before post or
     * cancel.
     */
    private val handler: Lazy<Handler> = lazy { Handler(thread.looper) }

    private var running: Boolean = false

    override fun isRunning(): Boolean {
        return running
    }

    override fun start() {
        thread.start()
        running = true
    }

    open fun onThreadReady() {

    }

    override fun stop() {
        // Quitting the looper discards any work that is still queued.
        thread.quit()
        running = false
        onStopped()
    }

    open fun onStopped() {

    }

    override fun post(r: Runnable) {
        handler.value.post(r)
    }

    override fun cancel(r: Runnable) {
        handler.value.removeCallbacks(r)
    }

    override fun isRenderThread(): Boolean {
        return Thread.currentThread() == thread
    }

    override fun runOrPost(r: Runnable) {
        // Work runs immediately on the render thread, and from any other thread it is queued
        // instead.
        if (isRenderThread()) {
            r.run()
        } else {
            post(r)
        }
    }

}
