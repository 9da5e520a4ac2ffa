/*
 * Holds one privacy permission entry of a mini app and builds its user-facing description. The
 * description is blank unless both purpose and description text are set. The effective type is
 * compared against two constants to tell whether the permission is asked once or every time.
 */
package com.syvonix.lib.applet.rest.model

import android.content.Context
import com.syvonix.lib.applet.R
import com.syvonix.lib.applet.modules.ext.getLocalResString

data class PrivacyPermission(
    val privacyPermissionMiniAppId: String,
    val privacyPermissionTemplateId: String,
    val permissionId: String,
    val privacyPermissionName: String,
    val privacyPermissionDesc: String?,
    val purposeContent: String?,
    val privacyPermissionAuthType: Int,
    val privacyPermissionEffectiveType: Int,
    val privacyPermissionSource: Int) {

    companion object {
        const val EFFECTIVE_TYPE_REQUEST_ONCE = 1
        const val EFFECTIVE_TYPE_ALWAYS_REQUEST = 2
    }

    fun getPrivacyPermissionShowDesc(context: Context) : String {
        if(isNotConfiguredPermissionDesc()) {
            return ""
        } else {
            // The result is the localized prefix, then the purpose, a full-width comma and the
            // description, e.g. prefix + "定位" + "，" + "用于导航".
            return "${context.getLocalResString(R.string.fat_auth_desc_pre)}$purposeContent，$privacyPermissionDesc"
        }
    }

    /**
     * Any effective type other than 1 or 2 makes both this and requestOnce return false.
     */
    fun alwaysRequest() = privacyPermissionEffectiveType == PrivacyPermission.EFFECTIVE_TYPE_ALWAYS_REQUEST

    fun requestOnce() = privacyPermissionEffectiveType == PrivacyPermission.EFFECTIVE_TYPE_REQUEST_ONCE

    /**
     * 判断某个权限项是否未配置使用描述
     */
    private fun isNotConfiguredPermissionDesc() = purposeContent.isNullOrEmpty() || privacyPermissionDesc.isNullOrEmpty()
}
