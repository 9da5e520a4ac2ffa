/*
 * Holds a TextureView for the video with a controls layer above it, and hands out the surface a
 * player context renders to. A surface comes either from the TextureView's listener or, for a
 * same-layer player, from the renderer's attachSurface. Both paths go through provideSurface,
 * which stores the surface and runs every queued request. A player context calls requestSurface
 * and is answered at once if a surface is held, otherwise when the next one arrives. resetPlayer,
 * texture destruction and detachSurface drop the held surface, so later requests wait.
 */
package com.syvonix.lib.applet.media.video

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.SurfaceTexture
import android.view.MotionEvent
import android.view.Surface
import android.view.TextureView
import android.view.View
import android.widget.FrameLayout

/**
 * A page's video player view (or the window's fullscreen and small-window one): the surface its player context
 * renders to. A same-layer player draws to the page's embedded widget surface instead of its own.
 */
@SuppressLint("ViewConstructor")
class VideoPlayer(context: Context, val pageId: Int, val playerId: String) : FrameLayout(context),
        TextureView.SurfaceTextureListener {

    /**
     * Only recorded here: setSameLayer does not touch the TextureView; resetPlayer changes its
     * visibility from its own argument.
     */
    private var sameLayer = false
    private val textureView = TextureView(context)
    private var surface: Surface? = null
    /**
     * Requests waiting for a surface; each runs once, when provideSurface next receives one.
     */
    private val surfaceRequests = ArrayList<(Surface) -> Unit>()

    /**
     * Written by the controller on every dispatched touch, so it reflects only the latest event.
     */
    private var touchConsumed = false

    /** The player's controls over the video; a same-layer player's are drawn into the page's controller widget. */
    val controller: FrameLayout = object : FrameLayout(context) {
        // Records whether any child of the controls took the event, then returns that result
        // unchanged.
        override fun dispatchTouchEvent(ev: MotionEvent): Boolean =
                super.dispatchTouchEvent(ev).also { touchConsumed = it }
    }

    /** Told to draw the controls again (the controller widget of a same-layer player). */
    var callback: Callback? = null
        set(value) {
            field = value
            // Polled at once, so a newly set callback draws the current controls without waiting
            // for a change.
            value?.pollFrame()
        }

    private val surfaceRenderer = SurfaceRenderer()

    /**
     * The controller is added after the TextureView, so it is drawn above it and receives touches
     * first.
     */
    init {
        textureView.surfaceTextureListener = this
        addView(textureView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(controller, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    /** Whether the last touch given to the controls was taken by one of them. */
    fun isTouchConsumed(): Boolean = touchConsumed

    /**
     * Draws only the controls layer into the given canvas.
     */
    fun drawTo(canvas: Canvas, surface: Surface?) {
        controller.draw(canvas)
    }

    /** The surface the video renders to: its own, or the one the page's player widget attaches. */
    fun getSurfaceRenderer(): SurfaceRenderer = surfaceRenderer

    fun isSameLayer(): Boolean = sameLayer

    fun setSameLayer(sameLayer: Boolean) {
        this.sameLayer = sameLayer
    }

    /** Drops the surface it had; a same-layer player shows no surface of its own. */
    fun resetPlayer(sameLayer: Boolean) {
        // Requests made after this wait for the next surface instead of getting the dropped one.
        surface = null
        textureView.visibility = if (sameLayer) View.GONE else View.VISIBLE
    }

    /** Hands the view's surface over now, or once it is there. */
    fun requestSurface(onSurface: (Surface) -> Unit) {
        val current = surface
        if (current != null) onSurface(current) else surfaceRequests.add(onSurface)
    }

    private fun provideSurface(created: Surface) {
        surface = created
        // The surface is stored first, and the queue is copied and cleared before it runs. Each
        // waiting request therefore runs exactly once, and any request made meanwhile gets the new
        // surface at once.
        val requests = ArrayList(surfaceRequests)
        surfaceRequests.clear()
        requests.forEach { it(created) }
    }

    override fun onSurfaceTextureAvailable(texture: SurfaceTexture, width: Int, height: Int) {
        // Wraps the view's texture in a Surface and hands it to every waiting request.
        provideSurface(Surface(texture))
    }

    override fun onSurfaceTextureSizeChanged(texture: SurfaceTexture, width: Int, height: Int) {}

    /**
     * Returning true lets the TextureView release the texture itself; the held surface is dropped,
     * so later requests wait.
     */
    override fun onSurfaceTextureDestroyed(texture: SurfaceTexture): Boolean {
        surface = null
        return true
    }

    override fun onSurfaceTextureUpdated(texture: SurfaceTexture) {}

    inner class SurfaceRenderer {
        /**
         * A same-layer player's widget surface is handed out exactly like the view's own.
         */
        fun attachSurface(surface: Surface) {
            provideSurface(surface)
        }

        fun detachSurface() {
            // Later requests wait until a surface is attached or created again.
            this@VideoPlayer.surface = null
        }
    }

    /**
     * Implemented by whatever must redraw the controls; pollFrame is called as soon as the
     * callback is set.
     */
    interface Callback {
        fun pollFrame()
    }
}
