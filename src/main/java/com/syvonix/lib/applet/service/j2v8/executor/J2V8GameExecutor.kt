/*
 * Runs J2V8 on the game canvas's render thread instead of its own thread. The constructor loads
 * the native library. start registers a render listener that creates the V8 runtime when the
 * surface is first created, binds it to the canvas and passes it to initV8. execute queues each
 * task onto the canvas with queueEvent, so scripts run on the thread that owns the runtime. Tasks
 * queued before the surface exists reach the canvas ahead of runtime setup.
 */
package com.syvonix.lib.applet.service.j2v8.executor

import android.annotation.SuppressLint

import com.eclipsesource.v8.V8
import com.syvonix.lib.applet.canvas2.CanvasView
import com.syvonix.lib.applet.main.FinAppHomeActivity
import com.syvonix.lib.applet.main.GameManager
import com.syvonix.lib.applet.modules.log.FLog
import com.syvonix.lib.applet.render.RenderView
import com.syvonix.lib.applet.utils.CpuUtils
import com.syvonix.lib.applet.utils.StorageUtil

@SuppressLint("UnsafeDynamicallyLoadedCode")
abstract class J2V8GameExecutor(private val activity: FinAppHomeActivity) :
    J2V8Executor {

    private lateinit var v8: V8

    /**
     * Looked up from GameManager for this activity on every access rather than cached.
     */
    private val helper
        get() = GameManager.get(activity)

    private fun runOnSurface(block: (CanvasView) -> Unit) {
        helper.runOnCanvas(block)
    }

    override fun execute(task: Runnable) {
        runOnSurface {
            it.queueEvent(task)
        }
    }

    /**
     * Loading in the constructor lets a load failure be logged before start creates the runtime.
     * The runtime is created even if loading failed.
     */
    init {
        try {
            System.load(StorageUtil.getSoPath(activity.applicationContext, CpuUtils.getCpuArch()))
        } catch (t: Throwable) {
            FLog.e(TAG, "load j2v8 so failed", t)
        }
        FLog.d(TAG, "J2V8GameExecutor init --->")
    }

    override fun shutdown() {
    }

    override fun start() {
        runOnSurface { canvas ->
            canvas.addCallback(object : RenderView.RenderListener {
                override fun onSurfaceCreated() {
                    // The guard and the removeCallback below keep later surface recreations from
                    // building a second runtime, so only the first surface creation sets one up.
                    if (!this@J2V8GameExecutor::v8.isInitialized) {
                        v8 = V8.createV8RuntimeForSyvonix(
                            null,
                            StorageUtil.getSoPath(activity.applicationContext, CpuUtils.getCpuArch())
                        )
                        canvas.initRuntime(v8)
                        initV8(v8)
                        canvas.removeCallback(this)
                    }
                }

                override fun onSurfaceDestroyed() {
                    FLog.d(TAG, "onSurfaceDestroyed")
                }

                override fun onResume() {
                    FLog.d(TAG, "onThreadDestroyed")
                }

                override fun onPause() {
                    FLog.d(TAG, "onThreadCreated")
                }

            })
        }
    }

    companion object {

        private const val TAG = "J2V8GameExecutor"

    }

}
