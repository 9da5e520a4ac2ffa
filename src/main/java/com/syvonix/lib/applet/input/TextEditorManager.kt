/*
 * Routes a page's text input and text area requests to native editors, keeping one InputEditor and
 * one TextAreaHandler per inputId in two sparse arrays. Show calls create or reuse an editor.
 * Update calls parse the JSON only to find the editor, then pass the raw data on. Remove calls
 * drop the editor from its map and post the view removal to the UI thread. The editor last passed
 * to bindEditText receives keyboard height and orientation changes. onResume registers this
 * manager as a keyboard observer, and onPause and onDestroy unregister it. translationY and
 * scrollOffset record how far setLineSpacing has moved the layout and web view, so closing the
 * keyboard can undo it.
 */
package com.syvonix.lib.applet.input

import android.app.Activity
import android.util.LongSparseArray
import com.syvonix.lib.applet.api.apiFailString
import com.syvonix.lib.applet.model.ShowInputParams
import com.syvonix.lib.applet.model.ShowTextAreaParams
import com.syvonix.lib.applet.model.UpdateInputParams
import com.syvonix.lib.applet.model.UpdateTextAreaParams
import com.syvonix.lib.applet.modules.common.getGSon
import com.syvonix.lib.applet.modules.log.FLog
import com.syvonix.lib.applet.page.PageCore
import com.syvonix.lib.applet.utils.KeyboardUtil
import org.json.JSONException
import org.json.JSONObject

internal class TextEditorManager(
        private val activity: Activity,
        private val pageCore: PageCore,
        override val textEditorsLayout: TextEditorLayout
) : InputController {
    /**
     * One InputEditor per inputId; entries are added by sendInputEvent or createEditText and
     * removed by notifyInputChange or onDestroy.
     */
    private val inputs by lazy { LongSparseArray<InputEditor>() }
    /**
     * One TextAreaHandler per inputId, filled by emitEvent or findEditText and emptied by
     * notifyInputStatus or onDestroy.
     */
    private val textAreas by lazy { LongSparseArray<TextAreaHandler>() }
    /**
     * Last translation applied through setLineSpacing; onKeyboardChanged reads it to decide
     * whether a reset to 0 is needed.
     */
    private var translationY = 0f
    /**
     * Running total of vertical scroll applied through setLineSpacing, for example 120 then -40
     * gives 80, which a closed keyboard undoes with a scroll of -80.
     */
    private var scrollOffset = 0
    /**
     * Set only by bindEditText and cleared when that editor is removed or on onDestroy; every
     * keyboard and cursor query goes through it.
     */
    private var focusedEditor: BaseTextEditor? = null

    /**
     * Shares the text area update path; the name passed is the api name reported in a failure
     * callback.
     */
    override fun postMessageAlias(data: String?, compId: String?) {
        applyTextAreaUpdate("textarea_updateInput", data, compId)
    }

    override fun evaluateScript(data: String?, callbackId: String?) {
        applyTextAreaUpdate("updateNativeTextArea", data, callbackId)
    }

    override fun emitEvent(data: String?, callbackId: String?) {
        // Missing or unparsable data, or params without an inputId, report "textarea_showKeyboard"
        // as failed.
        val params = parseTextAreaParams(data)
        val inputId = params?.inputId
        if (params == null || inputId == null) {
            callbackFail("textarea_showKeyboard", callbackId)
            return
        }

        // Repeated show requests for the same inputId reuse one handler; a new one is built with
        // false as the last argument, where findEditText passes true.
        var textArea = textAreas[inputId]
        if (textArea == null) {
            textArea = TextAreaHandler(pageCore, textEditorsLayout, TextEditorEditText.InputType.TEXTAREA, inputId, false)
            textAreas.put(inputId, textArea)
        }
        textArea.show(params)
        // The reply carries the inputId only when a callback id was given; if put throws, the
        // callback still receives the object as built so far.
        if (!callbackId.isNullOrBlank()) {
            val response = JSONObject()
            try {
                response.put("inputId", inputId)
            } catch (e: JSONException) {
            }
            pageCore.invokeCallback(callbackId, response.toString())
        }
    }

    override fun dismissKeyboard() {
        // Does nothing when no editor is bound or the bound editor reports isPreShow.
        focusedEditor?.editText?.let {
            if (it.isPreShow()) {
                return
            }
            // customKeyboard chooses between the host's own keyboard and the system soft keyboard.
            if (it.customKeyboard) {
                pageCore.getHost().getIDKeyboard().hide()
            } else {
                KeyboardUtil.hideKeyboard(activity)
            }
        }
    }

    override fun sendNotification(data: String?, compId: String?) {
        applyInputUpdate("updateInput", data, compId)
    }

    override fun dispatchEvent(data: String?, compId: String?) {
        applyInputUpdate("updateNativeInput", data, compId)
    }

    /**
     * Acts only when the bound editor is a TextAreaHandler; with an InputEditor or nothing bound,
     * the call has no effect.
     */
    override fun clearInput() {
        (focusedEditor as? TextAreaHandler)?.sendConfirmEvent()
    }

    /**
     * Returns the bound editor's inputId, or -1 when no editor is bound.
     */
    override fun getStartTime(): Long {
        return focusedEditor?.editText?.inputId ?: -1L
    }

    override fun sendInputEvent(data: String?, callbackId: String?) {
        // Same flow as emitEvent, but on the inputs map with INPUT type and "showKeyboard" as the
        // failure name.
        val params = parseInputParams(data)
        val inputId = params?.inputId
        if (params == null || inputId == null) {
            callbackFail("showKeyboard", callbackId)
            return
        }

        var input = inputs[inputId]
        if (input == null) {
            input = InputEditor(pageCore, textEditorsLayout, TextEditorEditText.InputType.INPUT, inputId, false)
            inputs.put(inputId, input)
        }
        input.show(params)

        if (!callbackId.isNullOrBlank()) {
            val response = JSONObject()
            try {
                response.put("inputId", inputId)
            } catch (e: JSONException) {
            }
            pageCore.invokeCallback(callbackId, response.toString())
        }
    }

    override fun onPause() {
        // Pairs with the addObserver call in onResume, so keyboard callbacks are not received
        // while paused.
        pageCore.keyboardHeightProvider.removeObserver(this)
    }

    /**
     * Returns the accumulated scroll offset, not a count of editors.
     */
    override fun getInputCount(): Int = scrollOffset

    /**
     * Moves the editor layout and the web view by the same amounts so they stay aligned; a null
     * argument skips that axis, and innerView must be non-null because of the !!.
     */
    override fun setLineSpacing(translationY: Float?, scrollBy: Int?) {
        val webView = pageCore.pageWebView.innerView!!
        if (translationY != null) {
            textEditorsLayout.translationY = translationY
            webView.translationY = translationY
            // Translation is absolute, so the stored value is replaced rather than added to.
            setTranslationY(translationY)
        }
        if (scrollBy != null) {
            textEditorsLayout.scrollBy(0, scrollBy)
            webView.scrollBy(0, scrollBy)
            // Scrolling is relative, so the offset accumulates; a stored 80 plus scrollBy -80
            // records 0.
            val adjustByScrollYBy = getInputCount() + scrollBy
            setScrollOffset(adjustByScrollYBy)
        }
    }

    override fun notifyInputStatus(data: String?, compId: String?) {
        if (data.isNullOrBlank()) {
            callbackFail("removeNativeTextArea", compId)
            return
        }
        val inputId: Long? = try {
            // optLong returns 0 when inputId is absent, so the lookup then uses id 0 and fails
            // unless a text area has that id.
            JSONObject(data).optLong("inputId")
        } catch (e: Exception) {
            // After a parse error the failure is reported here and inputId stays null, so the rest
            // of the method is skipped.
            callbackFail("removeNativeTextArea", compId)
            null
        }
        if (inputId != null) {
            val textArea = textAreas[inputId]
            if (textArea == null) {
                callbackFail("removeNativeTextArea", compId)
                return
            }
            // The view removal is posted to the UI thread while the map entry is removed at once,
            // so later lookups for this id fail even before the view is gone.
            activity.runOnUiThread { textEditorsLayout.removeView(textArea.editText) }
            textAreas.remove(inputId)
            // Clears the binding so later keyboard and cursor calls do not act on a removed
            // editor.
            if (focusedEditor == textArea) {
                focusedEditor = null
            }
        }
    }

    override fun onKeyboardChanged(height: Int, orientation: Int, isLandscape: Boolean) {
        FLog.d(TAG, "onKeyboardHeightChanged $height, $orientation, $isLandscape")
        val editor = focusedEditor?.editText
        // When the focused editor's hasInputId returns true, that editor handles the height
        // change. Otherwise the manager reacts only to the keyboard closing.
        if (editor != null && editor.hasInputId()) {
            focusedEditor?.onKeyboardHeightChanged(height)
        } else {
            if (height == 0) {
                FLog.d(TAG, "onKeyboardHeightChanged adjustByTranslationY:$translationY adjustByScrollYBy:${getInputCount()}")
                // Only non-zero state is undone; with translationY 0 and offset 80 this calls
                // setLineSpacing(null, -80), leaving translation untouched and the offset back at
                // 0.
                val adjustByTranslationY = if (translationY == 0f) null else 0f
                val adjustByScrollYBy = if (getInputCount() == 0) null else -getInputCount()
                setLineSpacing(adjustByTranslationY, adjustByScrollYBy)
            }
        }
    }

    /**
     * Only oldOrientation is passed on; newOrientation is used only for logging.
     */
    override fun onKeyboardHeightChanged(newOrientation: Int, oldOrientation: Int) {
        FLog.d(TAG, "onOrientationChanged $newOrientation, $oldOrientation")
        val editor = focusedEditor?.editText
        if (editor != null && editor.hasInputId()) {
            // The focused editor is given the old orientation only when it reports
            // hasInputId true.
            focusedEditor?.handleConfirmType(oldOrientation)
        }
    }

    /**
     * The only place focusedEditor is set; each call replaces the previous binding.
     */
    override fun bindEditText(textEditor: BaseTextEditor) {
        focusedEditor = textEditor
    }

    fun getTranslationY(): Float {
        return translationY
    }

    /**
     * Only records the value; setLineSpacing is what actually moves the views.
     */
    fun setTranslationY(translationY: Float) {
        this.translationY = translationY
    }

    /**
     * Overwrites the offset instead of adding to it; setLineSpacing computes the sum first.
     */
    fun setScrollOffset(offset: Int) {
        this.scrollOffset = offset
    }

    /**
     * Unregisters from keyboard callbacks and drops every editor reference along with the binding.
     */
    override fun onDestroy() {
        pageCore.keyboardHeightProvider.removeObserver(this)
        inputs.clear()
        textAreas.clear()
        focusedEditor = null
    }

    /**
     * Registers with keyboardHeightProvider; onPause and onDestroy remove the registration.
     */
    override fun onResume() {
        pageCore.keyboardHeightProvider.addObserver(this)
    }

    /**
     * Builds and focuses an input only on first request for its inputId; an existing input is
     * returned as it is, without being shown again, and unparsable data gives null.
     */
    override fun createEditText(data: String?): TextEditorEditText? {
        val params = parseInputParams(data)
        val inputId = params?.inputId
        if (params != null && inputId != null) {
            var input = inputs[inputId]
            if (input == null) {
                input = InputEditor(pageCore, textEditorsLayout, TextEditorEditText.InputType.INPUT, inputId, true)
                inputs.put(inputId, input)
                input.showWithFocus(params)
            }
            return input.editText
        }
        return null
    }

    /**
     * Text area counterpart of createEditText, using ShowTextAreaParams and TEXTAREA type.
     */
    override fun findEditText(data: String?): TextEditorEditText? {
        val params = parseTextAreaParams(data)
        val inputId = params?.inputId
        if (params != null && inputId != null) {
            var textArea = textAreas[inputId]
            if (textArea == null) {
                textArea = TextAreaHandler(pageCore, textEditorsLayout, TextEditorEditText.InputType.TEXTAREA, inputId, true)
                textAreas.put(inputId, textArea)
                textArea.showWithFocus(params)
            }
            return textArea.editText
        }
        return null
    }

    /**
     * Gives the selection bounds only while the bound editor has focus; otherwise, or with nothing
     * bound, returns null.
     */
    override fun getCursorRange(): Pair<Int, Int>? {
        val editText = focusedEditor?.editText
        if (editText != null) {
            return if (editText.hasFocus()) {
                Pair(editText.selectionStart, editText.selectionEnd)
            } else {
                null
            }
        }
        return null
    }

    /**
     * Input counterpart of notifyInputStatus: the same optLong default of 0 applies, with failures
     * reported as "removeNativeInput".
     */
    override fun notifyInputChange(data: String?, compId: String?) {
        if (data.isNullOrBlank()) {
            callbackFail("removeNativeInput", compId)
            return
        }
        val inputId: Long? = try {
            JSONObject(data).optLong("inputId")
        } catch (e: Exception) {
            callbackFail("removeNativeInput", compId)
            null
        }
        if (inputId != null) {
            val input = inputs[inputId]
            if (input == null) {
                callbackFail("removeNativeInput", compId)
                return
            }
            activity.runOnUiThread { textEditorsLayout.removeView(input.editText) }
            inputs.remove(inputId)
            if (focusedEditor == input) {
                focusedEditor = null
            }
        }
    }

    // Reports a failure only when both the api name and the callback id are present.
    private fun callbackFail(apiName: String, callbackId: String?) {
        // A blank api name also suppresses the callback, as does a missing callback id.
        if (!apiName.isBlank() && !callbackId.isNullOrBlank()) {
            pageCore.invokeCallback(callbackId, apiFailString(apiName))
        }
    }

    /**
     * Blank data or any Gson exception yields null; callers treat null and a missing inputId the
     * same way.
     */
    private fun parseInputParams(data: String?): ShowInputParams? {
        return if (data.isNullOrBlank()) null else try {
            getGSon().fromJson(data, ShowInputParams::class.java)
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Uses isNullOrEmpty rather than isNullOrBlank, so data made only of whitespace still reaches
     * Gson here.
     */
    private fun parseTextAreaParams(data: String?): ShowTextAreaParams? {
        return if (data.isNullOrEmpty()) null else try {
            getGSon().fromJson(data, ShowTextAreaParams::class.java)
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Parses only to locate the editor; the original JSON string, not the parsed object, goes to
     * updateEditor along with compId.
     */
    private fun applyInputUpdate(callbackName: String, data: String?, compId: String?) {
        if (data.isNullOrBlank()) {
            callbackFail(callbackName, compId)
            return
        }
        val params = try {
            getGSon().fromJson(data, UpdateInputParams::class.java)
        } catch (e: Exception) {
            callbackFail(callbackName, compId)
            return
        }

        // If Gson returns null, for example for the JSON literal null, nothing happens and no
        // failure is reported.
        params?.let {
            val inputId = it.inputId
            val input = inputs[inputId]
            if (input == null) {
                callbackFail(callbackName, compId)
                return
            }
            input.updateEditor(data, compId)
        }
    }

    /**
     * Text area twin of applyInputUpdate, parsing UpdateTextAreaParams and looking in textAreas.
     */
    private fun applyTextAreaUpdate(callbackName: String, data: String?, compId: String?) {
        if (data.isNullOrBlank()) {
            callbackFail(callbackName, compId)
            return
        }
        val params = try {
            getGSon().fromJson(data, UpdateTextAreaParams::class.java)
        } catch (e: Exception) {
            callbackFail(callbackName, compId)
            return
        }

        params?.let {
            val inputId = it.inputId
            val textArea = textAreas[inputId]
            if (textArea == null) {
                callbackFail(callbackName, compId)
                return
            }
            textArea.updateEditor(data, compId)
        }
    }

    companion object {
        private const val TAG = "TextEditorManager"
    }
}
