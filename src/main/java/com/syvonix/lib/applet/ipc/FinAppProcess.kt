/*
 * Describes one running applet as six strings and carries it across Binder calls: writeToParcel
 * writes the fields in declaration order, and CREATOR reads them back in that same order, which
 * both sides must share.
 */
package com.syvonix.lib.applet.ipc

import android.os.Parcel
import android.os.Parcelable

/**
 * A running applet. Applets run in the host's process here, so this is the applet's record in it:
 * which applet, from which store and on which base library. It crosses the AIDL interfaces, so it
 * is Parcelable.
 */
data class FinAppProcess(
    val appId: String,
    val codeId: String?,
    val appType: String?,
    val finStoreName: String?,
    val frameworkVersion: String?,
    val activityName: String
) : Parcelable {

    override fun describeContents(): Int = 0

    /**
     * Every field goes out as a string, nulls included, so a new field must be added at the same
     * position here and in createFromParcel.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(appId)
        dest.writeString(codeId)
        dest.writeString(appType)
        dest.writeString(finStoreName)
        dest.writeString(frameworkVersion)
        dest.writeString(activityName)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FinAppProcess> = object : Parcelable.Creator<FinAppProcess> {
            // appId and activityName are non-null, so a null read back for either becomes an empty
            // string, while the other four keep null.
            override fun createFromParcel(source: Parcel): FinAppProcess = FinAppProcess(
                source.readString().orEmpty(),
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString().orEmpty()
            )

            override fun newArray(size: Int): Array<FinAppProcess?> = arrayOfNulls(size)
        }
    }
}
