/*
 * Dialog click listener that calls start(false) on the held ShouldRequest, whichever dialog and
 * button fired it.
 */
package com.zenbefen.android.lib_architecture.util

import android.content.DialogInterface
import com.blankj.utilcode.util.PermissionUtils

class RationaleCancelListener(
    private val shouldRequest: PermissionUtils.OnExplainListener.ShouldRequest
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        shouldRequest.start(false)
    }
}
