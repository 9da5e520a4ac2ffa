/*
 * Holds an applet's privacy type, its custom document and its per-permission descriptions.
 */
package com.syvonix.lib.applet.db.entity

import android.content.Context

/**
 * An applet's privacy settings as its store gave them, kept per applet.
 */
data class PrivacySetting(
    var appId: String = "",
    var privacySettingType: Int = 0,
    var customDocName: String? = null,
    var customDocUrl: String? = null,
    /** The short description the store gives for each permission id. */
    var permissionDescs: Map<String, String>? = null
) {
    /**
     * Null when no map is kept or the map has no entry for the id, a null id included.
     */
    fun getPrivacyPermissionShowDesc(context: Context, permissionId: String?): String? = permissionDescs?.get(permissionId)
}
