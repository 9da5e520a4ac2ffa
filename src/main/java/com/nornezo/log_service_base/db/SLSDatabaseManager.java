/*
 * Builds one SLSDatabase for the process on the first init and ignores later calls, whatever
 * inMemory they pass; logEntityDao throws IllegalStateException until init has run.
 */
package com.nornezo.log_service_base.db;

import android.content.Context;

import androidx.room.Room;

/**
 * 缓存待补发日志的数据库（内存或文件）
 */
public class SLSDatabaseManager {
    private static volatile SLSDatabase database;

    public static synchronized void init(Context context, boolean inMemory) {
        if (database != null) return;
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // allowMainThreadQueries lets the blocking DAO methods run on the main thread without Room
        // throwing.
        database = (inMemory ? Room.inMemoryDatabaseBuilder(app, SLSDatabase.class)
                : Room.databaseBuilder(app, SLSDatabase.class, "sls_log.db"))
                .allowMainThreadQueries()
                .build();
    }

    public static boolean isInited() {
        return database != null;
    }

    public static LogEntityDao logEntityDao() {
        if (database == null) throw new IllegalStateException("SLSDatabaseManager is not inited");
        return database.logEntityDao();
    }
}
