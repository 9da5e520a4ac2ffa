/*
 * Dialog button listener that declines the permission rationale by passing false to the held
 * shouldRequest.start, whichever button fired.
 */
package com.zenbefen.android.lib_architecture.util

import android.content.DialogInterface
import com.blankj.utilcode.util.PermissionUtils

class NegativeClickListener(private val shouldRequest: PermissionUtils.OnRationaleListener.ShouldRequest) :
    DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        shouldRequest.start(false)
    }

}
