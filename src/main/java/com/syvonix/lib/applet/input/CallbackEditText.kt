/*
 * EditText that wraps each input connection so registered listeners hear every committed text
 * before the editor applies it. It also turns an IME delete of one character before the cursor
 * into DEL key down and up events. Listeners live in pendingCallbacks and are copied into each new
 * connection. Detaching from the window clears the current connection's listeners and drops the
 * pending set, so listeners must be added again after reattaching.
 */
package com.syvonix.lib.applet.input

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import android.view.inputmethod.InputConnectionWrapper
import android.widget.EditText
import com.syvonix.lib.applet.modules.ext.forEachCopy

@SuppressLint("AppCompatCustomView")
open class CallbackEditText(
    context: Context,
    attrs: AttributeSet? = null
) : EditText(context, attrs) {

    /**
     * Latest connection from onCreateInputConnection; null until the IME first asks for one.
     */
    private var inputConnection: CallbackInputConnection? = null
    /**
     * Holds every listener added; they are handed over to each connection that
     * onCreateInputConnection creates.
     */
    private var pendingCallbacks: MutableSet<CallbackInputConnection.CommitListener>? = null

    /**
     * Adds to the pending set for future connections and to the live connection so it takes effect
     * now. Because both are sets, adding the same listener twice has no further effect.
     */
    fun addCommitListener(callback: CallbackInputConnection.CommitListener) {
        if (pendingCallbacks == null) {
            pendingCallbacks = mutableSetOf()
        }
        pendingCallbacks?.add(callback)
        inputConnection?.addListener(callback)
    }

    /**
     * Each call wraps a fresh connection and replaces the previous one; pendingCallbacks carries
     * the listeners over to it.
     */
    override fun onCreateInputConnection(outAttrs: EditorInfo): InputConnection? {
        // Passing true lets the wrapped target be replaced later through setTarget.
        val ic = CallbackInputConnection(super.onCreateInputConnection(outAttrs), true)
        inputConnection = ic
        // pendingCallbacks is kept after the handover, so a later connection receives the same
        // listeners again.
        pendingCallbacks?.takeIf { it.isNotEmpty() }?.apply {
            ic.addListeners(this)
        }
        return ic
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        releaseListeners()
    }

    private fun releaseListeners() {
        inputConnection?.clearListeners()
        pendingCallbacks?.clear()
        pendingCallbacks = null
    }

    class CallbackInputConnection(
        target: InputConnection?, mutable: Boolean
    ) : InputConnectionWrapper(target, mutable) {

        interface CommitListener {
            fun onCommitText(text: CharSequence?, newCursorPosition: Int)
        }

        private var listeners: MutableSet<CommitListener>? = null

        fun addListeners(callbacks: Set<CommitListener>) {
            if (listeners == null) {
                listeners = mutableSetOf()
            }
            listeners?.addAll(callbacks)
        }

        /**
         * Listeners run before super, so they see the text before it is inserted. The return value
         * comes only from the wrapped connection.
         */
        override fun commitText(text: CharSequence?, newCursorPosition: Int): Boolean {
            notifyListeners {
                onCommitText(text, newCursorPosition)
            }
            return super.commitText(text, newCursorPosition)
        }

        /**
         * Exactly (1, 0), a single backspace, becomes DEL key events; any other lengths go to the
         * wrapped connection.
         */
        override fun deleteSurroundingText(beforeLength: Int, afterLength: Int): Boolean {
            return sendBackspaceKey(beforeLength, afterLength)
                ?: super.deleteSurroundingText(beforeLength, afterLength)
        }

        override fun deleteSurroundingTextInCodePoints(beforeLength: Int, afterLength: Int): Boolean {
            return sendBackspaceKey(beforeLength, afterLength)
                ?: super.deleteSurroundingTextInCodePoints(beforeLength, afterLength)
        }

        fun addListener(callback: CommitListener) {
            if (listeners == null) {
                listeners = mutableSetOf()
            }
            listeners?.add(callback)
        }

        fun clearListeners() {
            listeners?.clear()
            listeners = null
        }

        private fun notifyListeners(action: CommitListener.() -> Unit) {
            val set = listeners ?: return
            set.forEachCopy {
                it.action()
            }
        }

        /**
         * Returns true only when both the down and the up event are accepted. It returns null to
         * make the caller fall back to the default deletion.
         */
        private fun sendBackspaceKey(beforeLength: Int, afterLength: Int): Boolean? {
            if (beforeLength == 1 && afterLength == 0) {
                return sendKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL))
                        && sendKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL))
            }
            return null
        }

    }

}
