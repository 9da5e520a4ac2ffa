package com.syvonix.lib.applet.input

import com.syvonix.lib.applet.page.KeyboardObserver

/**
 * Bridges native text editors with the page: creation and lookup by inputId, script and event
 * delivery, and keyboard and lifecycle hooks.
 */
internal interface InputController : KeyboardObserver {
    val textEditorsLayout: TextEditorLayout

    /**
     * Creates the editor registered under inputId; findEditText returns null when no editor has
     * that id.
     */
    fun createEditText(inputId: String): TextEditorEditText
    fun findEditText(inputId: String): TextEditorEditText?
    fun bindEditText(editor: BaseTextEditor)

    fun evaluateScript(script: String, contentWindow: String)
    fun postMessage(event: String, params: String)

    fun dispatchEvent(event: String, params: String)

    fun sendInputEvent(event: String, params: String)
    fun emitEvent(event: String, params: String)
    fun sendNotification(event: String, params: String)

    fun notifyInputChange(event: String, params: String)
    fun notifyInputStatus(event: String, params: String)

    fun clearInput()

    fun onDestroy()
    fun setLineSpacing(lineSpacing: Float?, lineSpacingPercent: Int?)

    val inputCount: Int
    /**
     * Current selection as a pair of start and end positions.
     */
    val cursorRange: Pair<Int, Int>

    fun dismissKeyboard()
    fun onResume()
    fun onPause()
    val startTime: Long

}
