/*
 * Describes one file entry (play URL, size, width, height and two ids) and makes it Parcelable so
 * it can travel in an Android Parcel. The private Parcel constructor and writeToParcel must handle
 * the same fields in the same order, because a Parcel stores no field names. CREATOR is what the
 * platform and readArrayList call to rebuild instances.
 */
package com.nornezo.cshd.net.entity.channel

import android.os.Parcel
import android.os.Parcelable

class VodFileInfoVo() : Parcelable {
    var copyrightType: Int = 0
    var playUrl: String?=null
    var type: Int = 0
    var programIcmsId: String?=null
    var seriesIcmsId: String?=null
    var fileSize: Long = 0
    var vodWidth: Int = 0
    var vodHeight: Int = 0

    companion object CREATOR : Parcelable.Creator<VodFileInfoVo> {
        override fun createFromParcel(parcel: Parcel): VodFileInfoVo {
            return VodFileInfoVo(parcel)
        }

        override fun newArray(size: Int): Array<VodFileInfoVo?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; a new field must go at the same
     * position in both.
     */
    private constructor(parcel: Parcel) : this() {
        copyrightType = parcel.readInt()
        playUrl = parcel.readString()
        type = parcel.readInt()
        programIcmsId = parcel.readString()
        seriesIcmsId = parcel.readString()
        fileSize = parcel.readLong()
        vodWidth = parcel.readInt()
        vodHeight = parcel.readInt()
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(copyrightType)
        out.writeString(playUrl)
        out.writeInt(type)
        out.writeString(programIcmsId)
        out.writeString(seriesIcmsId)
        out.writeLong(fileSize)
        out.writeInt(vodWidth)
        out.writeInt(vodHeight)
    }

    /**
     * Zero because no file descriptors are written.
     */
    override fun describeContents(): Int {
        return 0
    }
}
