/*
 * The view starts hidden, appears with show() and is hidden again with hide(). setEditText records
 * the input it serves, and hide() drops that input.
 */
package com.syvonix.lib.applet.page.components.keyboard

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import com.syvonix.lib.applet.input.TextEditorEditText

/**
 * The runtime's own keyboard for inputs that ask for it instead of the system's: shown over the
 * page for the input it is given, hidden again when that input is done.
 */
internal class IDKeyboard(context: Context) : FrameLayout(context), KeyboardHost {

    private var editText: TextEditorEditText? = null

    init {
        visibility = View.GONE
    }

    fun setEditText(editText: TextEditorEditText) {
        this.editText = editText
    }

    fun show() {
        visibility = View.VISIBLE
    }

    override fun hide() {
        visibility = View.GONE
        // Clearing the field releases this view's reference to the finished input.
        editText = null
    }

    /**
     * Returns the view's laid-out height, which stays 0 until the view has been laid out.
     */
    fun getKeyboardHeight(): Int = height
}
