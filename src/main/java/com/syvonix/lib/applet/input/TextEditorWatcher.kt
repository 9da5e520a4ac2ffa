/*
 * A TextWatcher for one BaseTextEditor that, while enabled through resume, pushes the new text to
 * the editor after each change. When the editor adjusts for the keyboard, it also calls onDestroy
 * once the text has been deleted down to empty.
 */
package com.syvonix.lib.applet.input

import android.text.Editable
import android.text.TextWatcher
import com.syvonix.lib.applet.modules.log.FLog

internal class TextEditorWatcher(private val textEditor: BaseTextEditor) : TextWatcher {
    /**
     * Starts false, so changes made before resume are not forwarded.
     */
    private var enabled = false

    override fun afterTextChanged(s: Editable) {
        FLog.d(TAG, "afterTextChanged $s")
        if (enabled) {
            textEditor.setKeyboardValue(s.toString(), false)
            textEditor.onDestroy()
        }
    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        FLog.d(TAG, "onTextChanged $s, $start, $before, $count")
        // For example, deleting the last character gives an empty s with before 1 and count 0.
        if (textEditor.isAdjustForKeyboard() && s.isEmpty() && before > 0 && count == 0) {
            textEditor.onDestroy()
        }
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        FLog.d(TAG, "beforeTextChanged $s, $start, $count, $after")
    }

    fun resume() {
        enabled = true
    }

    fun suspend() {
        enabled = false
    }

    companion object {
        private const val TAG = "TextEditorWatcher"
    }
}
