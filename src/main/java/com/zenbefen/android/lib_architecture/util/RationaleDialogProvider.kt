/*
 * Permission rationale listener that builds and shows a platform AlertDialog with a localized
 * title, a message and agree and cancel buttons. Each button's listener is constructed with the
 * same shouldRequest.
 */
package com.zenbefen.android.lib_architecture.util

import android.app.Activity
import android.app.AlertDialog
import com.blankj.utilcode.util.PermissionUtils
import com.zenbefen.android.lib_base.R
import app.util.StringResources

object RationaleDialogProvider : PermissionUtils.OnRationaleListener { // 获取位置信息的权限说明对话框
    /**
     * The denied list does not change the text, because the message is always the same fixed
     * string resource.
     */
    override fun rationale(activity: Activity, denied: List<String>, shouldRequest: PermissionUtils.OnRationaleListener.ShouldRequest) {
        AlertDialog.Builder(activity)
            .setTitle(StringResources.getString(R.string.hmas_permission_apply))
            .setMessage(StringResources.getString(R.string.hmas_location_permissions_are_required_to_obtain_location_information))
            .setPositiveButton(StringResources.getString(R.string.hmas_agree), PositiveClickListener(shouldRequest))
            .setNegativeButton(StringResources.getString(R.string.hmas_cancel), NegativeClickListener(shouldRequest))
            .show()
    }
}
