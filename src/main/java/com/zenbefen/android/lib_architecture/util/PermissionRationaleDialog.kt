/*
 * Shows the rationale step of a PermissionUtils request as a two-button AlertDialog. The singleton
 * holds no state. Each rationale call builds a new dialog on the given activity and hands the same
 * shouldRequest to both button listeners. Agreeing calls start(true) on it and cancelling calls
 * start(false).
 */
package com.zenbefen.android.lib_architecture.util

import android.app.Activity
import android.app.AlertDialog
import com.blankj.utilcode.util.PermissionUtils
import com.zenbefen.android.lib_base.R
import app.util.StringResources

/**
 * 对话框的提示弹框
 */
object PermissionRationaleDialog : PermissionUtils.OnRationaleListener {

    override fun rationale(
        activity: Activity,
        permissions: MutableList<String>,
        shouldRequest: PermissionUtils.OnRationaleListener.ShouldRequest
    ) {
        val builder = AlertDialog.Builder(activity)
        builder.setTitle(StringResources.getString(R.string.hmas_permission_apply))
            .setMessage(StringResources.getString(R.string.hmas_apply_read_write_permissions_tip))
            .setPositiveButton(
                StringResources.getString(R.string.hmas_agree), PositiveClickListener(
                    shouldRequest
                )
            )
            .setNegativeButton(
                StringResources.getString(R.string.hmas_cancel), NegativeClickListener(
                    shouldRequest
                )
            ).show()
    }
}
