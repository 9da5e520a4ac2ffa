/*
 * Describes one row of the nearby-place list and carries it across Parcel boundaries, with reads
 * mirroring the write order field by field. The type field decides how the adapter shows the row.
 * loadFailure is the only mutable field, and because this is a data class the generated equals and
 * hashCode include it, so flipping it changes equality.
 */
package com.syvonix.mop.plugins.maps.location.model

import android.os.Parcel
import android.os.Parcelable

/**
 * type: -1 load-more entry, 0 "do not show location" entry, 1 city name entry, 2 ordinary POI.
 */
data class Poi2(
    val name: String? = null,
    val address: String? = null,
    val latitude: Double = 0.0,
    val longitude: Double = 0.0,
    val city: String? = null,
    val type: Int = 2,
    var loadFailure: Boolean = false
) : Parcelable {

    companion object CREATOR : Parcelable.Creator<Poi2> {
        override fun createFromParcel(parcel: Parcel): Poi2 {
            return Poi2(parcel)
        }

        override fun newArray(size: Int): Array<Poi2?> {
            return arrayOfNulls(size)
        }
    }

    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readDouble(),
        parcel.readDouble(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readByte() != 0.toByte()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(address)
        parcel.writeDouble(latitude)
        parcel.writeDouble(longitude)
        parcel.writeString(city)
        parcel.writeInt(type)
        parcel.writeByte(if (loadFailure) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun toString(): String {
        return "Poi(name=$name, address=$address, latitude=$latitude, longitude=$longitude, city=$city, type=$type, loadFailure=$loadFailure)"
    }

}
