package com.syvonix.lib.applet.cache

import android.content.Context
import com.syvonix.lib.applet.db.entity.BackgroundFetchData

/**
 * Stores BackgroundFetchData under /backgroundfetch/<directory>, with each file named by createId
 * of its fetchType. loadById applies the same createId to the given id, so callers pass the raw
 * fetchType, not the built key.
 */
class BackgroundFetchCache(
    private val directory: String,
    context: Context,
    useCache: Boolean,
) : MapBackedCache<BackgroundFetchData>(context, useCache) {

    override fun getSubDir(): String {
        return "/backgroundfetch/$directory"
    }

    override fun toKey(entity: BackgroundFetchData) = BackgroundFetchData.createId(entity.fetchType)

    override fun loadById(id: String): BackgroundFetchData? {
        return super.loadById(BackgroundFetchData.createId(id))
    }

    override fun fromJson(content: String): BackgroundFetchData? {
        return gson.fromJson(content, BackgroundFetchData::class.java)
    }
}
