/*
 * Room database holding the scan-record table, exposed as a lazily built process-wide singleton.
 */
package com.zenbefen.android.lib_room.database

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.zenbefen.android.lib_base.base.BaseApplication
import com.zenbefen.android.lib_room.entity.ScanRecordInfo
import com.zenbefen.android.lib_room.dao.ScanRecordDao

/**
 * With exportSchema false, Room writes no schema JSON file.
 */
@Database(entities = [ScanRecordInfo::class], version = 1, exportSchema = false)
abstract class HmasDataBase : RoomDatabase() {
    abstract fun scanRecordDao(): ScanRecordDao

    companion object {
        private var instance: HmasDataBase? = null

        /**
         * Synchronized so concurrent first calls build a single instance; the file is named
         * HMAS_DB and uses the application context from BaseApplication.
         */
        @Synchronized
        fun getDatabase(): HmasDataBase {
            return instance ?: Room.databaseBuilder(
                BaseApplication.getContext(),
                HmasDataBase::class.java,
                "HMAS_DB"
            )
                .allowMainThreadQueries() //允许在主线程中进行数据库操作
                .addMigrations()
                .build()
                .also { instance = it }
        }
    }
}
