/*
 * Room database over the LogEntity table alone, at schema version 1; logEntityDao returns its DAO.
 */
package com.nornezo.log_service_base.db;

import androidx.room.Database;
import androidx.room.RoomDatabase;

import com.nornezo.log_service_base.db.bean.LogEntity;

@Database(entities = {LogEntity.class}, version = 1, exportSchema = false)
public abstract class SLSDatabase extends RoomDatabase {
    public abstract LogEntityDao logEntityDao();
}
