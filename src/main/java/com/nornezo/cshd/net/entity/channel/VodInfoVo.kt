/*
 * Describes one video entry with its file list and makes it Parcelable. fileList is nested through
 * VodFileInfoVo's own parceling. The Parcel constructor and writeToParcel share one field order,
 * and isPlaying is outside it, so a rebuilt copy always starts with false.
 */
package com.nornezo.cshd.net.entity.channel

import android.os.Parcel
import android.os.Parcelable

class VodInfoVo() : Parcelable {
    var isPlaying: Boolean = false
    var title: String?=null
    var vodId: Long?=null
    var discribe: String?=null
    var duration: String?=null
    var episode: String?=null
    var score: String?=null
    var img: String?=null
    var fileList: List<VodFileInfoVo>?=null

    companion object CREATOR : Parcelable.Creator<VodInfoVo> {
        override fun createFromParcel(parcel: Parcel): VodInfoVo {
            return VodInfoVo(parcel)
        }

        override fun newArray(size: Int): Array<VodInfoVo?> {
            return arrayOfNulls(size)
        }
    }

    private constructor(parcel: Parcel) : this() {
        title = parcel.readString()
        // readLong never yields null, so a vodId written as null comes back as 0.
        vodId = parcel.readLong()

        discribe = parcel.readString()
        duration = parcel.readString()
        episode = parcel.readString()
        score = parcel.readString()
        img = parcel.readString()
        // Passing VodFileInfoVo's class loader lets readArrayList find its CREATOR; the cast is
        // unchecked because the returned list is untyped.
        @Suppress("UNCHECKED_CAST")
        fileList = parcel.readArrayList(VodFileInfoVo::class.java.classLoader) as List<VodFileInfoVo>?
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(title)
        // always write a long so the reader, which always reads one, stays aligned
        out.writeLong(vodId?.toLong()?:0L)
        out.writeString(discribe)
        out.writeString(duration)
        out.writeString(episode)
        out.writeString(score)
        out.writeString(img)
        // A null list is written as a marker and read back by readArrayList as null.
        out.writeList(fileList)
    }

    override fun describeContents(): Int {
        return 0
    }
}
