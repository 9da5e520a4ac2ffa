/*
 * Counterpart to RationaleCancelListener: any click on the dialog calls start(true) on the stored
 * ShouldRequest.
 */
package com.zenbefen.android.lib_architecture.util

import android.content.DialogInterface
import com.blankj.utilcode.util.PermissionUtils

class RationaleOkListener(
    private val shouldRequest: PermissionUtils.OnExplainListener.ShouldRequest
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) = shouldRequest.start(true)
}
