/*
 * Turns native map interactions into JSON event payloads and hands them to the applet host through
 * ExtFinEventHelper, attaching an EventSigner key computed over the exact payload string. Every
 * public notify method logs and returns when the host is null. Seven of them then pass an event
 * kind and a detail object to notifyPageSubscribe, which wraps them with buildEventJson and sends
 * them under one shared page event name. The two marker-cluster methods build their own payload
 * and go through notifyServiceSubscribe under their own event names. The object holds no state, so
 * calls need no particular order.
 */
package com.syvonix.mop.plugins.maps.map.event

import com.syvonix.lib.applet.main.host.Host
import com.syvonix.lib.applet.modules.log.FLog
import com.syvonix.lib.applet.sdk.event.helper.ExtFinEventHelper
import com.syvonix.mop.plugins.maps.map.model.LatLng
import com.syvonix.mop.plugins.maps.signing.EventSigner
import org.json.JSONArray
import org.json.JSONObject

private const val TAG = "PageSubscribeMapEventNotifier"

/**
 * All page-level map events are sent under this single name. The actual kind, such as tap or
 * regionchange, travels in the payload's eventName field.
 */
private const val MAPLAYOUTEVENT = "custom_event_onMapTask"

object MapEventReporter {

    /**
     * Builds the page payload: mapId and eventName are always present, and detail is nested under
     * "detail" when given. Every top-level key of extra is copied flat into the root after these,
     * so an extra key equal to an existing one replaces it. For example, regionchange passes extra
     * {"type":"end"}, which gives
     * {"mapId":…,"eventName":"regionchange","detail":{…},"type":"end"}.
     */
    private fun buildEventJson(
        mapId: String,
        eventName: String,
        detail: JSONObject?,
        extra: JSONObject?
    ): String {
        val eventJson = JSONObject()
        eventJson.put("mapId", mapId)
        eventJson.put("eventName", eventName)
        detail?.let { eventJson.put("detail", it) }
        extra?.keys()?.forEach {
            eventJson.put(it, extra.get(it))
        }
        return eventJson.toString()
    }

    /**
     * Detail carries the tapped coordinate, such as {"longitude":116.4,"latitude":39.9}.
     */
    fun notifyOnTap(host: Host?, mapId: String, longitude: Double, latitude: Double) {
        if (host == null) {
            FLog.e(TAG, "notifyOnTap host is null!")
            return
        }
        notifyPageSubscribe(
            host, mapId, "tap",
            JSONObject()
                .put("longitude", longitude)
                .put("latitude", latitude)
        )
    }

    /**
     * A null markerId is written as JSONObject.NULL so the key stays present with a JSON null.
     * Putting a plain null into an org.json object removes the key instead.
     */
    fun notifyOnMarkerTap(host: Host?, mapId: String, markerId: Long?) {
        if (host == null) {
            FLog.e(TAG, "notifyOnMarkerTap host is null!")
            return
        }
        notifyPageSubscribe(
            host, mapId, "markertap",
            JSONObject()
                .put("markerId", markerId ?: JSONObject.NULL)

        )
    }

    fun notifyOnCalloutTap(host: Host?, mapId: String, markerId: Long?) {
        if (host == null) {
            FLog.e(TAG, "notifyOnCalloutTap host is null!")
            return
        }
        notifyPageSubscribe(
            host, mapId, "callouttap",
            JSONObject()
                .put("markerId", markerId ?: JSONObject.NULL)
        )
    }

    /**
     * Begin events carry only type and causedBy. End events carry the camera values, the center
     * and the southwest/northeast corners of the viewport, so callers fill only the parameters
     * that match begin.
     */
    fun notifyOnRegionChange(
        host: Host?,
        mapId: String,
        begin: Boolean,
        causedBy: String? = null,
        rotate: Float? = null,
        skew: Float? = null,
        scale: Float? = null,
        centerLongitude: Double? = null,
        centerLatitude: Double? = null,
        southwestLongitude: Double? = null,
        southwestLatitude: Double? = null,
        northeastLongitude: Double? = null,
        northeastLatitude: Double? = null
    ) {
        if (host == null) {
            FLog.e(TAG, "notifyOnRegionChange host is null!")
            return
        }
        val type = if (begin) "begin" else "end"
        val detail = JSONObject()
            .put("type", type)
        if (begin) {
            // With org.json a null value removes the key, so a begin event with no causedBy has no
            // causedBy field at all.
            detail.put("causedBy", causedBy)
        } else {
            // The same removal applies here: a null rotate, skew, scale or coordinate is omitted.
            // The nested centerLocation, southwest and northeast objects are still attached, even
            // if that leaves them empty.
            detail.put("rotate", rotate)
            detail.put("skew", skew)
            detail.put("scale", scale)

            val centerLocation = JSONObject()
            centerLocation.put("longitude", centerLongitude)
            centerLocation.put("latitude", centerLatitude)
            detail.put("centerLocation", centerLocation)

            val region = JSONObject()
            val southwest = JSONObject()
            southwest.put("longitude", southwestLongitude)
            southwest.put("latitude", southwestLatitude)
            region.put("southwest", southwest)

            val northeast = JSONObject()
            northeast.put("longitude", northeastLongitude)
            northeast.put("latitude", northeastLatitude)
            region.put("northeast", northeast)

            detail.put("region", region)
        }

        // The type goes both inside detail and, through extra, at the root of the payload.
        notifyPageSubscribe(
            host,
            mapId,
            "regionchange",
            detail,
            JSONObject().put("type", type)
        )
    }

    /**
     * Detail holds the POI name with its coordinate.
     */
    fun notifyOnPOITap(host: Host?, mapId: String, poiName: String, longitude: Double, latitude: Double) {
        if (host == null) {
            FLog.e(TAG, "notifyOnPOITap host is null!")
            return
        }
        notifyPageSubscribe(
            host,
            mapId,
            "poitap",
            JSONObject()
                .put("name", poiName)
                .put("longitude", longitude)
                .put("latitude", latitude)
        )
    }

    fun notifyOnAnchorPointTap(host: Host?, mapId: String, longitude: Double, latitude: Double) {
        if (host == null) {
            FLog.e(TAG, "notifyOnAnchorPointTap host is null!")
            return
        }
        notifyPageSubscribe(
            host, mapId, "anchorpointtap",
            JSONObject()
                .put("longitude", longitude)
                .put("latitude", latitude)
        )
    }

    /**
     * With no detail or extra, the payload is only {"mapId":…,"eventName":"updated"}.
     */
    fun notifyOnUpdated(host: Host?, mapId: String) {
        if (host == null) {
            FLog.e(TAG, "notifyOnUpdated host is null!")
            return
        }
        notifyPageSubscribe(host, mapId, "updated")
    }

    /**
     * Sends {"mapId":…,"cluster":{…}} as a service event rather than a page event. Unlike
     * markertap, a null clusterId leaves the key out rather than writing a JSON null.
     */
    fun notifyOnMarkerClusterClick(
        host: Host?,
        mapId: String,
        clusterId: Long?,
        center: LatLng,
        markerIds: List<Long>
    ) {
        if (host == null) {
            FLog.e(TAG, "notifyOnMarkerClusterClick host is null!")
            return
        }
        val obj = JSONObject().apply {
            put("mapId", mapId)
        }
        JSONObject().apply {
            if (clusterId != null) {
                put("clusterId", clusterId)
            }
            put("center", JSONObject().apply {
                put("longitude", center.longitude)
                put("latitude", center.latitude)
            })
            // JSONArray copies the ids in order, so [3, 7] becomes [3,7].
            put("markerIds", JSONArray(markerIds))
        }.also {
            obj.put("cluster", it)
        }
        notifyServiceSubscribe(host, "mapMarkerClusterClick", obj.toString())
    }

    /**
     * Same cluster shape as the click event, but placed in a "clusters" array holding exactly one
     * entry. Here the Int clusterId is always written.
     */
    fun notifyOnMarkerClusterCreate(
        host: Host?,
        mapId: String,
        clusterId: Int,
        center: LatLng,
        markerIds: List<Long>
    ) {
        if (host == null) {
            FLog.e(TAG, "notifyOnMarkerClusterCreate host is null!")
            return
        }
        val obj = JSONObject().apply {
            put("mapId", mapId)
        }
        JSONArray().apply {
            JSONObject().apply {
                put("clusterId", clusterId)
                put("center", JSONObject().apply {
                    put("longitude", center.longitude)
                    put("latitude", center.latitude)
                })
                put("markerIds", JSONArray(markerIds))
            }.let { this.put(it) }
        }.also {
            obj.put("clusters", it)
        }
        notifyServiceSubscribe(host, "mapMarkerClusterCreate", obj.toString())
    }

    /**
     * The signing key is built from the same event name, string and 0 that are sent, so the key
     * covers exactly the delivered payload. The host is checked again because the parameter is
     * nullable.
     */
    private fun notifyServiceSubscribe(host: Host?, eventName: String, eventParams: String) {
        if (host == null) {
            FLog.e(TAG, "notifyServiceSubscribe" + "Handler host is null!")
            return
        }
        ExtFinEventHelper.notifyServiceSubscribeHandler(
            host,
            eventName,
            eventParams,
            0,
            EventSigner.buildEventKey(eventName, eventParams, 0)
        )
    }

    /**
     * Serializes once and reuses that string for both sending and signing. The last argument
     * repeats mapId as its own object next to the payload.
     */
    private fun notifyPageSubscribe(
        host: Host?,
        mapId: String,
        eventName: String,
        detail: JSONObject? = null,
        extra: JSONObject? = null
    ) {
        if (host == null) {
            FLog.e(TAG, "notifyPageSubscribe" + "Handler host is null!")
            return
        }
        val eventParams = buildEventJson(mapId, eventName, detail, extra)
        ExtFinEventHelper.notifyPageSubscribeHandler(
            host,
            MAPLAYOUTEVENT,
            eventParams,
            null,
            EventSigner.buildEventKey(MAPLAYOUTEVENT, eventParams, null),
            JSONObject()
                .put("mapId", mapId)
        )
    }
}
