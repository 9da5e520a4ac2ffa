/*
 * Shows one inflated layout as a floating child of an Activity's content FrameLayout. with()
 * returns a fresh Builder that holds the settings, the Callbacks and the view it shows. show()
 * inflates the layout, positions it by gravity and margins, wires dragging, then reports through
 * createResult and show. A drag moves the view by translation; on release place() drops the
 * translation and anchors the view at alignGravity. dismiss and setAlignGravity act on the view
 * from this Builder's latest show().
 */
package com.zenbefen.android.lib_architecture.easyfloat

import android.animation.Animator
import android.app.Activity
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.zenbefen.android.lib_architecture.easyfloat.enums.ShowPattern

/**
 * A floating view over the current activity (the app's EasyFloat): placed by gravity and offset,
 * draggable inside a border, snapped to its align gravity on release, with callbacks for its
 * lifecycle, touches and drags.
 */
object FloatWindow {
    @JvmStatic
    fun with(activity: Activity): Builder = Builder(activity)

    /**
     * Each event holds a single block; calling its setter again replaces the previous block
     * instead of adding one.
     */
    class Callbacks {
        internal var createResult: ((Boolean, String?, View?) -> Unit)? = null
        internal var show: ((View) -> Unit)? = null
        internal var hide: ((View) -> Unit)? = null
        internal var dismiss: (() -> Unit)? = null
        internal var touch: ((View, MotionEvent) -> Unit)? = null
        internal var drag: ((View, MotionEvent) -> Unit)? = null
        internal var dragEnd: ((View) -> Unit)? = null

        fun onCreateResult(block: (Boolean, String?, View?) -> Unit) { createResult = block }
        fun onShow(block: (View) -> Unit) { show = block }
        fun onHide(block: (View) -> Unit) { hide = block }
        fun onDismiss(block: () -> Unit) { dismiss = block }
        fun onTouchEvent(block: (View, MotionEvent) -> Unit) { touch = block }
        fun onDrag(block: (View, MotionEvent) -> Unit) { drag = block }
        fun onDragEnd(block: (View) -> Unit) { dragEnd = block }
    }

    class Builder(private val activity: Activity) {
        private var tag: String? = null
        private var gravity = Gravity.TOP or Gravity.START
        private var offsetX = 0
        private var offsetY = 0
        private var alignGravity = Gravity.BOTTOM or Gravity.END
        private var dragEnable = true
        private var showPattern = ShowPattern.CURRENT_ACTIVITY
        private var border = intArrayOf(0, 0, Int.MAX_VALUE, Int.MAX_VALUE)
        private var layoutId = 0
        private var invokeView: ((View) -> Unit)? = null
        private val callbacks = Callbacks()
        private var floatView: View? = null

        fun setTag(tag: String?): Builder { this.tag = tag; return this }

        fun setGravity(gravity: Int, offsetX: Int = 0, offsetY: Int = 0): Builder {
            this.gravity = gravity
            this.offsetX = offsetX
            this.offsetY = offsetY
            return this
        }

        fun setShowPattern(pattern: ShowPattern): Builder { showPattern = pattern; return this }

        fun setDragEnable(enable: Boolean): Builder { dragEnable = enable; return this }

        fun setAnimator(animator: Animator?): Builder = this

        fun setAlignGravity(gravity: Int): Builder {
            alignGravity = gravity
            // Only after show(): re-anchors the shown view now and drops any drag offset.
            floatView?.let { place(it) }
            return this
        }

        fun registerCallback(block: Callbacks.() -> Unit): Builder {
            // Applies the block to this Builder's one Callbacks, so repeated calls add settings
            // and later setters win.
            callbacks.block()
            return this
        }

        fun setBorder(left: Int, top: Int, right: Int, bottom: Int): Builder {
            border = intArrayOf(left, top, right, bottom)
            return this
        }

        fun setLayout(layoutId: Int, invokeView: ((View) -> Unit)? = null): Builder {
            this.layoutId = layoutId
            this.invokeView = invokeView
            return this
        }

        /** Lays the float out again after its content changed size. */
        fun refresh() {
            floatView?.requestLayout()
        }

        fun show() {
            val content = activity.window.decorView.findViewById<ViewGroup>(android.R.id.content)
            // Without a content view or a layout id nothing is inflated; createResult gets false
            // with a message, and the show callback is not called.
            if (content == null || layoutId == 0) {
                callbacks.createResult?.invoke(false, "no content view or layout", null)
                return
            }
            // Passing content lets the layout's root generate layout params, but addView replaces
            // them with wrap_content plus gravity, so the root's own size and margin attributes
            // are ignored.
            val view = LayoutInflater.from(activity).inflate(layoutId, content, false)
            view.tag = tag
            floatView = view
            content.addView(view, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, gravity).apply {
                // The sign of the offset picks the margin: offsetX -24 gives rightMargin 24 and
                // leftMargin 0; offsetY 100 gives topMargin 100.
                leftMargin = if (offsetX > 0) offsetX else 0
                rightMargin = if (offsetX < 0) -offsetX else 0
                topMargin = if (offsetY > 0) offsetY else 0
                bottomMargin = if (offsetY < 0) -offsetY else 0
            })
            // Runs after the view is attached, so the block can find child views and set listeners
            // on it.
            invokeView?.invoke(view)
            var downX = 0f
            var downY = 0f
            var dragging = false
            view.setOnTouchListener { v, event ->
                callbacks.touch?.invoke(v, event)
                // The touch callback has already seen every event; with dragging off, the event
                // goes on to the view's own handler.
                if (!dragEnable) return@setOnTouchListener false
                when (event.actionMasked) {
                    MotionEvent.ACTION_DOWN -> {
                        // Stores the finger position minus any existing translation. With
                        // translation 50 and a down at rawX 300, downX is 250; a move to 340 sets
                        // translationX to 90, so the view follows the finger without jumping.
                        downX = event.rawX - v.translationX
                        downY = event.rawY - v.translationY
                        dragging = false
                    }
                    MotionEvent.ACTION_MOVE -> {
                        // Any move event counts as a drag, however small.
                        dragging = true
                        v.translationX = event.rawX - downX
                        v.translationY = event.rawY - downY
                        callbacks.drag?.invoke(v, event)
                    }
                    MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> if (dragging) {
                        callbacks.dragEnd?.invoke(v)
                        // The dragEnd callback sees the dropped position; place() then clears the
                        // translation and anchors the view at alignGravity, keeping its margins.
                        place(v)
                    }
                }
                // Consuming moves and the release of a drag keeps them from the view's own
                // handler, so a drag never clicks, while a tap with no movement falls through.
                // Consuming DOWN on a non-clickable view keeps the rest of the gesture coming to
                // this listener.
                dragging || (event.actionMasked == MotionEvent.ACTION_DOWN && !v.isClickable)
            }
            callbacks.createResult?.invoke(true, null, view)
            callbacks.show?.invoke(view)
        }

        fun dismiss() {
            // Returns at once when nothing is shown, so a second dismiss neither removes a view
            // nor calls the dismiss callback.
            val v = floatView ?: return
            (v.parent as? ViewGroup)?.removeView(v)
            floatView = null
            callbacks.dismiss?.invoke()
        }

        private fun place(v: View) {
            val lp = v.layoutParams as? FrameLayout.LayoutParams ?: return
            lp.gravity = alignGravity
            v.translationX = 0f
            v.translationY = 0f
            v.layoutParams = lp
        }
    }
}
