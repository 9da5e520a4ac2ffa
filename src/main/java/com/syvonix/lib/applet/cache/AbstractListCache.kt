/*
 * Holds an in-memory copy of the list kept by the JsonLinesStore base. saveAll fills the copy when
 * caching is on, and remove drops it.
 */
package com.syvonix.lib.applet.cache

import android.content.Context

abstract class AbstractListCache<T>(context: Context, private val cacheEnabled: Boolean = true) :
    JsonLinesStore<T>(context) {

    private var cachedList: List<T>? = null

    @Synchronized
    override fun remove(id: String) {
        cachedList = null
        super.remove(id)
    }

    @Synchronized
    override fun saveAll(entity: List<T>) {
        if (cacheEnabled) {
            cachedList = entity
        }
        super.saveAll(entity)
    }

    @Synchronized
    override fun loadAll(id: String): List<T>? {
        return if (cacheEnabled) {
            // Once a list is cached, it is returned for any id passed. A null load result leaves
            // the copy empty, so the next call reads from the store again.
            cachedList ?: super.loadAll(id).also {
                cachedList = it
            }
        } else {
            super.loadAll(id)
        }
    }
}
