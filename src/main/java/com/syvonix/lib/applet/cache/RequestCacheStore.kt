/*
 * Stores RequestCache entries under /requestcache/<directory>, with each file named by createId of
 * its cacheId. loadById and remove apply createId to the given id, so callers pass the raw
 * cacheId; remove is not synchronized here, but the base method it calls is.
 */
package com.syvonix.lib.applet.cache

import android.content.Context
import com.syvonix.lib.applet.db.entity.RequestCache

class RequestCacheStore(
    private val directory: String,
    context: Context,
    useCache: Boolean,
) : MapBackedCache<RequestCache>(context, useCache) {

    override fun getSubDir(): String {
        return "/requestcache/$directory"
    }

    override fun toKey(entity: RequestCache) = RequestCache.createId(entity.cacheId)

    override fun loadById(id: String): RequestCache? {
        return super.loadById(RequestCache.createId(id))
    }

    override fun fromJson(content: String): RequestCache? {
        return gson.fromJson(content, RequestCache::class.java)
    }

    override fun remove(id: String) {
        super.remove(RequestCache.createId(id))
    }
}
