/*
 * Carries a map's attributes through a Parcel as one JSON string. writeToParcel writes Gson's JSON
 * of the whole object, and CREATOR reads that string back with Gson. Nested types such as Marker,
 * Setting and Style travel inside the same string, so they need no Parcelable code of their own.
 * Every constructor parameter has a default, so the class gets a no-argument constructor for Gson
 * to build from, and keys absent from the JSON keep those defaults.
 */
package com.syvonix.mop.plugins.maps.map.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.Gson

/**
 * The attributes of one map component (insertNativeMap / updateNativeMap), parsed with Gson.
 */
data class MapParams(
    var mapId: String = "",
    var map: String? = null,
    var latitude: Double? = null,
    var longitude: Double? = null,
    var scale: Float? = null,
    var minScale: Float? = null,
    var maxScale: Float? = null,
    var rotate: Float? = null,
    var skew: Float? = null,
    var markers: List<Marker?>? = null,
    var polyline: List<Polyline?>? = null,
    var polygons: List<Polygon?>? = null,
    var circles: List<Circle?>? = null,
    var includePoints: List<LatLng>? = null,
    var showLocation: Boolean? = null,
    var showScale: Boolean? = null,
    var showCompass: Boolean? = null,
    var enableZoom: Boolean? = null,
    var enableScroll: Boolean? = null,
    var enableRotate: Boolean? = null,
    var enableOverlooking: Boolean? = null,
    var enableSatellite: Boolean? = null,
    var enableTraffic: Boolean? = null,
    var enablePoi: Boolean? = null,
    var enableBuilding: Boolean? = null,
    var enable3D: Boolean? = null,
    var setting: Setting? = null,
    var style: Style? = null,
    var hide: Boolean? = null
) : Parcelable {

    // The map fragments keep their params in their arguments; parcelled as the same JSON.
    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeString(Gson().toJson(this))

    /**
     * Only a string is written, so there are no file descriptors to report.
     */
    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<MapParams> {
        /**
         * Reads the single string written by writeToParcel, so the Parcel must be positioned at
         * that string.
         */
        override fun createFromParcel(source: Parcel): MapParams = Gson().fromJson(source.readString(), MapParams::class.java)

        /**
         * Every element starts as null.
         */
        override fun newArray(size: Int): Array<MapParams?> = arrayOfNulls(size)
    }

    /**
     * Where the map view sits in the page, in dp.
     */
    data class Style(
        var left: Float = 0f,
        var top: Float = 0f,
        var width: Float = 0f,
        var height: Float = 0f
    )
}
