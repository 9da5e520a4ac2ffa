/*
 * Holds one map location (coordinates, optional zoom scale, name and address) and passes it
 * between Android components as a Parcelable. The parcel constructor reads fields in exactly the
 * order writeToParcel writes them, so the two must change together. Equality and hashing look only
 * at latitude and longitude, so two instances with the same coordinates but different names
 * compare equal.
 */
package com.syvonix.mop.plugins.maps.location.model

import android.os.Parcel
import android.os.Parcelable

class LocationInfo(
    val latitude: Double,
    val longitude: Double,
    val scale: Float?,
    val name: String?,
    val address: String?
) : Parcelable {

    companion object CREATOR : Parcelable.Creator<LocationInfo> {
        override fun createFromParcel(parcel: Parcel): LocationInfo {
            return LocationInfo(parcel)
        }

        override fun newArray(size: Int): Array<LocationInfo?> {
            return arrayOfNulls(size)
        }
    }

    constructor(parcel: Parcel) : this(
        parcel.readDouble(),
        parcel.readDouble(),
        parcel.readValue(Float::class.java.classLoader) as? Float,
        parcel.readString(),
        parcel.readString()
    )

    override fun equals(other: Any?): Boolean {
        return other != null && other is LocationInfo
                && latitude == other.latitude && longitude == other.longitude
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeDouble(latitude)
        parcel.writeDouble(longitude)
        parcel.writeValue(scale)
        parcel.writeString(name)
        parcel.writeString(address)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun hashCode(): Int {
        // Folds each coordinate's 64-bit pattern into an int the way Double.hashCode does, which
        // keeps hashCode consistent with equals over the same two fields.
        val latitudeBits = java.lang.Double.doubleToLongBits(latitude)
        val longitudeBits = java.lang.Double.doubleToLongBits(longitude)
        var result = (latitudeBits xor (latitudeBits ushr 32)).toInt()
        result = 31 * result + (longitudeBits xor (longitudeBits ushr 32)).toInt()
        return result
    }

    override fun toString(): String {
        return "LocationInfo(latitude=$latitude, longitude=$longitude, scale=$scale, name=$name, address=$address)"
    }


}
