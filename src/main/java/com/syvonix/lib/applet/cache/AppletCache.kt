/*
 * Stores FinApplet records under /applet, keyed by applet id, and puts each non-release applet
 * type in its own sub folder. Loads by type pick that folder through toTypeString, and
 * updateLastUsed stamps the current time before saving.
 */
package com.syvonix.lib.applet.cache

import android.content.Context
import com.syvonix.lib.applet.db.entity.FinApplet
import com.syvonix.lib.applet.modules.store.FinAppletType

class AppletCache(context: Context, useCache: Boolean) : MapBackedCache<FinApplet>(context, useCache) {

    override fun getSubDir(): String {
        return "/applet"
    }

    override fun toKey(entity: FinApplet): String {
        return entity.id
    }

    /**
     * A null or empty appletType gives no type folder, the same as RELEASE, so such applets sit
     * directly under /applet.
     */
    override fun getType(entity: FinApplet): String? {
        return entity.appletType?.let { type ->
            if (type.isEmpty()) null
            else toTypeString(FinAppletType.parse(type))
        }
    }

    fun updateLastUsed(applet: FinApplet) {
        applet.timeLastUsed = System.currentTimeMillis()
        save(applet)
    }

    override fun fromJson(content: String): FinApplet? {
        return gson.fromJson(content, FinApplet::class.java)
    }

    @Synchronized
    fun loadByType(id: String, appType: FinAppletType, loadFromFile: Boolean): FinApplet? {
        return loadCached(id, toTypeString(appType), loadFromFile)
    }

    @Synchronized
    fun loadByType(id: String, appType: FinAppletType): FinApplet? {
        return load(id, toTypeString(appType))
    }

    @Synchronized
    override fun remove(id: String) = super.remove(id)

    @Synchronized
    override fun loadById(id: String) = super.loadById(id)

    @Synchronized
    override fun loadAll() = super.loadAll()

    @Synchronized
    override fun clear() = super.clear()

    // Release applets are stored without a type folder
    private fun toTypeString(type: FinAppletType): String? {
        return if (FinAppletType.RELEASE == type) null else type.value
    }
}
