/*
 * Serves six keyboard and text-input bridge events for the applet's pages. Cursor-range and hide
 * requests go through the current page's textEditorManager, and showKeyboard targets the
 * activity's focused view. The three update events share updateTextEditor, which finds the page
 * core by webviewId and gives the JSON to the editor manager through a different call for each
 * event. showKeyboard never calls the callback.
 */
package com.syvonix.lib.applet.api.dialog

import com.syvonix.lib.applet.api.BaseApi
import com.syvonix.lib.applet.api.apiOk
import com.syvonix.lib.applet.api.fail
import com.syvonix.lib.applet.interfaces.ICallback
import com.syvonix.lib.applet.main.host.Host
import com.syvonix.lib.applet.modules.log.FLog
import com.syvonix.lib.applet.page.PageCore
import com.syvonix.lib.applet.utils.KeyboardUtil
import org.json.JSONObject

internal class KeyboardApi(private val host: Host) : BaseApi(host.activity) {

    companion object {
        const val API_SHOW_KEYBOARD = "showKeyboard"
        const val API_HIDE_KEYBOARD = "hideKeyboard"
        const val API_GET_SELECTED_TEXT_RANGE = "getSelectedTextRange"
        const val API_UPDATE_INPUT = "updateInput"
        const val API_UPDATE_NATIVE_INPUT = "updateNativeInput"
        const val API_UPDATE_NATIVE_TEXT_AREA = "updateNativeTextArea"
    }

    override fun apis() = arrayOf(
        API_HIDE_KEYBOARD,
        API_GET_SELECTED_TEXT_RANGE,
        API_UPDATE_INPUT,
        API_SHOW_KEYBOARD,
        API_UPDATE_NATIVE_INPUT,
        API_UPDATE_NATIVE_TEXT_AREA
    )

    override fun invoke(event: String, param: JSONObject, callback: ICallback) {
        FLog.d("KeyboardModule", "invoke event=$event params=$param")

        // Events not listed here fall through without a callback.
        when (event) {
            API_GET_SELECTED_TEXT_RANGE -> {
                getSelectedTextRange(callback)
            }
            API_SHOW_KEYBOARD -> {
                showKeyboard()
            }
            API_UPDATE_INPUT -> {
                updateTextEditor(event, param, callback) {
                    // updateInput uses sendNotification, updateNativeInput uses dispatchEvent and
                    // updateNativeTextArea uses evaluateScript; each receives the whole param as a
                    // string.
                    it.textEditorManager.sendNotification(param.toString(), null)
                }
            }
            API_UPDATE_NATIVE_INPUT -> {
                updateTextEditor(event, param, callback) {
                    it.textEditorManager.dispatchEvent(param.toString(), null)
                }
            }
            API_UPDATE_NATIVE_TEXT_AREA -> {
                updateTextEditor(event, param, callback) {
                    it.textEditorManager.evaluateScript(param.toString(), null)
                }
            }
            API_HIDE_KEYBOARD -> {
                hideKeyboard(callback)
            }
        }
    }

    private fun getSelectedTextRange(callback: ICallback) {
        // A null at any step (no current page, page core, editor manager or cursor range) leads to
        // the "no focused input" failure.
        val selectedTextRange = host.currentPage()?.pageCore?.textEditorManager?.getCursorRange()
        if (selectedTextRange == null) {
            callback.fail("no focused input")
        } else {
            // The pair's first value becomes start and its second becomes end; for example, (2, 5)
            // gives {"start":2,"end":5}.
            callback.onSuccess(JSONObject()
                .put("start", selectedTextRange.first)
                .put("end", selectedTextRange.second))
        }
    }

    private fun showKeyboard() {
        // Falls back to the window's decor view when nothing has focus, so showSoftInput always
        // gets a view.
        KeyboardUtil.showSoftInput(host.activity.currentFocus ?: host.activity.window.decorView)
    }

    private fun hideKeyboard(callback: ICallback) {
        // Uses the page manager's top page (its current page) and reports success even if no
        // page or editor exists.
        host.pageManager()?.currentPage()?.pageCore?.textEditorManager?.dismissKeyboard()
        callback.onSuccess(null)
    }

    private fun updateTextEditor(event: String, param: JSONObject, callback: ICallback,
                                 action: (PageCore) -> Unit) {
        // getInt throws a JSONException when webviewId is missing or not a number, and it is not
        // caught here, unlike the optInt reads in other APIs.
        val webviewId = param.getInt("webviewId")
        // Success is sent only inside the block; an unknown webviewId is reported as a failure.
        host.pageManager()?.getPageCore(webviewId)?.let {
            action(it)
            callback.onSuccess(event.apiOk())
        } ?: callback.fail("page not found")
    }
}
