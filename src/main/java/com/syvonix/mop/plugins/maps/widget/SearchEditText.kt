/*
 * An EditText that, when the keyboard's search action fires, passes the field's current text to a
 * registered callback after the normal editor-action handling has run.
 */
package com.syvonix.mop.plugins.maps.widget

import android.content.Context
import android.util.AttributeSet
import android.view.inputmethod.EditorInfo
import androidx.appcompat.widget.AppCompatEditText

class SearchEditText : AppCompatEditText {
    private var searchListener: ((String) -> Unit)? = null

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun onEditorAction(actionCode: Int) {
        super.onEditorAction(actionCode)
        if (actionCode == EditorInfo.IME_ACTION_SEARCH) {
            searchListener?.let { it(text.toString()) }
        }
    }

    /**
     * Holds one listener at a time, so a later call replaces the earlier one; with none set, a
     * search action gets only the default handling.
     */
    fun setOnSearchListener(listener: (String) -> Unit) {
        this.searchListener = listener
    }

    companion object SearchEditTextCompanion {}
}
