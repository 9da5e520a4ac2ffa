/*
 * Decodes a base64 image into the caller's bitmap reference and scans it for a QR code. When the
 * scan yields text, it adds a recognition option to the shared options dialog, and tapping that
 * option calls onQrCodeRecognizeClick. Because results are written through Ref holders, the caller
 * can see both the decoded bitmap and the added option.
 */
package com.zenbefen.android.comp_webview.startup

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.text.TextUtils
import android.view.View
import com.zenbefen.android.lib_architecture.dialog.OptionsDialog
import com.zenbefen.android.lib_architecture.util.CommonMethods
import com.zenbefen.android.lib_base.R
import com.zenbefen.android.lib_architecture.model.OptionItem
import app.storage.Base64Utils
import app.log.Logger2
import kotlin.jvm.internal.Ref

fun showQrCodeFromImage(
    bitmap: Ref.ObjectRef<Bitmap?>,
    img: String,
    HogeWebViewInitializer: HogeWebViewInitializer,
    dialog: Ref.ObjectRef<OptionsDialog>,
    activity: Activity,
    context: Context
) {
    // If decoding yields null, the reference holds null, scanning is skipped and no option is
    // added.
    bitmap.element = Base64Utils.decodeBitmap(img)
    bitmap.element?.let {
        CommonMethods.decodeQR(it, { content ->
            Logger2.info(HogeWebViewInitializer.TAG, "扫码结果为: $content")
            // Null or empty scan text adds nothing, so the dialog keeps only the entries it
            // already had.
            if (!TextUtils.isEmpty(content)) {
                dialog.element.addOption(
                    OptionItem(
                        activity.getString(R.string.hmas_qr_code_identified)
                    ) { view: View? ->
                        onQrCodeRecognizeClick(
                            HogeWebViewInitializer,
                            content,
                            context,
                            dialog,
                            view
                        )
                    }
                )
            }
        })
    }


}
