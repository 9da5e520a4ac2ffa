/*
 * Ties a render thread's lifetime to a surface view. Attaching starts the thread if needed and
 * resumes it; detaching pauses, destroys and then stops it. The surface callbacks and pause/resume
 * are no-ops for subclasses to override.
 */
package com.syvonix.lib.applet.render.thread

import android.view.SurfaceHolder

/**
 * The render thread of a surface view: started when the view is attached, paused and destroyed
 * when it is detached, and told about the surface through its [SurfaceHolder.Callback].
 */
abstract class RenderThreadBase : RenderThread(), SurfaceHolder.Callback {

    companion object {
        const val RENDERMODE_WHEN_DIRTY = 0
        const val RENDERMODE_CONTINUOUSLY = 1
    }

    /**
     * Set only through setRenderMode, which stores any int without checking it.
     */
    var renderMode: Int = RENDERMODE_WHEN_DIRTY
        private set

    fun onAttached() {
        if (!isRunning()) {
            start()
        }
        onResume()
    }

    fun onDetached() {
        onPause()
        onDestroy()
        if (isRunning()) {
            stop()
        }
    }

    fun setRenderMode(mode: Int) {
        renderMode = mode
    }

    fun queueEvent(event: Runnable) {
        post(event)
    }

    open fun onPause() {}

    open fun onResume() {}

    abstract fun onDestroy()

    override fun surfaceCreated(holder: SurfaceHolder) {}

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {}

    override fun surfaceDestroyed(holder: SurfaceHolder) {}
}
