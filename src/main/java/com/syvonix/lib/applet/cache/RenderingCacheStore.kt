/*
 * Stores RenderingCache entries as files under /renderingcache named by id, using plain FileCache
 * with no memory map and no type folders.
 */
package com.syvonix.lib.applet.cache

import android.content.Context
import com.syvonix.lib.applet.db.entity.RenderingCache

class RenderingCacheStore(context: Context): FileCache<RenderingCache>(context) {

    override fun getSubDir(): String {
        return "/renderingcache"
    }

    override fun toKey(entity: RenderingCache): String {
        return entity.id
    }

    override fun fromJson(content: String): RenderingCache? {
        return gson.fromJson(content, RenderingCache::class.java)
    }
}
