/*
 * Restores the dynamic config saved under "dynamic_config" when it is present and not empty.
 */
package com.zenbefen.android.lib_architecture.framework

import com.zenbefen.android.lib_architecture.model.DynamicConfigModel
import app.cache.CacheManager
import app.util.JsonUtils

internal suspend fun obtainDynamicConfigFromCache() {
    val cachedDynamic = CacheManager.get("dynamic_config", String::class.java, "") as String
    if (cachedDynamic.isNotEmpty()) {
        val dynamic = JsonUtils.fromJson(cachedDynamic, DynamicConfigModel::class.java)
        ConfigCenter.setDynamicConfig(dynamic)
    } else {
        // With nothing cached, a first-install flag that defaults to true triggers the
        // first-install hook and an advertisement refresh. Otherwise nothing happens.
        val isFirstInstall = CacheManager.get("application_first_installation", Boolean::class.javaPrimitiveType
                ?: Boolean::class.java, true) as Boolean
        if (isFirstInstall) {
            ConfigCenter.onFirstInstall()
            ConfigCenter.refreshAdvertisements()
        }
    }
}
