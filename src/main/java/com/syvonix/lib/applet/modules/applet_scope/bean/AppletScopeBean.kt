/*
 * Pairs a scope name with the user's Status and gives its label, its reason and a combined
 * location status. The companion knows which names have labels, which the runtime keeps for
 * itself, and how a scope maps to a privacy permission id.
 */
package com.syvonix.lib.applet.modules.applet_scope.bean

import android.content.Context
import com.syvonix.lib.applet.R
import com.syvonix.lib.applet.db.entity.PrivacySetting
import org.json.JSONObject

/**
 * One permission scope of an applet ("scope.userLocation", "scope.camera", ...) and what the user chose.
 */
class AppletScopeBean(val scope: String, var status: Status = Status.UNSET) {

    /**
     * Order matters: getCombineLocationScopeStatus compares ordinals from UNSET 0 up to ALLOW 3,
     * so reordering the values changes which choice wins.
     */
    enum class Status {
        UNSET, DISALLOW, ALLOW_WHEN_USING, ALLOW;

        val isAtLeastAllowWhenUsing: Boolean get() = this == ALLOW_WHEN_USING || this == ALLOW
    }

    /**
     * Makes the same test as isAtLeastAllowWhenUsing. Because status is mutable, a bean changed in
     * place answers with its new value.
     */
    val isAllow: Boolean get() = status == Status.ALLOW || status == Status.ALLOW_WHEN_USING

    val isLocationScope: Boolean get() = scope == SCOPE_USER_LOCATION

    val isLocationBackgroundScope: Boolean get() = scope == SCOPE_USER_LOCATION_BACKGROUND

    fun getDesc(context: Context): String {
        // Scopes without a label, such as scope.getPhoneNumber, show their raw name.
        val res = SCOPE_NAMES[scope] ?: return scope
        return context.getString(res)
    }

    /**
     * Why the applet asks: the privacy setting's description (descFromPrivacy), else app.json's
     * permission.<scope>.desc.
     */
    fun getDetailDesc(context: Context, privacySetting: PrivacySetting?, descFromPrivacy: Boolean, appJson: String?): String? {
        // When descFromPrivacy is set, app.json is not read, and a null privacySetting then gives
        // null.
        if (descFromPrivacy) return privacySetting?.getPrivacyPermissionShowDesc(context, scopeToPermissionId(scope))
        return try {
            // A null appJson becomes "", which JSONObject rejects, so the parse ends in the catch
            // and returns null. A scope entry with no desc gives "" from optString.
            JSONObject(appJson.orEmpty()).optJSONObject("permission")?.optJSONObject(scope)?.optString("desc")
        } catch (e: Exception) {
            null
        }
    }

    companion object {
        const val SCOPE_USER_LOCATION = "scope.userLocation"
        const val SCOPE_USER_LOCATION_BACKGROUND = "scope.userLocationBackground"
        const val INTERNAL = "internal"

        private val SCOPE_NAMES = mapOf(
            SCOPE_USER_LOCATION to R.string.fin_applet_scope_user_location,
            SCOPE_USER_LOCATION_BACKGROUND to R.string.fin_applet_scope_user_location_background,
            "scope.camera" to R.string.fin_applet_scope_camera,
            "scope.record" to R.string.fin_applet_scope_record,
            "scope.writePhotosAlbum" to R.string.fin_applet_scope_write_photos_album,
            "scope.userInfo" to R.string.fin_applet_scope_user_info,
            "scope.bluetooth" to R.string.fin_applet_scope_bluetooth,
            "scope.addPhoneContact" to R.string.fin_applet_scope_add_phone_contact,
            "scope.addPhoneCalendar" to R.string.fin_applet_scope_add_phone_calendar
        )

        /** Scopes the runtime handles itself; the settings do not change them. */
        val INTERNAL_SCOPE_LIST = listOf("scope.getPhoneNumber")

        /**
         * Example: scope.getPhoneNumber counts as known even though it has no label, while an
         * unlisted name does not.
         */
        fun isKnownScope(scope: String): Boolean = scope in SCOPE_NAMES || scope in INTERNAL_SCOPE_LIST

        /** The privacy setting's permission id of a scope: its name without "scope.". */
        @JvmStatic
        fun scopeToPermissionId(scope: String): String = scope.removePrefix("scope.")

        @JvmStatic
        fun getBean(scope: String): AppletScopeBean = AppletScopeBean(scope)

        /**
         * Foreground and background location counted together: the wider of the two choices. An
         * allowed foreground scope means "while using"; only the background scope holds "always".
         */
        @JvmStatic
        fun getCombineLocationScopeStatus(list: List<AppletScopeBean>): Status {
            val location = list.firstOrNull { it.isLocationScope }?.status ?: Status.UNSET
            val background = list.firstOrNull { it.isLocationBackgroundScope }?.status ?: Status.UNSET
            // Example: foreground ALLOW with background UNSET gives ALLOW_WHEN_USING, and both
            // ALLOW gives ALLOW. Foreground UNSET with background ALLOW gives ALLOW by ordinal,
            // and DISALLOW with UNSET gives DISALLOW.
            if (background != Status.ALLOW && location == Status.ALLOW) return Status.ALLOW_WHEN_USING
            return if (background.ordinal > location.ordinal) background else location
        }
    }
}
