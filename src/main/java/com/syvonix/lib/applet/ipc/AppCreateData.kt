/*
 * The fields travel as a flat sequence in constructor order. writeToParcel emits them one by one
 * and CREATOR reads them back in the same order, so adding, removing or moving a field means
 * changing both. Booleans go as ints and nullable strings keep their null. Strings declared
 * non-null are read back as empty when the parcel holds null.
 */
package com.syvonix.lib.applet.ipc

import android.os.Parcel
import android.os.Parcelable

/**
 * What an applet host tells the main process when its applet has been created: the process and
 * task it runs in, its session, which applet (id, type, version, md5, store, base library), whether
 * it is in front or restarted, the applet that opened it, whether it runs background tasks and when
 * it was opened. It crosses the AIDL interface, so it is Parcelable.
 */
data class AppCreateData(
    val pid: Int,
    val taskId: Int,
    val sessionId: String?,
    val codeId: String?,
    val appId: String,
    val appType: String,
    val appVersion: String,
    val md5: String,
    val storeName: String,
    val frameworkVersion: String,
    val isForeground: Boolean,
    val isRestarted: Boolean,
    val fromAppId: String?,
    val isRunningBackgroundTasks: Boolean,
    val appOpenTime: Long
) : Parcelable {

    /**
     * This is 0 because no field carries a file descriptor.
     */
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(pid)
        dest.writeInt(taskId)
        dest.writeString(sessionId)
        dest.writeString(codeId)
        dest.writeString(appId)
        dest.writeString(appType)
        dest.writeString(appVersion)
        dest.writeString(md5)
        dest.writeString(storeName)
        dest.writeString(frameworkVersion)
        // Booleans are sent as 1 or 0; the reader turns 1 into true and any other value into
        // false.
        dest.writeInt(if (isForeground) 1 else 0)
        dest.writeInt(if (isRestarted) 1 else 0)
        dest.writeString(fromAppId)
        dest.writeInt(if (isRunningBackgroundTasks) 1 else 0)
        dest.writeLong(appOpenTime)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AppCreateData> = object : Parcelable.Creator<AppCreateData> {
            // Arguments are read by position, matching writeToParcel: two ints, two nullable
            // strings, six required strings, two flags, fromAppId, the background flag, then the
            // open time.
            override fun createFromParcel(source: Parcel): AppCreateData = AppCreateData(
                source.readInt(),
                source.readInt(),
                source.readString(),
                source.readString(),
                source.readString().orEmpty(),
                source.readString().orEmpty(),
                source.readString().orEmpty(),
                source.readString().orEmpty(),
                source.readString().orEmpty(),
                source.readString().orEmpty(),
                source.readInt() == 1,
                source.readInt() == 1,
                source.readString(),
                source.readInt() == 1,
                source.readLong()
            )

            override fun newArray(size: Int): Array<AppCreateData?> = arrayOfNulls(size)
        }
    }
}
