/*
 * Shows an animated GIF in an ImageView by handing the raw bytes to a lazily created GifAdapter
 * and setting each frame bitmap it reports as the view's image. The GifPlayer methods forward
 * playback and size queries to that adapter, and the adapter is released when the view is detached
 * from the window. When a tap listener is set, touch events are also tracked to detect short
 * presses that stay within the touch slop.
 */
package com.syvonix.lib.applet.externallib.felipecsl.gifimageview.library

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.ImageView

/**
 * [ImageView] subclass that renders decoded GIF file
 */
@SuppressLint("AppCompatCustomView")
internal class GifImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ImageView(context, attrs), GifPlayer {
    private val gifAdapter: GifAdapter by lazy { GifAdapter() }
    private var tapListener: OnTapListener? = null
    /**
     * Distance in pixels a finger may drift before the gesture counts as movement, read from the
     * platform configuration on first use.
     */
    private val scaledTouchSlop: Float by lazy {
        val viewConfiguration = ViewConfiguration.get(getContext())
        viewConfiguration.scaledTouchSlop.toFloat()
    }

    private var downX = 0f
    private var downY = 0f
    /**
     * Set on ACTION_DOWN, cleared by a move beyond the slop, and read only on ACTION_UP.
     */
    private var tapCandidate = false

    init {
        // Registered at construction, so every frame the adapter reports replaces the displayed
        // bitmap.
        gifAdapter.setFrameListener(object : GifAdapter.FrameListener {
            override  fun onFrame(bitmap: Bitmap) {
                setImageBitmap(bitmap)
            }
        })
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        gifAdapter.release()
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Without a listener no tap state is tracked and the event goes straight to the default
        // handling.
        if (tapListener == null) {
            return super.onTouchEvent(event)
        }
        when (event.action) {
            MotionEvent.ACTION_UP -> {
                // A tap needs under 200 ms between down and up and no move beyond the slop. For
                // example, with a slop of 8, a move from (10,10) to (15,20) differs by 10 in y,
                // which cancels the tap.
                if (event.eventTime - event.downTime < 200) {
                    if (tapCandidate) {
                        tapListener?.onTap()
                    }
                }
            }
            MotionEvent.ACTION_DOWN -> {
                tapCandidate = true
                downX = event.x
                downY = event.y
            }
            MotionEvent.ACTION_MOVE -> {
                if (Math.abs(event.x - downX) > scaledTouchSlop || Math.abs(event.y - downY) > scaledTouchSlop) {
                    tapCandidate = false
                }
            }
            else -> {

            }
        }
        // The event is still passed on, so the default click and long-click handling runs
        // alongside tap detection.
        return super.onTouchEvent(event)
    }

    override fun startAnimation() {
        gifAdapter.start()
    }

    override fun stopAnimation() {
        gifAdapter.stop()
    }

    override fun getGifHeight(): Int {
        return gifAdapter.height()
    }

    override fun getGifWidth(): Int {
        return gifAdapter.width()
    }

    override fun setGif(data: ByteArray) {
        gifAdapter.load(data)
    }

    fun setOnTapListener(onTapListener: OnTapListener) {
        this.tapListener = onTapListener
    }

    interface OnTapListener {
        fun onTap()
    }

    companion object

}
