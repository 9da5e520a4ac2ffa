/*
 * A FrameLayout built on a PageCore's context; setEmbedded(true) makes it fully transparent, while
 * false leaves its alpha unchanged.
 */
package com.syvonix.lib.applet.input

import android.annotation.SuppressLint
import android.widget.FrameLayout
import com.syvonix.lib.applet.page.PageCore

@SuppressLint("ViewConstructor")
internal class TextEditorLayout(val pageCore: PageCore) : FrameLayout(pageCore.context) {
    fun setEmbedded(embedded: Boolean) {
        if (embedded) {
            alpha = 0f
        }
    }
}
