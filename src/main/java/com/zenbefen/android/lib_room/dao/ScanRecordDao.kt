/*
 * Room maps these methods to table_scan_record_list, whose primary key is record_time, so
 * inserting a record with an existing time replaces the old record instead of failing.
 */
package com.zenbefen.android.lib_room.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.zenbefen.android.lib_room.entity.ScanRecordInfo

/**
 * Scan history: newest first; a record's time is its key.
 */
@Dao
interface ScanRecordDao {
    @Query("SELECT * FROM table_scan_record_list ORDER BY record_time DESC")
    fun queryAll(): List<ScanRecordInfo?>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(info: ScanRecordInfo)

    @Query("DELETE FROM table_scan_record_list WHERE record_time = :id")
    fun deleteById(id: Long)

    /**
     * Deletes the records older than olderThan milliseconds.
     */
    @Query("DELETE FROM table_scan_record_list WHERE record_time < :cutoff")
    fun deleteBefore(cutoff: Long)

    /**
     * The cutoff is now minus the given age. For example, olderThan 86400000 keeps the records of
     * the last day and deletes the rest.
     */
    fun deleteOlderThan(olderThan: Long) = deleteBefore(System.currentTimeMillis() - olderThan)

    @Query("DELETE FROM table_scan_record_list")
    fun deleteAll()
}
