/*
 * Reads the saved language sign from CacheManager under a fixed key, passing defaultLanguageSign
 * as the fallback value.
 */
package com.zenbefen.android.lib_architecture.util

import app.cache.CacheManager

suspend fun currentSaveLanguage(defaultLanguageSign:String):String {
    return CacheManager.get(
        "hmas_savedCurrentLanguage",
        String::class.java,
        defaultLanguageSign
    )
}
