/*
 * Runs work on the main thread, on a shared cached thread pool, or inline on the calling thread.
 * The main-thread handler and the pool are created lazily on first use. runOnUiThread passes a
 * runnable and an optional latch to the handler as a message, and the handler releases the latch
 * after running the runnable.
 */
package com.nornezo.util

import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.Pair
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executor
import java.util.concurrent.Executors
import kotlin.jvm.JvmStatic

object ThreadUtil {
    private lateinit var uiHandler: Handler
    private lateinit var threadPool: Executor

    private fun runInline(runnable: Runnable) {
        runnable.run()
    }

    private fun postToUiHandler(runnable: Runnable) {
        uiHandler.post(runnable)
    }

    @JvmStatic
    fun isMainThread(): Boolean {
        return Looper.getMainLooper().thread == Thread.currentThread()
    }

    @JvmOverloads
    @JvmStatic
    fun runOnUiThread(runnable: Runnable, waitUtilDone: Boolean = false) {
        // On the main thread the runnable runs inline, because posting it and then waiting here
        // would block the very thread that must process the message.
        if (Thread.currentThread() === Looper.getMainLooper().thread) {
            runnable.run()
            return
        }

        var latch: CountDownLatch? = null

        if (waitUtilDone) {
            latch = CountDownLatch(1)
        }

        val pair = Pair(runnable, latch)
        if (!::uiHandler.isInitialized) {
            uiHandler = InternalHandler()
        }
        uiHandler.obtainMessage(RUN_ON_UI_THREAD, pair).sendToTarget()

        if (waitUtilDone) {
            try {
                // An interrupt ends the wait early, though the runnable may still run later.
                latch!!.await()
            } catch (e: InterruptedException) {
                e.printStackTrace()
            }
        }
    }

    @JvmStatic
    fun threadExecutor(): Executor {
        if (!::threadPool.isInitialized) {
            threadPool = Executors.newCachedThreadPool()
        }
        return threadPool
    }

    @JvmStatic
    fun uiExecutor(): Executor {
        if (!::uiHandler.isInitialized) {
            uiHandler = InternalHandler()
        }
        return Executor { command -> postToUiHandler(command) }
    }

    @JvmStatic
    fun directExecutor(): Executor {
        return Executor { command -> runInline(command) }
    }

    private class InternalHandler internal constructor() : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                RUN_ON_UI_THREAD -> {
                    // The cast holds because runOnUiThread is the only sender of this message
                    // code; countDown in finally frees a waiting caller even if the runnable
                    // throws.
                    val pair = msg.obj as Pair<Runnable, CountDownLatch?>
                    try {
                        pair.first.run()
                    } finally {
                        if (pair.second != null) {
                            pair.second!!.countDown()
                        }
                    }
                }
                else -> {}
            }
        }
    }

    private const val RUN_ON_UI_THREAD = 0x710000
}
