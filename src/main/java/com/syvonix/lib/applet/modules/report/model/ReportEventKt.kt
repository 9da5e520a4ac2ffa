package com.syvonix.lib.applet.modules.report.model

import com.google.gson.JsonObject
import com.syvonix.lib.applet.db.entity.ReportEvent
import com.syvonix.lib.applet.modules.common.gSon
import java.util.UUID

/**
 * The event a stored report event holds (its content is the event's JSON); its payload stays JSON.
 */
fun ReportEvent.toEvent(): Event<Any> {
    val json = try {
        gSon.fromJson(content, JsonObject::class.java)
    } catch (e: Exception) {
        null
    } ?: JsonObject()
    fun text(name: String) = json.get(name)?.takeIf { it.isJsonPrimitive }?.asString.orEmpty()
    return Event<Any>(
        event_type = text("event_type").ifEmpty { eventType },
        event_name = text("event_name"),
        timestamp = json.get("timestamp")?.takeIf { it.isJsonPrimitive }?.asLong ?: 0L,
        applet_id = text("applet_id"),
        applet_ver = text("applet_ver"),
        applet_sequence = json.get("applet_sequence")?.takeIf { it.isJsonPrimitive }?.asInt ?: 0,
        is_gray = json.get("is_gray")?.takeIf { it.isJsonPrimitive }?.asBoolean ?: false,
        basic_pack_version = text("basic_pack_version"),
        organ_id = text("organ_id"),
        api_url = text("api_url").ifEmpty { apiUrl },
        payload = json.get("payload") ?: JsonObject(),
        from = json.get("from")?.takeIf { it.isJsonPrimitive }?.asInt ?: 0,
        custom_data = json.get("custom_data")
    ).also { it.userId = text("userId").ifEmpty { null } }
}

/**
 * The stored form of a recorded event, under a new id: its JSON (written as an Event, so a subclass's
 * own copies of the common fields are not written twice), the server it is for and its type.
 */
fun <Payload> Event<Payload>.toReportEvent(): ReportEvent {
    val event = Event<Any?>(event_type, event_name, timestamp, applet_id, applet_ver, applet_sequence, is_gray,
        basic_pack_version, organ_id, api_url, payload, from, custom_data).also { it.userId = userId }
    return ReportEvent(UUID.randomUUID().toString(), gSon.toJson(event), api_url, event_type)
}
