/*
 * Supplies CacheManager with request headers by delegating each call to ConfigCenter.headers().
 */
package com.zenbefen.android.lib_architecture.framework

import app.cache.CacheManager

class ConfigHeaderProvider : CacheManager.HeaderProvider{

    override fun headers(): Map<String, String> {
        return ConfigCenter.headers()
    }

}
