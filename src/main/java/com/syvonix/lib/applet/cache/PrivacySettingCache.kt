package com.syvonix.lib.applet.cache

import android.content.Context
import com.syvonix.lib.applet.db.entity.PrivacySetting

/**
 * One setting per appId. The memory cache is on because the default cacheEnabled applies.
 */
class PrivacySettingCache(context: Context) : MapBackedCache<PrivacySetting>(context) {

    override fun getSubDir(): String {
        return "/privacysetting"
    }

    override fun toKey(entity: PrivacySetting): String {
        return entity.appId
    }

    override fun fromJson(content: String): PrivacySetting? {
        return gson.fromJson(content, PrivacySetting::class.java)
    }

    companion object {
        /** The default privacy guide of applets whose privacy is third-party; the host may set one. */
        @JvmField
        var THIRD_DEFAULT_DOC_URL: String? = null
    }
}
