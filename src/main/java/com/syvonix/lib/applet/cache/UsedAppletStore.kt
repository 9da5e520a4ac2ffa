/*
 * Records per-user applet usage in an AbstractListCache under the usedapplet subdirectory, reading
 * each stored line back with Gson.
 */
package com.syvonix.lib.applet.cache

import android.content.Context
import com.syvonix.lib.applet.db.entity.FinApplet
import com.syvonix.lib.applet.db.entity.UsedApplet

class UsedAppletStore(context: Context, useCache: Boolean) : AbstractListCache<UsedApplet>(context, useCache) {

    override fun getSubDir(): String {
        return "/usedapplet"
    }

    override fun entityFromJson(content: String): UsedApplet? {
        return gson.fromJson(content, UsedApplet::class.java)
    }

    override fun getId(entity: UsedApplet): String {
        // The id joins the applet id and the user id, so the same applet used by different users
        // gets distinct records, and a null user id adds nothing.
        return "${entity.id}${entity.userId ?: ""}"
    }

    fun recordUsage(applet: FinApplet, userId: String) {
        put(
                UsedApplet(applet.id, applet.timeLastUsed, applet.numberUsed, userId)
        )
    }

}
