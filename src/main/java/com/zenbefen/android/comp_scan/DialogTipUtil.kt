/*
 * Shows a two-button tip dialog for scanned content that the app cannot route, so the user can
 * copy that content or cancel. The public method builds the dialog through DialogFactory.Builder,
 * taking its texts from string resources unless the caller passes them. The positive button goes
 * to copyToClipboard and the negative button to dismissDialog. Every dismissal, whichever path
 * causes it, reaches the caller's onDismiss through invokeOnDismiss.
 */
package com.zenbefen.android.comp_scan

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.view.Gravity
import com.zenbefen.android.lib_base.R
import app.dialog.DialogFactory
import app.util.StringResources
import app.util.ToastUtils2

object DialogTipUtil {

    /**
     * 扫描到非处理识别内容显示此框
     *
     */
    fun showCopyContentTipDialog(
        context: Activity,
        title: String = StringResources.getString(R.string.hmas_the_qr_code_information_is_recognized),
        content: String = StringResources.getString(R.string.hmas_prompt_content),
        positiveBtText: String = StringResources.getString(R.string.hmas_copy_to_clipboard),
        negativeBtText: String = StringResources.getString(R.string.hmas_cancel),
        onDismiss: () -> Unit = {},
    ) {
        // The text shown as the message is the same text that is copied, so callers pass the
        // scanned string as content.
        val dialog = DialogFactory.Builder(context).setTitle(title).setMessage(content)
            .setPositiveButton(positiveBtText, { dialog1: DialogInterface, which: Int ->
                copyToClipboard(context,content,dialog1,which)
            })
            .setNegativeButton(
                negativeBtText,
                { dialog12: DialogInterface, which2: Int -> dismissDialog(dialog12, which2) })
            .create()
        // Fires after either button closes the dialog and after any other dismissal, so callers
        // can resume work such as scanning in onDismiss.
        dialog.setOnDismissListener { dialog13: DialogInterface ->
            invokeOnDismiss(
                onDismiss,
                dialog13
            )
        }
        dialog.show()
    }

    private fun copyToClipboard(
        context: Activity,
        content: String,
        dialog: DialogInterface,
        which: Int
    ) {
        //获取剪贴板管理器：
        val cm = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?
        // 创建普通字符型ClipData
        val mClipData = ClipData.newPlainText("label", content)
        // 将ClipData内容放到系统剪贴板里。
        cm?.setPrimaryClip(mClipData)
        // Dismissing here also triggers the listener set in showCopyContentTipDialog, so onDismiss
        // runs after a copy as well.
        dialog.dismiss()
        ToastUtils2.showToastAt(R.string.hmas_copied, Gravity.CENTER)
    }

    private fun dismissDialog(
        dialog: DialogInterface,
        which: Int
    ) {
        dialog.dismiss()
    }

    private fun invokeOnDismiss(
        onDismiss: () -> Unit,
        dialog: DialogInterface
    ) {
        onDismiss.invoke()
    }
}
