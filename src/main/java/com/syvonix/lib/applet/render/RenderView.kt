/*
 * A SurfaceView that feeds holder events to a RenderThread, a SurfaceStateTracker and, once set, a
 * Renderer, and relays lifecycle and surface events to RenderListener objects. The thread and
 * tracker register as holder callbacks when the view is built. setRenderer replays the tracked
 * state before registering the renderer, so a renderer set after the surface exists still gets
 * created and changed.
 */
package com.syvonix.lib.applet.render

import android.content.Context
import android.view.SurfaceHolder
import android.view.SurfaceView
import com.syvonix.lib.applet.render.thread.RenderThreadBase
import java.util.LinkedList

open class RenderView(context: Context) : SurfaceView(context) {

    /**
     * It is an inner class, so it reads this view's listeners and renderer.
     */
    private val renderThread = RenderThread().apply {
        holder.addCallback(this)
    }

    private val callbackState = SurfaceStateTracker().apply {
        holder.addCallback(this)
    }

    private val callbacks = LinkedList<RenderListener>()

    private var renderer: Renderer? = null

    public override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        renderThread.onAttached()
    }

    public override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        renderThread.onDetached()
        // Listeners are dropped on detach and must be added again after reattaching.
        callbacks.clear()
    }

    fun setRenderMode(mode: Int) {
        renderer
                ?: throw IllegalStateException("You must set renderer before calling setRenderMode")
        renderThread.setRenderMode(mode)
    }

    fun setRenderer(renderer: Renderer) {
        // A renderer can be set only once per view.
        if (this.renderer != null) {
            throw IllegalStateException("Renderer has already set.")
        }
        val rendererCallback = object : SurfaceHolder.Callback {
            override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
                renderer.onSurfaceChanged(holder, format, width, height, renderThread)
            }

            override fun surfaceCreated(holder: SurfaceHolder) {
                renderer.onSurfaceCreated(holder, renderThread)
            }

            override fun surfaceDestroyed(holder: SurfaceHolder) {
                renderer.onSurfaceDestroyed(holder, renderThread)
            }

        }
        // The replay catches up on a surface that already exists; later events then arrive through
        // the holder callback.
        callbackState.replayTo(rendererCallback)
        holder.addCallback(rendererCallback)
        this.renderer = renderer
    }

    fun queueEvent(event: Runnable) {
        renderThread.queueEvent(event)
    }

    fun removeCallback(callback: RenderListener) {
        callbacks.remove(callback)
    }

    fun addCallback(callback: RenderListener) {
        // Duplicates are ignored, so a listener is notified once per event.
        if (callbacks.contains(callback)) {
            return
        }
        callbacks.add(callback)
    }

    interface RenderListener {
        fun onResume()
        fun onPause()
        fun onSurfaceCreated()
        fun onSurfaceDestroyed()
    }

    /**
     * state is 0 before any event, 1 after created, 2 after changed and -1 after destroyed;
     * destroyed also clears the stored holders and size.
     */
    class SurfaceStateTracker : SurfaceHolder.Callback {
        private var state = 0
        private var createdHolder: SurfaceHolder? = null
        private var changedHolder: SurfaceHolder? = null
        private var format = 0
        private var width = 0
        private var height = 0
        override fun surfaceCreated(holder: SurfaceHolder) {
            state = 1
            createdHolder = holder
        }

        override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
            state = 2
            changedHolder = holder
            this.format = format
            this.width = width
            this.height = height
        }

        override fun surfaceDestroyed(holder: SurfaceHolder) {
            state = -1
            createdHolder = null
            changedHolder = null
            format = 0
            width = 0
            height = 0
        }

        // Brings a callback added late up to the surface's current state
        fun replayTo(callback: SurfaceHolder.Callback) {
            // Say the surface was created and then changed to 1080x1920 before setRenderer: the
            // renderer gets surfaceCreated, then surfaceChanged with 1080 and 1920. States 0 and
            // -1 replay nothing.
            when (state) {
                1 -> callback.surfaceCreated(createdHolder!!)
                2 -> {
                    callback.surfaceCreated(createdHolder!!)
                    callback.surfaceChanged(changedHolder!!, format, width, height)
                }
                else -> {
                }
            }
        }

    }

    inner class RenderThread : RenderThreadBase() {

        override fun onPause() {
            super.onPause()
            // Pause, surface created and surface destroyed notices go through post, while onResume
            // notifies listeners directly inside itself.
            post(Runnable {
                // Iterating over a copy lets a listener add or remove listeners during the notice
                // without breaking the loop.
                ArrayList(callbacks).apply { forEach { it.onPause() } }.clear()
            })
        }

        override fun onResume() {
            super.onResume()
            ArrayList(callbacks).apply { forEach { it.onResume() } }.clear()
        }

        override fun onDestroy() {
            // Forwards only if a renderer was set.
            renderer?.onDestroy()
        }

        override fun surfaceCreated(holder: SurfaceHolder) {
            super.surfaceCreated(holder)
            post(Runnable {
                ArrayList(callbacks).apply { forEach { it.onSurfaceCreated() } }.clear()
            })

        }

        override fun surfaceDestroyed(holder: SurfaceHolder) {
            super.surfaceDestroyed(holder)
            post(Runnable {
                ArrayList(callbacks).apply { forEach { it.onSurfaceDestroyed() } }.clear()
            })
        }

    }

}
