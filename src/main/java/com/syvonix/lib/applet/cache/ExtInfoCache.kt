/*
 * Stores FinAppletExtInfo records under /finclipExtInfo, one file per id, and reads them through
 * the MapBackedCache memory map when useCache is true.
 */
package com.syvonix.lib.applet.cache

import android.content.Context
import com.syvonix.lib.applet.db.entity.FinAppletExtInfo

class ExtInfoCache(context: Context, useCache: Boolean) :
    MapBackedCache<FinAppletExtInfo>(context, useCache) {

    override fun fromJson(content: String): FinAppletExtInfo? {
        return gson.fromJson(content, FinAppletExtInfo::class.java)
    }

    override fun getSubDir(): String {
        return "/finclipExtInfo"
    }

    override fun toKey(entity: FinAppletExtInfo): String {
        return entity.id
    }
}
