/*
 * Handles a tap on the QR-code option. It logs the decoded text, opens it through HogeRouter, then
 * dismisses the options dialog held in the shared reference.
 */
package com.zenbefen.android.comp_webview.startup

import android.content.Context
import android.view.View
import com.zenbefen.android.lib_architecture.dialog.OptionsDialog
import app.log.Logger2
import app.router.HogeRouter
import kotlin.jvm.internal.Ref

fun onQrCodeRecognizeClick(
    HogeWebViewInitializer: HogeWebViewInitializer,
    result: String,
    context: Context,
    dialog: Ref.ObjectRef<OptionsDialog>,
    view: View?
) {
    Logger2.info(HogeWebViewInitializer.TAG, "识别二维码: $result")
    HogeRouter.open(result, context)
    dialog.element.dismiss()
}
