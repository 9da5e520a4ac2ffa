/*
 * Collects optional popup callbacks through a Kotlin DSL: build() creates a PopupCallbacks, runs
 * the given block on it and stores the result in builder. Each on* function replaces the matching
 * listener, whose setter is private, so these functions are the only way to set it. Listeners not
 * set stay null. Reading builder before build() has run throws, because it is lateinit.
 */
package app.popup

import android.view.MotionEvent
import android.view.View

class PopupBuilder {
    /**
     * Inner, so an instance can only be created through a PopupBuilder.
     */
    inner class PopupCallbacks {
        var dismissListener: ((isDismiss: Boolean, tag: String, floatView: View?) -> Unit)? = null
            private set
        var confirmListener: ((View?) -> Unit)? = null
            private set
        var cancelListener: ((View?) -> Unit)? = null
            private set
        var backListener: (() -> Unit)? = null
            private set
        var outsideTouchListener: ((view: View?, event: MotionEvent) -> Unit)? = null
            private set
        var touchListener: ((view: View?, event: MotionEvent) -> Unit)? = null
            private set
        var clickListener: ((View?) -> Unit)? = null
            private set

        fun onDismiss(action: (isDismiss: Boolean, tag: String, floatView: View?) -> Unit) {
            dismissListener = action
        }

        fun onBack(action: () -> Unit) {
            backListener = action
        }

        fun onTouch(action: (view: View?, event: MotionEvent) -> Unit) {
            touchListener = action
        }

        fun onClick(action: (View?) -> Unit) {
            clickListener = action
        }

        fun onCancel(action: (View?) -> Unit) {
            cancelListener = action
        }

        fun onConfirm(action: (View?) -> Unit) {
            confirmListener = action
        }

        fun onOutsideTouch(action: (view: View?, event: MotionEvent) -> Unit) {
            outsideTouchListener = action
        }
    }
    lateinit var builder: PopupCallbacks

    fun build(builder: PopupCallbacks.() -> Unit) {
        this.builder = PopupCallbacks().apply { builder() }
    }
}
