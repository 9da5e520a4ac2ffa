/*
 * Keeps the DomainCrt list for one organId under /domaincrt/<organId>, with an in-memory copy held
 * by AbstractListCache; a certificate with a null domain gets an empty id.
 */
package com.syvonix.lib.applet.cache

import android.content.Context
import com.syvonix.lib.applet.db.entity.DomainCrt

class DomainCrtCache(context: Context, private val organId: String) :
    AbstractListCache<DomainCrt>(context) {

    override fun getSubDir(): String {
        return "/domaincrt/$organId"
    }

    override fun getId(entity: DomainCrt): String {
        return entity.domain.orEmpty()
    }

    override fun entityFromJson(content: String): DomainCrt? {
        return gson.fromJson(content, DomainCrt::class.java)
    }
}
