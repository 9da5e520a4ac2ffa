/*
 * Runs all J2V8 work on one dedicated HandlerThread. When its looper is prepared, it loads the
 * native library from the CPU-specific path, creates the V8 runtime and passes it to initV8. Tasks
 * from execute are posted to the same looper, so the runtime is only used on that thread. The
 * thread must be started before execute or shutdown touch the lazy handler.
 */
package com.syvonix.lib.applet.service.j2v8.executor

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.os.HandlerThread

import com.eclipsesource.v8.V8
import com.syvonix.lib.applet.modules.log.FLog
import com.syvonix.lib.applet.utils.CpuUtils
import com.syvonix.lib.applet.utils.StorageUtil

abstract class J2V8AndroidExecutor(private val context: Context) : HandlerThread("V8-Async"),
    J2V8Executor {

        private val handler by lazy {
            Handler(looper)
        }

        /**
         * Drops pending tasks first. The release is queued before quitSafely, so it still runs on
         * the V8 thread before the looper exits.
         */
        override fun shutdown() {
            handler.removeCallbacksAndMessages(null)
            handler.post {
                v8.release(false)
            }
            quitSafely()
        }

        override fun execute(task: Runnable) {
            handler.post(task)
        }

        private lateinit var v8: V8

        @SuppressLint("UnsafeDynamicallyLoadedCode")
        override fun onLooperPrepared() {
            super.onLooperPrepared()
            try {
                System.load(StorageUtil.getSoPath(context.applicationContext, CpuUtils.getCpuArch()))
            } catch (t: Throwable) {
                FLog.e(TAG, "load j2v8 so failed", t)
            }

            // Runs even if System.load threw. In that case, creating the runtime depends on the
            // library already being loaded some other way.
            v8 = V8.createV8RuntimeForSyvonix(
                null,
                StorageUtil.getSoPath(context.applicationContext, CpuUtils.getCpuArch())
            )
            initV8(v8)
        }

        companion object {
            private const val TAG = "J2V8AndroidExecutor"
        }

    }
