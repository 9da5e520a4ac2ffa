/*
 * Multi-line variant of BaseTextEditor. It attaches its view on construction, keeps the editor
 * multi-line with confirm type "return", and turns IME actions into a keyboard-confirm event.
 * onDestroy reports line-count changes and sendConfirmEvent reports confirm bar plus keyboard
 * height to the current page as JSON, with rpx scaled to a 750-unit screen width. Show and update
 * params toggle scrollbars through autoHeight and set showConfirmBar, which isTextArea returns.
 */
package com.syvonix.lib.applet.input

import android.view.Gravity
import android.view.inputmethod.EditorInfo
import com.syvonix.lib.applet.model.ShowParams
import com.syvonix.lib.applet.model.ShowTextAreaParams
import com.syvonix.lib.applet.model.UpdateParams
import com.syvonix.lib.applet.model.UpdateTextAreaParams
import com.syvonix.lib.applet.modules.ext.defaultIfEmpty
import com.syvonix.lib.applet.modules.ext.getCursorLine
import com.syvonix.lib.applet.modules.ext.getFloatAppScreenWidth
import com.syvonix.lib.applet.modules.ext.pxToDip
import com.syvonix.lib.applet.modules.log.FLog
import com.syvonix.lib.applet.page.PageCore
import com.syvonix.lib.applet.utils.KeyboardUtil
import org.json.JSONException
import org.json.JSONObject
import kotlin.math.min

internal class TextAreaHandler(
    pageCore: PageCore,
    textEditorsLayout: TextEditorLayout,
    type: TextEditorEditText.InputType,
    inputId: Long,
    isLite: Boolean
) : BaseTextEditor(pageCore, textEditorsLayout, type, inputId, isLite) {

    /**
     * -1 never matches a real line count, so the first onDestroy call always reports.
     */
    private var lastLineCount: Int = -1

    init {
        attachView()
    }

    /**
     * Smallest of the view height, the laid-out text height and maxHeight when positive. With no
     * layout it uses hideKeyboard() times line height, so 3 times 60 px in a 400 px view with
     * maxHeight 0 gives 180.
     */
    override fun getInputContentHeight(): Int {
        val height = editText.height
        val lineCount = editText.layout?.height ?: (hideKeyboard() * editText.lineHeight)
        val maxHeight = editText.maxHeight
        return if (maxHeight > 0) {
            min(height, min(lineCount, maxHeight))
        } else {
            min(height, lineCount)
        }
    }

    override fun attachView() {
        super.attachView()
        // DONE, GO, SEARCH and SEND send the confirm event, hide the keyboard unless confirmHold
        // is set, and consume the action. Any other action also sends the event but returns false,
        // so default handling continues.
        editText.setOnEditorActionListener { _, actionId, _ ->
            when (actionId) {
                EditorInfo.IME_ACTION_DONE,
                EditorInfo.IME_ACTION_GO,
                EditorInfo.IME_ACTION_SEARCH,
                EditorInfo.IME_ACTION_SEND -> {
                    sendKeyboardConfirm()
                    if (!properties.confirmHold) {
                        KeyboardUtil.hideKeyboard(getActivity())
                    }
                    return@setOnEditorActionListener true
                }
            }
            sendKeyboardConfirm()
            return@setOnEditorActionListener false
        }
        properties.confirmType = "return"
        properties.showConfirmBar = false
    }

    override fun onDestroy() {
        val oldLineCount = lastLineCount
        lastLineCount = editText.lineCount
        // Only a change of line count sends an event. heightRpx scales pixels to a 750-wide
        // screen, so 300 px on a 1080 px screen gives (300 * 0.6944).toInt() = 208.
        if (oldLineCount != lastLineCount) {
            val lineHeightPx = editText.lineHeight
            val height = editText.layout?.height ?: (lastLineCount * lineHeightPx)
            val screenWidthPx = getFloatAppScreenWidth(getPageCore().getHost())
            val heightRpx = (height * (750f / screenWidthPx)).toInt()
            val params = JSONObject()
            params.put("inputId", editText.inputId)
            params.put("height", pxToDip(getActivity(), height).toInt())
            params.put("heightRpx", heightRpx)
            params.put("lineCount", lastLineCount)
            params.put("lineHeight", pxToDip(getActivity(), lineHeightPx).toInt())
            sendToCurrentPage("custom_event_onTextareaLineChange", params.toString())
            FLog.d(TAG, "custom_event_onTextareaLineChange : $params")
            adjustPositionDelayed(keyboardHeight)
        }
    }

    /**
     * 估算实际光标所在行
     */
    fun hideKeyboard(): Int {
        val lineCount = editText.lineCount
        var targetLine: Int
        if (lineCount <= 1) {
            targetLine = 1
        } else {
            val cursorLine = editText.getCursorLine()
            targetLine = if (cursorLine >= 1) cursorLine else 1
        }
        return targetLine
    }

    fun sendConfirmEvent() {
        val confirmViewHeight = getPageCore().textAreaConfirmBar.height
        val keyboardHeight = keyboardHeight
        // Raw pixels here, unlike the dip values used for lineHeight and in the line-change event.
        val height = confirmViewHeight + keyboardHeight
        val width = getFloatAppScreenWidth(getPageCore().getHost())
        val heightRpx = (height * (750f / width)).toInt()
        val params = JSONObject()
        try {
            val editText = editText
            params.put("inputId", editText.inputId)
            params.put("height", height)
            params.put("heightRpx", heightRpx)
            params.putOpt("cursor", editText.selectionStart)
            params.putOpt("value", editText.text.toString())
            params.put("lineCount", editText.lineCount)
            params.put("lineHeight", pxToDip(getActivity(), editText.lineHeight).toInt())
        } catch (e: JSONException) {
        }
        sendToCurrentPage("custom_event_onKeyboardConfirm", params.toString())
    }

    override fun parseUpdateParams(paramsJson: String?): UpdateParams? {
        // Null, empty or unparsable JSON yields null; showConfirmBar changes only when the params
        // carry it.
        if (paramsJson.isNullOrEmpty()) return null
        val params = try {
            gSon.fromJson(paramsJson, UpdateTextAreaParams::class.java)
        } catch (e: Exception) {
            null
        }
        params ?: return null
        params.showConfirmBar?.let {
            properties.showConfirmBar = it
        }
        return params
    }

    override fun applyPlatformParams(showParams: ShowParams) {
        setInputType(editText)
    }

    override fun applyShowParams(showParams: ShowParams) {
        super.applyShowParams(showParams)
        if (showParams !is ShowTextAreaParams) return
        val autoHeight = showParams.autoHeight
        // Auto height turns scrollbars off; a fixed height keeps them on.
        setScrollBarEnabled(!autoHeight)
        properties.showConfirmBar = showParams.showConfirmBar
    }

    override fun setTextAlign(textAlign: String?) {
        when (textAlign) {
            "left" -> editText.gravity = Gravity.TOP or Gravity.START
            "center" -> editText.gravity = Gravity.CENTER
            "right" -> editText.gravity = Gravity.TOP or Gravity.END
            else -> editText.gravity = Gravity.TOP or Gravity.START
        }
    }

    override fun updateEditor(paramsJson: String?, callbackId: String?): UpdateTextAreaParams? {
        FLog.d(TAG, "updateTextArea $paramsJson, $callbackId")
        val params = super.updateEditor(paramsJson, callbackId) as? UpdateTextAreaParams
        // Params of another type return null without invoking the callback; otherwise the callback
        // gets a JSON object holding inputId.
        params ?: return null

        val autoHeight = params.autoHeight
        if (autoHeight != null) {
            setScrollBarEnabled(!autoHeight)
        }

        val json = JSONObject().apply {
            try {
                put("inputId", params.inputId)
            } catch (e: JSONException) {
            }
        }
        getPageCore().invokeCallback(callbackId, json.toString())
        return params
    }

    override fun setConfirmType(confirmType: String?) {
        properties.confirmType = defaultIfEmpty(confirmType, "return")
        // The IME action comes from the argument itself, so null, "return" or any unlisted value
        // maps to IME_ACTION_NONE. IME_FLAG_NO_EXTRACT_UI keeps the IME from switching to its
        // full-screen extract editor.
        val imeActionId = when (confirmType) {
            "done" -> EditorInfo.IME_ACTION_DONE
            "next" -> EditorInfo.IME_ACTION_NEXT
            "go" -> EditorInfo.IME_ACTION_GO
            "send" -> EditorInfo.IME_ACTION_SEND
            "search" -> EditorInfo.IME_ACTION_SEARCH
            else -> EditorInfo.IME_ACTION_NONE
        }
        editText.imeOptions = imeActionId or EditorInfo.IME_FLAG_NO_EXTRACT_UI
    }

    override fun setInputType(
        editText: TextEditorEditText, maxLength2: Boolean?, confirmType: String?
    ) {
        // Both extra arguments are ignored; this override only makes the editor multi-line.
        editText.setSingleLine(false)
    }

    override fun isTextArea(): Boolean {
        // Follows showConfirmBar, so it is false after attachView until show or update params
        // enable the bar.
        return properties.showConfirmBar
    }

    companion object {
        private const val TAG = "TextArea"
    }
}
