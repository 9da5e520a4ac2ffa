/*
 * Holds report events for one apiUrl in a JsonLinesStore under /reportevent/<apiUrl> and tracks
 * how many are stored in eventCount. loadAll and saveAll set the count, remove resets it to null,
 * and add raises it only when it is already known.
 */
package com.syvonix.lib.applet.cache

import android.content.Context
import com.syvonix.lib.applet.db.entity.ReportEvent
import com.syvonix.lib.applet.modules.log.FLog

class ReportEventCache(context: Context, private val apiUrl: String) :
    JsonLinesStore<ReportEvent>(context) {

    private var eventCount: Int? = null

    @Synchronized
    fun add(entity: ReportEvent) {
        // While the count is unknown, null plus one stays null, so add never guesses a total.
        eventCount = eventCount?.plus(1)
        super.append(entity)
    }

    override fun getSubDir(): String {
        return "/reportevent/$apiUrl"
    }

    override fun getId(entity: ReportEvent): String {
        return entity.id
    }

    override fun entityFromJson(content: String): ReportEvent? {
        // A parse failure is logged together with the raw line and returns null instead of
        // throwing.
        try {
            return gson.fromJson(content, ReportEvent::class.java)
        } catch (e: Exception) {
            FLog.e("ReportEventStore", "convert2SingleModel error\n$content", e)
        }
        return null
    }

    @Synchronized
    override fun remove(id: String) {
        eventCount = null
        super.remove(id)
    }

    @Synchronized
    override fun saveAll(entity: List<ReportEvent>) {
        eventCount = entity.size
        super.saveAll(entity)
    }

    @Synchronized
    override fun loadAll(id: String): List<ReportEvent>? {
        return super.loadAll(id).also {
            eventCount = it?.size
        }
    }
}
