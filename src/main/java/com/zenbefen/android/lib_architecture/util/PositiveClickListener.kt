/*
 * Dialog button listener that accepts the permission rationale by passing true to the held
 * shouldRequest.start, regardless of the dialog or button index.
 */
package com.zenbefen.android.lib_architecture.util

import android.content.DialogInterface
import com.blankj.utilcode.util.PermissionUtils

/**
 * dialog 的监听
 */
class PositiveClickListener(private val shouldRequest: PermissionUtils.OnRationaleListener.ShouldRequest) :
    DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        shouldRequest.start(true)
    }

}
