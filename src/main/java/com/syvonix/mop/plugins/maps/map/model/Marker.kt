/*
 * Describes one marker from the page and moves it through a Parcel as its Gson JSON, the same way
 * MapParams does. The nested types are plain data. Callout and CustomCallout say when and where a
 * bubble shows. Label holds a text with its own colours, border, padding and offsets. Anchor
 * places the icon on the coordinate. joinCluster and clusterId carry the marker's clustering
 * settings. Nothing here checks ranges or formats, so colours and display rules stay exactly the
 * strings the JSON gave.
 */
package com.syvonix.mop.plugins.maps.map.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.Gson

/**
 * A marker as the JS side describes it (parsed with Gson from the map's markers array). Every
 * field has a default so that Gson's no-argument construction keeps the defaults for absent keys.
 */
data class Marker(
    var id: Long = 0L,
    var latitude: Double = 0.0,
    var longitude: Double = 0.0,
    var title: String? = null,
    var zIndex: Float? = null,
    var iconPath: String? = null,
    var rotate: Float = 0f,
    var alpha: Float? = null,
    var width: Float? = null,
    var height: Float? = null,
    var callout: Callout? = null,
    var customCallout: CustomCallout? = null,
    var label: Label? = null,
    var anchor: Anchor? = null,
    var ariaLabel: String? = null,
    var joinCluster: Boolean = false,
    var clusterId: Long? = null,
    var displayWithCallout: Boolean = false
) : Parcelable {

    // Parcelled as its JSON (Baidu markers carry their model in a Bundle).
    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeString(Gson().toJson(this))

    /**
     * Only a string is written, so there are no file descriptors to report.
     */
    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<Marker> {
        /**
         * The Parcel must hold the JSON string at its current position. Gson builds the marker
         * from it, and absent keys keep their defaults.
         */
        override fun createFromParcel(source: Parcel): Marker = Gson().fromJson(source.readString(), Marker::class.java)
        /**
         * Every element starts as null.
         */
        override fun newArray(size: Int): Array<Marker?> = arrayOfNulls(size)
    }

    /**
     * The bubble shown above the marker: "BYCLICK" shows it on tap, "ALWAYS" keeps it open.
     */
    data class Callout(
        var content: String? = null,
        var color: String? = null,
        var fontSize: Int? = null,
        var borderRadius: Float = 0f,
        var borderWidth: Float = 0f,
        var borderColor: String? = null,
        var bgColor: String? = null,
        var padding: Int? = null,
        var display: String? = null,
        var textAlign: String? = null,
        var anchorX: Float = 0f,
        var anchorY: Float = 0f
    )

    /**
     * A callout drawn by the page itself (cover-view); only its display rule and offset are known
     * here.
     */
    data class CustomCallout(
        var display: String? = null,
        var anchorX: Float = 0f,
        var anchorY: Float = 0f
    )

    /**
     * Offsets and border sizes default to 0f and colours, font size and padding to null. A label
     * given with only content keeps every other field at these defaults.
     */
    data class Label(
        var content: String? = null,
        var color: String? = null,
        var fontSize: Int? = null,
        var x: Float = 0f,
        var y: Float = 0f,
        var anchorX: Float = 0f,
        var anchorY: Float = 0f,
        var borderWidth: Float = 0f,
        var borderColor: String? = null,
        var borderRadius: Float = 0f,
        var bgColor: String? = null,
        var padding: Int? = null,
        var textAlign: String? = null
    )

    /**
     * Which point of the icon sits on the coordinate, as fractions of its width and height.
     */
    data class Anchor(var x: Float = 0.5f, var y: Float = 1f)
}
