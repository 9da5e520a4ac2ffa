/*
 * An editor widget that looks up an editor the controller already has, using the widget's data
 * string; if none is found, the widget has no editor.
 */
package com.syvonix.lib.applet.page.embed

import com.syvonix.lib.applet.page.PageCore
import com.syvonix.lib.applet.input.TextEditorEditText
import com.tencent.smtt.export.external.embeddedwidget.interfaces.IEmbeddedWidget

internal class SecondaryEmbeddedWidget(
    pageCore: PageCore,
    params: Map<String, String>,
    widget: IEmbeddedWidget
) : EditorEmbeddedWidget(pageCore, params, widget) {

    override fun obtainController(params: String): TextEditorEditText? {
        return textEditorManager.findEditText(params)
    }
}
