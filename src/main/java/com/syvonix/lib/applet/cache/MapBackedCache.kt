/*
 * Puts an in-memory map in front of FileCache, filled on reads and writes when cacheEnabled is
 * true. load and save key entries with buildFileName, while loadById uses the bare id, so one
 * entity can sit under two keys. remove drops matching map keys before deleting files, and clear
 * empties both the map and the folder.
 */
package com.syvonix.lib.applet.cache

import android.content.Context
import java.util.Collections

abstract class MapBackedCache<T : Any>(
    context: Context,
    private val cacheEnabled: Boolean = true
) : FileCache<T>(context) {

    private val memoryCache = Collections.synchronizedMap(hashMapOf<String, T>())

    // Memory cache key: "<subDir>_<id>", or the id alone when there is no sub directory
    private fun buildFileName(id: String, subDir: String?): String {
        return if (subDir == null || subDir.isBlank()) {
            id
        } else {
            "${subDir}_$id"
        }
    }

    // With loadFromFile the file is read directly and the memory entry refreshed
    @Synchronized
    open fun loadCached(id: String, subDir: String?, loadFromFile: Boolean): T? {
        return if (loadFromFile) {
            // Bypasses the map when reading, and stores the result in it even when caching is off.
            super.load(id, subDir)?.also {
                memoryCache[buildFileName(id, subDir)] = it
            }
        } else {
            loadById(id)
        }
    }

    @Synchronized
    override fun load(id: String, subDir: String?): T? {
        if (!cacheEnabled) {
            return super.load(id, subDir)
        }
        var result = memoryCache[buildFileName(id, subDir)]
        if (result == null) {
            result = super.load(id, subDir)?.also {
                memoryCache[buildFileName(id, subDir)] = it
            }
        }
        return result
    }

    @Synchronized
    override fun loadById(id: String) : T? {
        if (!cacheEnabled) {
            return super.loadById(id)
        }
        var result = memoryCache[id]
        if (result == null) {
            result = super.loadById(id)?.also {
                memoryCache[id] = it
            }
        }
        return result
    }

    @Synchronized
    override fun loadAll(): List<T>? {
        return super.loadAll()
    }

    @Synchronized
    override fun save(entity: T) {
        if (cacheEnabled) {
            // Drops the bare-key entry that loadById may have filled, so it cannot return the old
            // entity, and then replaces the typed key.
            memoryCache.remove(toKey(entity))
            memoryCache[buildFileName(toKey(entity), getType(entity))] = entity
        }
        super.save(entity)
    }

    @Synchronized
    override fun remove(id: String) {
        val itr = memoryCache.entries.iterator()
        while (itr.hasNext()) {
            val next = itr.next()
            // Substring match, so removing id a1 also drops a key such as trial_a1, along with any
            // other key that contains a1.
            if (next.key.contains(id)) {
                itr.remove()
            }
        }
        super.remove(id)
    }

    @Synchronized
    override fun clear() {
        memoryCache.clear()
        super.clear()
    }
}
