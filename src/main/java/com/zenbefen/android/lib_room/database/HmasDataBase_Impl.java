/*
 * Creates the single scan record table with record_time as its integer primary key, and hands out
 * one ScanRecordDao per database instance.
 */
package com.zenbefen.android.lib_room.database;

import androidx.sqlite.db.SupportSQLiteDatabase;

import com.zenbefen.android.lib_room.dao.ScanRecordDao;
import com.zenbefen.android.lib_room.dao.ScanRecordDao_Impl;

/**
 * What Room generates for HmasDataBase: its table and its DAO.
 */
public final class HmasDataBase_Impl extends HmasDataBase {
    private volatile ScanRecordDao _scanRecordDao;

    @Override
    protected void createAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("CREATE TABLE IF NOT EXISTS `table_scan_record_list` (`record_time` INTEGER NOT NULL, `record_content` TEXT NOT NULL, PRIMARY KEY(`record_time`))");
    }

    @Override
    protected int getVersion() {
        return 1;
    }

    @Override
    public ScanRecordDao scanRecordDao() {
        // Double-checked: the volatile read skips the lock once the DAO exists, and the check
        // inside synchronized keeps two threads from building two.
        if (_scanRecordDao != null) {
            return _scanRecordDao;
        }
        synchronized (this) {
            if (_scanRecordDao == null) {
                _scanRecordDao = new ScanRecordDao_Impl(this);
            }
            return _scanRecordDao;
        }
    }
}
