/*
 * An editor widget that gets a new editor by asking the controller to create one from the widget's
 * data string.
 */
package com.syvonix.lib.applet.page.embed

import com.syvonix.lib.applet.page.PageCore
import com.syvonix.lib.applet.input.TextEditorEditText
import com.tencent.smtt.export.external.embeddedwidget.interfaces.IEmbeddedWidget

internal class PrimaryEmbeddedWidget(
    pageCore: PageCore,
    params: Map<String, String>,
    widget: IEmbeddedWidget
) : EditorEmbeddedWidget(pageCore, params, widget) {

    override fun obtainController(params: String): TextEditorEditText? {
        return textEditorManager.createEditText(params)
    }

}
