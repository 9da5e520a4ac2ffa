/*
 * Binds a page's native single-line text field to its settings. The input type and password flag
 * become Android InputType bits, the confirm type becomes the keyboard's action button, and text
 * alignment becomes gravity. The constructor attaches the view at once, and attachView hooks the
 * keyboard action so every press sends the confirm event. Update requests are parsed as
 * UpdateInputParams; once the base class accepts one, the page is answered with the input's id
 * under the given event type. The confirmHold check reads the shared properties at each press, so
 * a later change applies to the next press.
 */
package com.syvonix.lib.applet.input

import android.text.InputType
import android.view.Gravity
import android.view.inputmethod.EditorInfo
import com.syvonix.lib.applet.model.ShowInputParams
import com.syvonix.lib.applet.model.ShowParams
import com.syvonix.lib.applet.model.UpdateInputParams
import com.syvonix.lib.applet.model.UpdateParams
import com.syvonix.lib.applet.modules.ext.defaultIfEmpty
import com.syvonix.lib.applet.page.PageCore
import com.syvonix.lib.applet.utils.KeyboardUtil
import org.json.JSONObject

/**
 * A page's single-line native input: its keyboard type from the input's type and password, the
 * confirm key sending the confirm event (and hiding the keyboard unless confirmHold).
 */
internal class InputEditor(
    pageCore: PageCore,
    textEditorsLayout: TextEditorLayout,
    type: TextEditorEditText.InputType,
    inputId: Long,
    adjustForKeyboard: Boolean
) : BaseTextEditor(pageCore, textEditorsLayout, type, inputId, adjustForKeyboard) {

    init {
        // Runs the subclass's attachView during construction, so the editor action listener is set
        // as soon as the object exists.
        attachView()
    }

    override fun attachView() {
        super.attachView()
        editText.setOnEditorActionListener { _, _, _ ->
            sendKeyboardConfirm()
            if (!properties.confirmHold) {
                KeyboardUtil.hideKeyboard(getActivity())
            }
            true
        }
    }

    /**
     * The field's laid-out height in pixels, which is zero before the view is measured.
     */
    override fun getInputContentHeight(): Int = editText.height

    /** Told after each change of the text; a single-line input has no lines to report. */
    override fun onDestroy() {
    }

    override fun isTextArea(): Boolean = false

    override fun parseUpdateParams(params: String?): UpdateParams? {
        if (params.isNullOrBlank()) return null
        return try {
            // Blank or malformed JSON both yield null, which makes updateEditor skip the callback
            // to the page.
            gSon.fromJson(params, UpdateInputParams::class.java)
        } catch (e: Exception) {
            null
        }
    }

    override fun updateEditor(params: String?, eventType: String?): UpdateParams? {
        // A null from the base update stops here, so the page gets no callback for a rejected
        // update.
        val updateParams = super.updateEditor(params, eventType) ?: return null
        // For example, for input 7 the page callback named by eventType receives {"inputId":7}.
        getPageCore().invokeCallback(eventType, JSONObject().put("inputId", updateParams.getInputId()).toString())
        return updateParams
    }

    override fun setTextAlign(textAlign: String?) {
        // For example, "right" gives CENTER_VERTICAL|END, so the text sits at the end edge; null
        // or any unknown value aligns it to the start.
        editText.gravity = when (textAlign) {
            "center" -> Gravity.CENTER
            "right" -> Gravity.CENTER_VERTICAL or Gravity.END
            else -> Gravity.CENTER_VERTICAL or Gravity.START
        }
    }

    override fun setInputType(editText: TextEditorEditText, password: Boolean?, inputType: String?) {
        editText.setSingleLine(true)
        // For example, "number" with password true gives a numeric password keypad, and "digit"
        // always allows a decimal point and ignores password. Anything else, null included, is
        // plain text, masked when password is true.
        editText.inputType = when (inputType) {
            "number" -> InputType.TYPE_CLASS_NUMBER or
                    (if (password == true) InputType.TYPE_NUMBER_VARIATION_PASSWORD else 0)
            "digit" -> InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
            else -> InputType.TYPE_CLASS_TEXT or
                    (if (password == true) InputType.TYPE_TEXT_VARIATION_PASSWORD else 0)
        }
    }

    override fun setConfirmType(confirmType: String?) {
        // A null or empty confirmType falls back to "done", and the stored value is the one mapped
        // below.
        properties.confirmType = defaultIfEmpty(confirmType, "done")
        val imeActionId = when (properties.confirmType) {
            "next" -> EditorInfo.IME_ACTION_NEXT
            "go" -> EditorInfo.IME_ACTION_GO
            "send" -> EditorInfo.IME_ACTION_SEND
            "search" -> EditorInfo.IME_ACTION_SEARCH
            else -> EditorInfo.IME_ACTION_DONE
        }
        // An unknown confirm type still gets the Done action. IME_FLAG_NO_EXTRACT_UI keeps the
        // keyboard from replacing the field with its full-screen edit box in landscape.
        editText.imeOptions = imeActionId or EditorInfo.IME_FLAG_NO_EXTRACT_UI
    }

    /** The input's type ("text", "number", "digit", "idcard") and password pick its keyboard. */
    override fun applyPlatformParams(showParams: ShowParams) {
        // Params of another class make the cast null, so the field gets a null type and a plain,
        // unmasked text keyboard.
        val inputParams = showParams as? ShowInputParams
        editText.textEditorInputType = inputParams?.type
        setInputType(editText, inputParams?.password, inputParams?.type)
    }
}
