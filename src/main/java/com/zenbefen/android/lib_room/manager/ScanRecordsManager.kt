/*
 * Wraps the scan-record DAO from the shared database. Reads, deleteById and deleteOlderThan run on
 * the caller's thread, while insert and clear-all are launched as coroutines on the main thread.
 */
package com.zenbefen.android.lib_room.manager

import app.util.StringResources
import com.zenbefen.android.lib_base.R
import com.zenbefen.android.lib_room.database.HmasDataBase
import com.zenbefen.android.lib_room.entity.ScanRecordInfo
import com.zenbefen.android.lib_room.dao.ScanRecordDao
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

object ScanRecordsManager {
    private val lazyScanRecordDao by lazy { HmasDataBase.getDatabase().scanRecordDao() }
    private fun getScanRecordDao() :ScanRecordDao = lazyScanRecordDao

    fun getAllRecords():List<ScanRecordInfo?> = getScanRecordDao().queryAll()

    fun insertScanRecordInfo(scanRecordInfo: ScanRecordInfo){
        MainScope().launch {
            getScanRecordDao().insert(scanRecordInfo)
        }
    }

    fun deleteById(id:Long){
        getScanRecordDao().deleteById(id)
    }

    /**
     * The default is seven days in milliseconds: 7×24×60×60×1000 = 604,800,000, passed to the DAO
     * as-is.
     */
    fun deleteOlderThan(olderThan:Long = 7 * 24 * 60 * 60 * 1000L){
        getScanRecordDao().deleteOlderThan(olderThan)
    }

    fun clearScanRecordList(callBack: (String) -> Unit){
        MainScope().launch {
            getScanRecordDao().deleteAll()
            // Runs only after deleteAll returns, on the main thread.
            callBack.invoke(StringResources.getString(R.string.hmas_delete_success))
        }
    }
}
