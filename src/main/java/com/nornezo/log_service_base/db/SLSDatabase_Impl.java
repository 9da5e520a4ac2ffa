/*
 * Room database subclass that creates the sls_log table and lazily builds one LogEntityDao_Impl
 * bound to itself.
 */
package com.nornezo.log_service_base.db;

import androidx.sqlite.db.SupportSQLiteDatabase;

public final class SLSDatabase_Impl extends SLSDatabase {
    private volatile LogEntityDao _logEntityDao;

    @Override
    protected void createAllTables(SupportSQLiteDatabase _db) {
        // id is the only NOT NULL column; AUTOINCREMENT keeps SQLite from reusing the ids of
        // deleted rows.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `sls_log` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `project` TEXT, `store` TEXT, `endPoint` TEXT, `jsonString` TEXT, `timestamp` INTEGER, `channel` TEXT, `configInfo` TEXT)");
    }

    @Override
    protected int getVersion() {
        return 1;
    }

    @Override
    public LogEntityDao logEntityDao() {
        // The volatile field lets later calls return the built DAO without locking; the second
        // check inside the lock stops two threads from each building one.
        if (_logEntityDao != null) {
            return _logEntityDao;
        }
        synchronized (this) {
            if (_logEntityDao == null) {
                _logEntityDao = new LogEntityDao_Impl(this);
            }
            return _logEntityDao;
        }
    }
}
