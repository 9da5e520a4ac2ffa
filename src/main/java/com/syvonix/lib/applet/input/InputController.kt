/*
 * Declares what the page's input controller offers: creating, finding and binding text editors in
 * textEditorsLayout, and passing string payloads keyed by a callback id or component id. It also
 * covers reporting input count and cursor range, and following keyboard and lifecycle changes
 * through KeyboardObserver, onResume, onPause and onDestroy.
 */
package com.syvonix.lib.applet.input

import com.syvonix.lib.applet.page.KeyboardObserver

internal interface InputController : KeyboardObserver {
    val textEditorsLayout: TextEditorLayout

    fun createEditText(data: String?): TextEditorEditText?
    fun findEditText(data: String?): TextEditorEditText?
    fun bindEditText(textEditor: BaseTextEditor)

    fun evaluateScript(data: String?, callbackId: String?)
    fun postMessageAlias(data: String?, compId: String?)

    fun dispatchEvent(data: String?, compId: String?)

    fun sendInputEvent(data: String?, callbackId: String?)
    fun emitEvent(data: String?, callbackId: String?)
    fun sendNotification(data: String?, compId: String?)

    fun notifyInputChange(data: String?, compId: String?)
    fun notifyInputStatus(data: String?, compId: String?)

    fun clearInput()

    fun onDestroy()
    fun setLineSpacing(translationY: Float?, scrollBy: Int?)

    fun getInputCount(): Int
    fun getCursorRange(): Pair<Int, Int>?

    fun dismissKeyboard()
    fun onResume()
    fun onPause()
    fun getStartTime(): Long

}
