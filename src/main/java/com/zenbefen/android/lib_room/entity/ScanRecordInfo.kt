/*
 * Room row for one scan record, keyed by its timestamp, that can also travel through a Parcel.
 */
package com.zenbefen.android.lib_room.entity

import android.os.Parcel
import android.os.Parcelable
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * The caller supplies record_time as the primary key, so two records with the same millisecond
 * timestamp share one key.
 */
@Entity(tableName = "table_scan_record_list")
class ScanRecordInfo(@PrimaryKey(autoGenerate = false) @ColumnInfo(name = "record_time")
                     val timestamp:Long,
                     @ColumnInfo(name = "record_content")
                     val recordContent:String) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ScanRecordInfo) return false

        if (timestamp != other.timestamp) return false
        if (recordContent != other.recordContent) return false

        return true
    }

    override fun hashCode(): Int {
        // Combines both fields that equals compares, so equal records hash alike.
        return 31 * timestamp.hashCode() + recordContent.hashCode()
    }

    override fun toString(): String {
        return "ScanRecordInfo(timestamp=$timestamp, recordContent=$recordContent)"
    }


    /**
     * Field order must match createFromParcel: long first, then string.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeLong(timestamp)
        out.writeString(recordContent)
    }

    companion object CREATOR : Parcelable.Creator<ScanRecordInfo> {
        override fun createFromParcel(parcel: Parcel): ScanRecordInfo {
            // The !! holds because writeToParcel always writes the non-null recordContent.
            return ScanRecordInfo(parcel.readLong(), parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<ScanRecordInfo?> {
            return arrayOfNulls(size)
        }
    }
}
